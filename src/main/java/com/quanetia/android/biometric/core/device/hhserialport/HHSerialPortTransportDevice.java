/*
 * Adapts a serial port from the cn.pda.serialport library to the TransportDevice contract. init
 * takes the baud rate from the parameters map. open(int) opens the port by number at that rate and
 * hands its input and output streams to a ZKSerialHOSTAPIService, which getConnectionService
 * exposes. read and write use those same streams directly, and both throw a not-opened exception
 * until open(int) has succeeded. close releases the streams and port, then uses a fresh SerialPort
 * to switch off any power rails listed in powerStr and to pull mGpio low when one is set.
 */
package com.quanetia.android.biometric.core.device.hhserialport;

import android.content.Context;

import cn.pda.serialport.SerialPort;

import com.quanetia.android.biometric.core.device.TransportDevice;
import com.quanetia.android.biometric.core.device.TransportType;
import com.quanetia.android.biometric.core.device.serialport.ZKSerialHOSTAPIService;
import com.quanetia.android.biometric.core.device.serialport.exception.SerialPortTransportException;
import com.quanetia.android.biometric.core.utils.LogHelper;
import com.quanetia.android.biometric.core.utils.ToolUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HHSerialPortTransportDevice extends TransportDevice {

    public HHSerialPortTransportDevice(Context paramContext) {
        super(paramContext);
    }

    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;
    private int mBaudRate = 115200;
    private int mWaitOn = 0;
    private SerialPort serialPort = null;
    private String powerStr = "";
    private int mGpio = -1;
    private int index = 0;
    private ZKSerialHOSTAPIService zkSerialHOSTAPIService = new ZKSerialHOSTAPIService();


    @Override
    public int init() {
        // The cast unboxes, so a missing baudrate entry fails with NullPointerException. A zero or
        // negative rate keeps the default 115200. The method returns 1 in every case that does not
        // throw.
        int baudRate = (Integer) this.parameters.get("param.key.baudrate");
        if (baudRate > 0) {
            mBaudRate = baudRate;
        }
        return 1;
    }

    @Override
    public void open(Object arg0) throws SerialPortTransportException {
        // Only the index overload opens a port; opening by object always fails.
        throw SerialPortTransportException.openSerialDeviceFailed();
    }

    @Override
    public void open(int index) throws SerialPortTransportException {
        // The port number must lie in 0..64 inclusive, so -1 or 65 is rejected before any port is
        // touched.
        if (index < 0 || index > 64 || mBaudRate <= 0) {
            LogHelper.e("Invalid serialport params  !");
            throw SerialPortTransportException.invalidSerialDeviceParams();
        }
        this.index = index;
        try {
            serialPort = new SerialPort();
            serialPort = new SerialPort(index, mBaudRate, 0);
            mOutputStream = serialPort.getOutputStream();
            mInputStream = serialPort.getInputStream();
            // The service shares these streams, so protocol traffic through getConnectionService
            // and direct read/write calls go over one port.
            zkSerialHOSTAPIService.setStream(mInputStream, mOutputStream);
        } catch (Exception e) {
            // Nulling every field on failure makes read, write and close treat the device as not
            // opened.
            serialPort = null;
            mOutputStream = null;
            mInputStream = null;
            LogHelper.e("open fail!, msg= " + e.getMessage());
            throw SerialPortTransportException.openSerialDeviceFailed(e.getMessage());
        }

        // Catches a library that returns null streams without throwing.
        if (serialPort == null || mOutputStream == null
                || mInputStream == null) {
            LogHelper.e("opendevice fail!");
            throw SerialPortTransportException.openSerialDeviceFailed();
        }
    }

    @Override
    public void free(int index) {

    }

    @Override
    public void control(int index, byte[] inBuffer, int inSize, int length)
            throws SerialPortTransportException {
        LogHelper.e("Method not support!");
        throw SerialPortTransportException.methodNotSupport();
    }

    @Override
    public int read(int index, byte[] outBuffer, int outSize, int length) {
        try {
            if (serialPort == null || mInputStream == null) {
                LogHelper.e("Device not opened!");
                // This is thrown inside the outer try and passes through sneakyThrow unchanged, so
                // callers still receive the checked exception although read declares none.
                throw SerialPortTransportException.deviceNotOpened();
            }
            long timeout = System.currentTimeMillis();
            int iRet = 0;
            // length is a timeout in milliseconds, not a byte count. The loop retries until a read
            // returns a positive count or the time runs out. With length 1000 and no data, it
            // spins about one second and returns the last iRet, which is 0 or negative. Math.abs
            // keeps a clock step backwards from ending the wait early.
            while (Math.abs(System.currentTimeMillis() - timeout) < length) {
                try {
                    iRet = mInputStream.read(outBuffer, 0, outSize);
                    if (iRet <= 0) {
                        continue;
                    }
                    ToolUtils.outputHexString(outBuffer, 0, iRet);
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    LogHelper.e("read fail, msg=" + e.getMessage() + " !");
                    // An I/O error ends the read at once and escapes through sneakyThrow.
                    throw e;
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    LogHelper.e("read fail, msg=" + e.getMessage() + " !");
                }
            }
            return iRet;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void write(int index, byte[] intBuffer, int inSize, int length)
            throws SerialPortTransportException {

        if (serialPort == null || mOutputStream == null) {
            LogHelper.e("Device not opened!");
            throw SerialPortTransportException.deviceNotOpened();
        }
        try {
            // The write sends inSize bytes in one call; length plays no part here.
            mOutputStream.write(intBuffer, 0, inSize);
            LogHelper.i("write len:" + inSize);
            ToolUtils.outputHexString(intBuffer, 0, inSize);
        } catch (IOException e) {
            e.printStackTrace();
            LogHelper.e("write fail, msg=" + e.getMessage() + " !");
            throw SerialPortTransportException.writeFailed(e.getMessage());
        }
    }

    @Override
    public void close(int index) {
        if (serialPort != null) {
            try {
                // Both streams are closed before the port, and I/O errors are ignored so the port
                // itself still gets closed.
                mInputStream.close();
                mOutputStream.close();
            } catch (IOException e) {
            }
            serialPort.close(index);
            serialPort = null;
        }

        serialPort = new SerialPort();

        // powerStr holds comma-separated labels matched exactly, without trimming. For example,
        // "3.3V,rfid power" switches off the 3.3V rail and then RFID power. Unknown labels are
        // skipped.
        String[] powerSplit = powerStr.split(",");
        for (int i = 0; i < powerSplit.length; i++) {
            if ("3.3V".equals(powerSplit[i])) {
                serialPort.power3v3off();
            } else if ("5V".equals(powerSplit[i])) {
                serialPort.power_5Voff();
            } else if ("scan power".equals(powerSplit[i])) {
                serialPort.scaner_poweroff();
            } else if ("psam power".equals(powerSplit[i])) {
                serialPort.psam_poweroff();
            } else if ("rfid power".equals(powerSplit[i])) {
                serialPort.rfid_poweroff();
            }
        }

        // -1 marks that no GPIO line is configured.
        if (mGpio != -1) {
            serialPort.setGPIOlow(mGpio);
        }
        // Leaving the field null makes later read and write calls report the device as not opened.
        serialPort = null;

    }

    @Override
    public void destroy() {
        // Uses the port number remembered by the last open call.
        close(index);
    }

    @Override
    public TransportType getType() {

        return TransportType.SERIALPORT;
    }

    @Override
    public String getSerialNumber(int index) {
        return "";
    }

    @Override
    public void reset2(int index) {

    }

    @Override
    public Object getConnectionService() {
        return zkSerialHOSTAPIService;
    }

    @Override
    public void setCtlRetryFlag(boolean isCtlRetry) {

    }

    // Rethrows a checked exception from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as is. The
        // RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
