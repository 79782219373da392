/*
 * Camera screen that returns the text of the first QR code it reads. The surface callbacks open
 * the back camera and start its preview. Each preview frame goes to a background HandlerThread for
 * zxing decoding, one frame at a time. A hit goes back to the UI thread, which sets the result and
 * finishes. onResume and onPause create and quit the decode thread and reopen or release the
 * camera; the decoding and finished flags are shared across these threads.
 */
package com.solratro.code.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code scanner: shows the back camera's preview and decodes its frames with zxing until a QR
 * code is read; the text goes back to the caller, read with getResult.
 */
public class ScanCodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code used by startActivityForResult; getResult ignores any other code.
     */
    public static final int REQUEST_CODE = 0x5C4;
    private static final String EXTRA_RESULT = "scan_result";

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private final MultiFormatReader reader = new MultiFormatReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private volatile boolean decoding;
    private volatile boolean finished;

    public static void startActivityForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ScanCodeActivity.class), REQUEST_CODE);
    }

    /** The scanned text, or null when this result is not a successful scan. */
    public static String getResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan, a different request code or missing data each give null.
        if (requestCode != REQUEST_CODE || resultCode != RESULT_OK || data == null) {
            return null;
        }
        return data.getStringExtra(EXTRA_RESULT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are tried, and their text is read as UTF-8.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView hint = new TextView(this);
        hint.setText("将二维码放入取景框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        hint.setPadding(0, 0, 0, 80);
        root.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        // The camera opens only once the surface exists, through surfaceCreated.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        decodeThread = new HandlerThread("scan-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // After a pause the surface can still exist without a new surfaceCreated call, so the
        // camera is reopened here.
        if (camera == null && surfaceHolder != null) {
            surfaceCreated(surfaceHolder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is closed before the decode thread quits, so no further frames are posted to
        // it.
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
        // Reset so that frames after resuming are accepted, even if a decode was cut off.
        decoding = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        try {
            // With no argument, Camera.open opens the first back-facing camera, or returns null
            // when there is none.
            camera = Camera.open();
            if (camera == null) {
                failed();
                return;
            }
            // Rotates only the on-screen preview; frames passed to the decoder keep the sensor
            // orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Any camera error ends the screen with RESULT_CANCELED.
            failed();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        closeCamera();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Frames are dropped while a decode is running or after a result, so at most one frame
        // waits for decoding.
        if (decoding || finished || decodeHandler == null || data == null) {
            return;
        }
        Camera.Size size;
        try {
            size = cam.getParameters().getPreviewSize();
        } catch (Exception e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        // Set on the camera callback thread before posting and cleared on the decode thread, which
        // is why the flag is volatile.
        decoding = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                String text = decode(data, width, height);
                // Cleared whether or not a code was found, so the next frame can be decoded.
                decoding = false;
                if (text != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            succeed(text);
                        }
                    });
                }
            }
        });
    }

    private String decode(byte[] data, int width, int height) {
        try {
            // The default NV21 preview stores luminance in its first width*height bytes, and that
            // plane is all this source reads.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Reset after every attempt, so no state from one frame carries into the next.
            reader.reset();
        }
    }

    private void succeed(String text) {
        // Prevents a second result when two frames decode close together, or a failure after a
        // success.
        if (finished) return;
        finished = true;
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT, text);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void failed() {
        if (finished) return;
        finished = true;
        setResult(RESULT_CANCELED);
        finish();
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed before release, so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
