/*
 * Drives a fingerprint reader through the native SlkIDCapV0 library: the handle mhDevice is opened
 * on top of the inherited transportDevice, configured, then used for captures whose fake status
 * and quality are kept in fields. Most native calls run under deviceLock and do nothing, return a
 * default or throw when the handle is 0. Unless capture-only mode is configured, opening also
 * installs a FingerprintService callback and initializes ZKFingerService, which close and destroy
 * undo. Capture runs on FingerprintCaptureThreadPool threads, each reading its listener from
 * fingerprintCaptureListenerList by key prefix plus index, so a listener must be set before
 * startCapture.
 */
package com.quanetia.android.biometric.module.fingerprintreader;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.quanetia.android.biometric.FingerprintExceptionListener;
import com.quanetia.android.biometric.SlkIDCapV0;
import com.quanetia.android.biometric.core.device.BiometricDevice;
import com.quanetia.android.biometric.core.device.TransportType;
import com.quanetia.android.biometric.core.exception.BiometricTransportException;
import com.quanetia.android.biometric.core.utils.LogHelper;
import com.quanetia.android.biometric.core.utils.ToolUtils;
import com.quanetia.android.biometric.module.fingerprintreader.exception.FingerprintException;
import com.quanetia.zkfinger.FingerprintService;
import com.quanetia.zkfinger.ZKFingerConfig;

import java.util.HashMap;
import java.util.Map;

public class FingerprintSensor extends BiometricDevice implements FingerprintInterface {
	private static final String SDK_Version="2.1.22\t20190822";
	/**
	 * FingerprintCaptureThread builds the same key to fetch its listener.
	 */
	public static final String KEY_CAPTURE_LISTENER_PREFIX = "key.working.listener.";
	private ZKFPCallBack zkfpCallBack = null;
	private int imageWidth = 0;
	private int imageHeight = 0;
	private int lastTempLen = 0;
	private String lastTempBase64 = "";
	private boolean bManualReleaseZKFinger = false;
	/**
	 * 0 means no native device is open; open sets it and close resets it.
	 */
	private long mhDevice = 0 ;
	private int FingerFakeStatus = 0;
	private int mExceptStatus=0;
	private int checkFakeFunOn=0;
	/**
	 * Read only in tryOpenDevice, so it must be set before open to choose the libusb path.
	 */
	private boolean mbLibusb=false;
	private int MajorVer=0;
	private int MinorVer=0;
	/**
	 * Only 0 or 1; setCaptureMode ignores other values.
	 */
	private int captureMode=0;
	private int lastQuality=0;
	private FingerprintExceptionListener fingerprintExceptionListener=null;
	private Map<String, FingerprintCaptureListener> fingerprintCaptureListenerList = new HashMap<String, FingerprintCaptureListener>();
	
	public FingerprintSensor(){}
	
	public FingerprintSensor(Context context, TransportType transportType, Map<String, Object> params) {
		super(context, transportType, params);
	}
	
	public void setLibusbFlag(boolean bFlag){
		mbLibusb=bFlag;
	}

	public void setCaptureMode(int nCaptureMode){
		if (nCaptureMode==0||nCaptureMode==1){
			captureMode=nCaptureMode;
		}
	}
	
    @Override
    public void SetFingerprintExceptionListener(FingerprintExceptionListener fingerprintExceptionListener) {
    	this.fingerprintExceptionListener = fingerprintExceptionListener;
    }

    public FingerprintExceptionListener getFingerprintExceptionListener() {
		return fingerprintExceptionListener;
	}

	/**
	 * Returns -1 with no device; a native status of 0 is reported as 1, which the capture thread
	 * treats as healthy, and other values pass through.
	 */
	public int getDeviceStatus(int index){
		synchronized (deviceLock) {
			if ( 0==mhDevice)
				return -1;

		int ret=SlkIDCapV0.status(mhDevice);
		if (ret==0) ret=1;

		return ret;
		}
	}

	public int getExceptStatus(){return mExceptStatus;}

	public void wdtEnable(int index,int ms){
		synchronized (deviceLock) {
			if (0!=mhDevice)
				SlkIDCapV0.wdtEnable(mhDevice,ms);
		}
	}

	/**
	 * True when the native reset returns zero or more; false with no device.
	 */
	public boolean wdtReset(int index){
		synchronized (deviceLock) {
			if (0!=mhDevice){
				return (0<=SlkIDCapV0.wdtReset(mhDevice));
			}
			return false;
		}
	}

	public void rebootDevice(int index){
		synchronized (deviceLock) {
			if (0!=mhDevice)
				SlkIDCapV0.reboot(mhDevice);
		}
	}

	/**
	 * When true, close and destroy leave ZKFingerService initialized.
	 */
	public void setManualReleaseZKFinger(boolean bManual){
		bManualReleaseZKFinger=bManual;
	}

	/**
	 * Non-positive DPI or no device returns without change; the float is truncated, e.g. 500.7
	 * sets 500 as parameter 3, then parameters 1 and 2 are read back into imageWidth and
	 * imageHeight, which size the capture thread's image buffer.
	 */
	public void setImageDPI(int index,float nDpi){
		if (nDpi<=0){
			return ;
		}
		else if(0 == mhDevice) {
			return ;
		}
		synchronized (deviceLock) {
			int dpi = (int)nDpi;
			byte[] bValue = int2ByteArray(dpi);
			SlkIDCapV0.setParameter(mhDevice, 3, bValue, 4);

			int[] size = {4};
			byte[] buffer = new byte[4];
			SlkIDCapV0.getParameter(mhDevice, 1, buffer, size);
			imageWidth = byteArray2Int(buffer, 0);
			// Reset before the second read so it again offers the full four bytes.
			size[0] = 4;
			SlkIDCapV0.getParameter(mhDevice, 2, buffer, size);
			imageHeight = byteArray2Int(buffer, 0);
		}
	}

    @Override
    public int getImageWidth() {
        return imageWidth;
    }

    @Override
    public int getImageHeight() {
        return imageHeight;
    }

	public int getFakeStatus() {
		return FingerFakeStatus;
	}

    @Override
    public int getLastTempLen() {
        return lastTempLen;
    }

	/**
	 * The value is kept even with no device so tryOpenDevice can apply it again after each open.
	 */
	public void setFakeFunOn(int nFakeFunOn) {
		checkFakeFunOn=nFakeFunOn;
		synchronized (deviceLock) {
			if (0 != mhDevice)
				SlkIDCapV0.setParameter(mhDevice, 2002, int2ByteArray(nFakeFunOn), 4);
		}
	}

	public int getFakeFunOn() {
		return checkFakeFunOn;
	}

	protected void setLastTempLen(int lastTempLen) {
        this.lastTempLen = lastTempLen;
    }

    protected void setLastTempBase64(String lastTempBase64) {
        this.lastTempBase64 = lastTempBase64;
    }

    public String getLastTempBase64(){
		return lastTempBase64;
	}

	public int getLastQuality(){return lastQuality;}

	@Override
	public String getStrSerialNumber() {
		// Always asks for the serial number of transport device 0.
		return transportDevice.getSerialNumber(0);
	}

	@Override
	public String getFirmwareVersion() {
		// Major and minor come from parameter 202 at open; before any open this gives "0.0", and a
		// byte over 127 shows as negative.
		return MajorVer + "." + MinorVer;
	}

	
	public Map<String, FingerprintCaptureListener> getFingerprintCaptureListenerList() {
		return fingerprintCaptureListenerList;
	}
	
	/**
	 * Opens the transport just long enough to send a native reboot, then closes it; transport
	 * errors are ignored.
	 */
	public void openAndReboot(int index) {
		try {
			transportDevice.init();
			transportDevice.open(index);
			SlkIDCapV0.rebootEx(transportDevice.getConnectionService());
			transportDevice.close(index);
		} catch (BiometricTransportException e) {
		}
	}

	/**
	 * The whole open holds deviceLock, so other locked calls never see a half-configured handle;
	 * each failure path closes what was opened before throwing.
	 */
	private void tryOpenDevice(int index, UsbDevice mdevice) throws FingerprintException {
		synchronized (deviceLock) {
			try {
				mExceptStatus=0;
				// A given UsbDevice is opened directly; otherwise the transport is initialized and
				// opened by index.
				if (mdevice != null){
					transportDevice.open(mdevice);
				}else {
					transportDevice.init();
					transportDevice.open(index);
				}
				
				// The libusb path hands the native library the USB ids and file descriptor from
				// the transport; the other path hands it the transport's connection service.
				if (mbLibusb){
					final int[] vid = new int[1];
					final int[] pid = new int[1];
					int[] bcd = new int[1];
					final int[] fd = new int[1];
					int[] internal=new int[1];

					transportDevice.getUsbConnectionConfig(index,vid,pid,bcd,fd,internal);

					mhDevice = SlkIDCapV0.openDeviceByLibusb(vid[0], pid[0], bcd[0], fd[0], internal[0]);
				}else{
					mhDevice = SlkIDCapV0.openDevice(transportDevice.getConnectionService());
				}

				if (0 == mhDevice) {
					transportDevice.close(index);
					transportDevice.free(index);
					throw FingerprintException.openFingerprintSensorFailed(-1);
				}
				// Reapplies the stored fake setting and sets 500 DPI, which also loads the image
				// size; both need the handle just opened.
				setFakeFunOn(checkFakeFunOn);
				setImageDPI(index,500.0f);
				// Both capture modes send value 0 for parameter 5, with a length of 4 for mode 0
				// and 1 for mode 1.
				if (captureMode==0) SlkIDCapV0.setParameter(mhDevice, 5, int2ByteArray(0), 4);
				else SlkIDCapV0.setParameter(mhDevice, 5, int2ByteArray(0), 1);

				byte[] buffer = new byte[4];
				int[] size = {4};
				SlkIDCapV0.getParameter(mhDevice,202,buffer,size);
				// Byte 1 of parameter 202 is the major and byte 0 the minor version, e.g.
				// {3,1,...} reads as 1.3.
				MajorVer=buffer[1];
				MinorVer=buffer[0];
                if (!ZKFingerConfig.isOnlyCapture()){
                    // The callback is registered once per open and removed in close or destroy.
                    if (zkfpCallBack == null) {
                        zkfpCallBack = new ZKFPCallBack(this);
                        FingerprintService.SetCallBack(zkfpCallBack);
                    }
                    int ret = ZKFingerService.init();
                    // On init failure the native handle and transport are released before
                    // throwing, so the next open starts from a closed state.
                    if (ret != 0) {
                        LogHelper.e("Init zkfinger10 fail");
                        SlkIDCapV0.closeDevice(mhDevice);
                        mhDevice = 0;
                        transportDevice.close(index);
                        transportDevice.free(index);
                        throw FingerprintException.initFpServiceFailed(ret);
                    }


					byte[] zkfpVersion = new byte[128];
					ZKFingerService.setParameter(1,50);
					FingerprintService.version(zkfpVersion);

					System.out.println("version="+(new String(zkfpVersion).trim()));
                }
			} catch (BiometricTransportException e) {
				LogHelper.e("Open fingerprint sensor " + index + " failed!"
					+ "Reason: " + e.getMessage() + "Internal error code: " + e.getErrorCode());
				throw FingerprintException.openFingerprintSensorFailed(e.getInternalErrorCode());
			}
		}
	}
	
	@Override
	public void open(int index) throws FingerprintException {
		tryOpenDevice(index, null);
	}
	
	public void open(UsbDevice mdevice) throws FingerprintException {
		tryOpenDevice(0, mdevice);
	}

	@Override
	public void close(int index) throws FingerprintException {
		synchronized (deviceLock) {
			try {
				// The native handle is closed before the transport it runs on; zkfpCallBack is
				// then cleared so the next open registers a fresh one.
				if (0 != mhDevice) {
					SlkIDCapV0.closeDevice(mhDevice);
					mhDevice = 0;
				}
				transportDevice.close(index);
				transportDevice.free(index);
                if (!ZKFingerConfig.isOnlyCapture()) {
                    FingerprintService.ResetCallBack(zkfpCallBack);
                    if (!bManualReleaseZKFinger) {
                        ZKFingerService.free();
                    }
                }
				zkfpCallBack = null;
				mExceptStatus=0;
			} catch (BiometricTransportException e) {
				LogHelper.e("Close fingerprint sensor " + index + " failed!"
					+ "Reason: " + e.getMessage() + "Internal error code: " + e.getErrorCode());
				throw FingerprintException.closeFingerprintSensorFailed(e.getInternalErrorCode());
			}
		}
	}

	@Override
	public void setFingerprintCaptureListener(int index, FingerprintCaptureListener listener) {
		fingerprintCaptureListenerList.put(KEY_CAPTURE_LISTENER_PREFIX + index, listener);
	}

	@Override
	public void startCapture(int index) throws FingerprintException {
		synchronized (deviceLock) {
			// The listener count bounds the index: with listeners for 0 and 1, index 2 is rejected
			// and startCapture throws.
			if (index >= 0 && fingerprintCaptureListenerList.size() > 0 && index < fingerprintCaptureListenerList.size()) {
				FingerprintCaptureThreadPool.start(this, index);
				LogHelper.d("Start fingerprint capture thread " + index + " OK");
			} else {
				LogHelper.e("Start fingerprint capture thread failed!");
				throw FingerprintException.startCaptureThreadFailed();
			}
		}
	}

	public void setParameter(int index,int paramID, int value) {
		synchronized (deviceLock) {
			if (mhDevice == 0)
				return;
			// Sent as four little-endian bytes, the same layout int2ByteArray builds.
			SlkIDCapV0.setParameter(mhDevice, paramID, ToolUtils.intToByteArray(value), 4);
		}
	}

	public boolean upgrade(int index,byte[] file_data, int length) {
		synchronized (deviceLock) {
			if (mhDevice == 0)
				return false;

			// Only a native result of 0 counts as success.
			int ret = SlkIDCapV0.upgrade(mhDevice, file_data, length);
			if (ret == 0)
				return true;
			else
				return false;
		}
	}

	/**
	 * Must be the last call on this object: deviceLock is set to null at the end, and any later
	 * method that synchronizes on it throws NullPointerException.
	 */
	@Override
	public void destroy() {
		synchronized (deviceLock) {
            if (!ZKFingerConfig.isOnlyCapture()) {
                if (null != zkfpCallBack) {
                    FingerprintService.ResetCallBack(zkfpCallBack);
                    zkfpCallBack = null;
                }
                if (!bManualReleaseZKFinger) {
                    ZKFingerService.free();
                }
            }
			FingerprintCaptureThreadPool.destroy();
			fingerprintCaptureListenerList.clear();
			transportDevice.destroy();
			deviceLock = null;
		}
	}

	@Override
	public void stopCapture(int index) throws FingerprintException {
		// Unlike startCapture this does not take deviceLock, so a capture thread waiting for the
		// lock in capture() can still finish while cancel waits up to two seconds for it.
		if (index >= 0 && fingerprintCaptureListenerList.size() > 0 && index < fingerprintCaptureListenerList.size()) {
			FingerprintCaptureThreadPool.cancel(this, index);
		} else {
			LogHelper.e("Stop fingerprint capture thread failed!");
			throw FingerprintException.stopCaptureThreadFailed();
		}
	}

	public void capture(int index,byte[] fpImage) throws FingerprintException {
		synchronized (deviceLock) {
			if ( 0==mhDevice)
				throw FingerprintException.openFingerprintSensorFailed(-1);

				// The native call fills fpImage up to its length; zero or negative clears the fake
				// status and quality and throws CaptureFail with that code.
				int ret=SlkIDCapV0.capture(mhDevice,fpImage,fpImage.length);
				if(ret<=0){
					FingerFakeStatus=0;
					lastQuality=0;
					throw FingerprintException.CaptureFail(ret);
				}

				byte[] fakeBuf=new byte[4];
				int[] size={4};
				// After a good capture, parameters 2004 and 1016 are read into the fake status and
				// the quality.
				SlkIDCapV0.getParameter(mhDevice, 2004, fakeBuf, size);
				FingerFakeStatus=byteArray2Int(fakeBuf,0);

				// Reset because the same buffer and size array are reused for the second read.
				size[0]=fakeBuf.length;
				SlkIDCapV0.getParameter(mhDevice, 1016, fakeBuf, size);
				lastQuality=byteArray2Int(fakeBuf,0);

		}
	}


	/**
	 * Little-endian 16-bit read, e.g. {0x34,0x12} gives 4660; a null or too short buffer gives 0.
	 */
	public static int byteArray2Short(byte[] buffer, int idx) {
		if (null != buffer) {
			if (buffer.length < (idx + 2)) {
				return 0;
			}
			return (buffer[idx + 0] & 0xff) + (buffer[idx + 1] << 8 & 0xff00);
		} else {
			return 0;
		}
	}

	/**
	 * Little-endian 32-bit read; the top byte survives the 0xff000000 mask, so {0,0,0,0x80} gives
	 * Integer.MIN_VALUE; a null or too short buffer gives 0, the same as a stored zero.
	 */
	public static int byteArray2Int(byte[] buffer, int idx) {
		if (null != buffer) {
			if (buffer.length < (idx + 4)) {
				return 0;
			}
			return (buffer[idx + 0] & 0xff) + (buffer[idx + 1] << 8 & 0xff00) + (buffer[idx + 2] << 16 & 0xff0000) + (buffer[idx + 3] << 24 & 0xff000000);
		} else {
			return 0;
		}
	}

	/**
	 * Lowest byte first: 500 becomes {0xF4,0x01,0,0}; the sign bits shifted in are never stored
	 * since only four bytes are taken.
	 */
	public static byte[] int2ByteArray(int value) {
		byte[] data = {0, 0, 0, 0};
			for (int i = 0; i < 4; ++i) {
				data[i] = (byte) (value & 0xFF);
				value >>= 8;
			}
		return data;
	}

	/**
	 * Installed into FingerprintService while the sensor is open; CheckSensor uses the enclosing
	 * sensor's mhDevice directly, without deviceLock, and returns 0 when none is open.
	 */
	class ZKFPCallBack implements FingerprintService.CBInterface {
		FingerprintSensor fingerprintSensor = null;
		
		ZKFPCallBack(FingerprintSensor fingerprintSensor) {
			this.fingerprintSensor = fingerprintSensor;
		}

		@Override
		public int CheckSensor(int ret) {
			if ( 0!=mhDevice)
				return SlkIDCapV0.checkSensor(mhDevice,ret);
			else
				return 0;
		}
	}

	public String getSDK_Version(){return SDK_Version;}
}
