/*
 * Runs a capture loop for one sensor index until cancelled: about every 100 ms it captures into a
 * reused image buffer and passes it to the listener registered for that index, then, unless
 * capture-only mode is configured, extracts a template, stores its length and Base64 text on the
 * sensor and reports it. A capture exception checks the device status and counts consecutive
 * failures before notifying the sensor's exception listener. cancel() sets the flag and waits on a
 * latch that run() releases on exit.
 */
package com.quanetia.android.biometric.module.fingerprintreader;

import android.util.Base64;

import com.quanetia.android.biometric.FingerprintExceptionListener;
import com.quanetia.android.biometric.core.utils.LogHelper;
import com.quanetia.android.biometric.module.fingerprintreader.exception.FingerprintException;
import com.quanetia.zkfinger.FingerprintService;
import com.quanetia.zkfinger.ZKFingerConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FingerprintCaptureThread implements Runnable {
	private FingerprintSensor fingerprintSensor = null;
	private FingerprintCaptureListener fingerprintCaptureListener = null;
	/**
	 * Volatile because cancel() writes it from another thread while run() polls it.
	 */
	private volatile boolean isCancel = false;
	/**
	 * Created at the start of run(); if cancel() comes before run() starts it is still null and
	 * cancel() does not wait.
	 */
	private CountDownLatch 	countdownLatch = null;
	private int index;
	private byte[] mfpImage= null;
	private byte[] mfpTemplate = null;
	private int mExceptCnt = 0;
	private final int MAX_TRY_CNT = 5;
	public FingerprintCaptureThread(FingerprintSensor fingerprintSensor, int index) {
		super();
		this.fingerprintSensor = fingerprintSensor;
		this.index = index;
		// The listener is looked up once here, so it must be registered for this index before the
		// thread is built.
		this.fingerprintCaptureListener = fingerprintSensor.getFingerprintCaptureListenerList().get(FingerprintSensor.KEY_CAPTURE_LISTENER_PREFIX + index);
	}
	@Override
	public void run() {
		countdownLatch = new CountDownLatch(1);
		while (!isCancel) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				if (mfpImage==null) {
					mfpImage = new byte[fingerprintSensor.getImageWidth() * fingerprintSensor.getImageHeight()];
				}
				fingerprintSensor.capture(index,mfpImage);
				mExceptCnt=0;
				fingerprintCaptureListener.captureOK(mfpImage);

				if (ZKFingerConfig.isOnlyCapture()){
					continue;
				}
				
				if (mfpTemplate==null) {
					mfpTemplate = new byte[2048];
				}
				int[] tempLeng = new int[1];
				int ret=FingerprintService.extract(mfpImage,fingerprintSensor.getImageWidth(),fingerprintSensor.getImageHeight(),mfpTemplate,tempLeng);
					// ret is the template length; zero or negative is reported as an extract error
					// and the loop moves on.
					if (ret<=0){
						fingerprintCaptureListener.extractError(ret);
						continue;
					}
					fingerprintSensor.setLastTempLen(ret);
					// Only the first ret bytes of the 2048-byte buffer are encoded, without line
					// breaks.
					String lastTempBase64 =Base64.encodeToString(mfpTemplate, 0, ret, Base64.NO_WRAP);
					fingerprintSensor.setLastTempBase64(lastTempBase64);
					fingerprintCaptureListener.extractOK(mfpTemplate);
			} catch (FingerprintException e) {

				int status=fingerprintSensor.getDeviceStatus(index);
				if (1==status) {
					mExceptCnt=0;
					LogHelper.d("usb is ok!");
				}else{
					if (mExceptCnt<MAX_TRY_CNT) mExceptCnt++;
					// The counter stops at 5, so once five failures in a row are reached every
					// further failure notifies again; status -99998 notifies at once.
					if (mExceptCnt==MAX_TRY_CNT||(status==-99998)){
						//call exception function to notify exception
						FingerprintExceptionListener callBack=fingerprintSensor.getFingerprintExceptionListener();
						if (null!=callBack){
							LogHelper.d("!!!exception occurred!!!");
							callBack.onDeviceException();
						}
					}
				}
				fingerprintCaptureListener.captureError(e);
			}
		}

		countdownLatch.countDown();
	}
	
	public void cancel() {
		this.isCancel = true;
		try {
			if (countdownLatch != null) {
				// Waits at most two seconds; after a timeout the buffers are dropped even if run()
				// is still looping.
				countdownLatch.await(2,TimeUnit.SECONDS);
			}
			if (mfpImage!=null) {
				mfpImage = null;
			}
			if (mfpTemplate != null) {
				mfpTemplate = null;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	public boolean isCancel() {
		return isCancel;
	}
}
