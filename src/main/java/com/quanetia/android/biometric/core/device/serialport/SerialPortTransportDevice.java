/*
 * Adapts a serial device file, whose path comes from the parameters map, to the TransportDevice
 * contract. init records the path and baud rate. open(int) opens that file at the rate and shares
 * its streams with a ZKSerialHOSTAPIService returned by getConnectionService. It then discards
 * stale input until the line goes quiet. read and write use the same streams, and read only takes
 * data already buffered, capped at outSize. The index arguments are stored or ignored and never
 * select which device is used.
 */
package com.quanetia.android.biometric.core.device.serialport;

import android.content.Context;

import com.quanetia.android.biometric.core.device.TransportDevice;
import com.quanetia.android.biometric.core.device.TransportType;
import com.quanetia.android.biometric.core.device.serialport.exception.SerialPortTransportException;
import com.quanetia.android.biometric.core.utils.LogHelper;
import com.quanetia.android.biometric.core.utils.ToolUtils;
import com.quanetia.android.util.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPortTransportDevice extends TransportDevice {

    public SerialPortTransportDevice(Context paramContext) {
        super(paramContext);
    }

    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;
    private int mBaudRate = 115200;
    private String mSerialName = null;
    private com.quanetia.android.util.SerialPort  serialPort = null;
    private int index = 0;
    private ZKSerialHOSTAPIService zkSerialHOSTAPIService = new ZKSerialHOSTAPIService();

    @Override
    public int init() {
        // Unboxing fails with NullPointerException if the baudrate entry is missing, even before
        // the path is checked.
        int baudRate = (Integer) this.parameters.get("param.key.baudrate");
        String serialName = (String) this.parameters.get("param.key.serialname");
        // Without a path, init returns 0 and changes nothing. The baud rate is applied only when a
        // path is present and the rate is positive.
        if (serialName != null && !serialName.isEmpty()) {
            mSerialName = serialName;
            if (baudRate > 0) {
                mBaudRate = baudRate;
            }
        } else {
            return 0;
        }
        return 1;
    }

    @Override
    public void open(Object arg0) throws SerialPortTransportException {
        throw SerialPortTransportException.openSerialDeviceFailed();
    }

    @Override
    public void open(int index)  {
        try {
            // init must have returned 1 first; otherwise the path is null and opening is refused.
            if (mSerialName == null || mSerialName.isEmpty() || mBaudRate <= 0) {
                LogHelper.e("Invalid serialport params  !");
                throw SerialPortTransportException.invalidSerialDeviceParams();
            }
            this.index = index;


            try {
                serialPort = new com.quanetia.android.util.SerialPort(new File(this.mSerialName), mBaudRate);
                mOutputStream = serialPort.getOutputStream();
                mInputStream = serialPort.getInputStream();
                zkSerialHOSTAPIService.setStream(mInputStream,mOutputStream);
            } catch (Exception e) {
                serialPort = null;
                mOutputStream = null;
                mInputStream = null;
                LogHelper.e("open fail!, msg= " + e.getMessage());
                throw SerialPortTransportException.openSerialDeviceFailed(e.getMessage());
            }

            // Drain pending input until the line stays quiet for 500 ms
            try {
                byte[] temp;
                long timeout = System.currentTimeMillis();
                while (Math.abs(System.currentTimeMillis() - timeout) < 500) {
                    int size = mInputStream.available();
                    if (size > 0) {
                        // Each arrival restarts the 500 ms window. Bytes arriving at 0 ms and 300
                        // ms make open return after about 800 ms, and a device that keeps sending
                        // keeps open in this loop. Errors while draining are ignored.
                        timeout = System.currentTimeMillis();
                        temp = new byte[size];
                        mInputStream.read(temp);
                    }
                }
            } catch (Exception e) {

            }

            if (serialPort == null || mOutputStream == null
                    || mInputStream == null) {
                LogHelper.e("opendevice fail!");
                throw SerialPortTransportException.openSerialDeviceFailed();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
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
                throw SerialPortTransportException.deviceNotOpened();
            }
            long timeout = System.currentTimeMillis();
            int iRet = 0;
            int maxSize = 0;
            try {
                // available() is sampled once on entry. When it is 0, the loop below never runs
                // and read returns 0 at once, so length only bounds retries when data was already
                // pending.
                maxSize = mInputStream.available();
            } catch (IOException e) {
                e.printStackTrace();
                maxSize = 0;
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                maxSize = 0;
            }
            // With 40 bytes pending and outSize 32, at most 32 are read, and the rest stay
            // buffered for the next call.
            if(maxSize > outSize){
            	maxSize = outSize;
            }
            while (maxSize > 0 && Math.abs(System.currentTimeMillis() - timeout) < length) {
                // Each attempt waits 10 ms first, so even a successful read takes at least that
                // long.
                ToolUtils.sleep(10);
                try {
                    iRet = mInputStream.read(outBuffer, 0, maxSize);
                    if (iRet <= 0) {
                        continue;
                    }
                    ToolUtils.outputHexString(outBuffer, 0, iRet);
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    LogHelper.e("read fail, msg=" + e.getMessage() + " !");
                    // An I/O error aborts the read, while index errors below are logged and
                    // retried until the timeout.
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
            // All inSize bytes go out in one call; length is not used.
            mOutputStream.write(intBuffer, 0, inSize);
            ToolUtils.outputHexString(intBuffer, 0, inSize);
        } catch (IOException e) {
            e.printStackTrace();
            LogHelper.e("write fail, msg=" + e.getMessage() + " !");
            throw SerialPortTransportException.writeFailed(e.getMessage());
        }
    }

    @Override
    public void close(int index) {
        // Streams are closed before the port, and close errors are ignored. Unlike the
        // power-managed variant, no rails or GPIO lines are touched here.
        if (serialPort != null) {
            try {
                mInputStream.close();
                mOutputStream.close();
            } catch (IOException e) {
            }
            serialPort.close();
            serialPort = null;
        }
    }

    @Override
    public void destroy() {
        // close ignores its index, so this simply releases the port opened last.
        close(index);
    }

    @Override
    public TransportType getType() {

        return TransportType.SERIALPORT;
    }

    @Override
    public void free(int index) {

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
        // The returned service works only after open(int) has given it the port streams.
        return zkSerialHOSTAPIService;
    }

    @Override
    public void setCtlRetryFlag(boolean isCtlRetry) {

    }

    // Rethrows a checked exception from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the caught throwable propagate unchanged from methods that
        // declare no checked exception.
        throw (T) thrown;
    }
}
