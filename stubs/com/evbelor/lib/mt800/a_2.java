// Stand-in for the Hanyin (evbelor mt800) printer SDK's obfuscated Bluetooth front end a_2
// (singleton a_2.a). No printer device is attached: a link opens only to a well-formed Bluetooth
// address, the stand-in printer reports no customer code, so the SDK's customer-code check
// refuses it with CustomerCodeException; commands to a printer that is not connected fail.
package com.evbelor.lib.mt800;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.evbelor.lib.mt800.exception.CustomerCodeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class a_2 {
    public static a_2 a = new a_2();

    /** Dots across one printed line. */
    private static final int LINE_DOTS = 2336;
    private static final String CUSTOMER_CODE = "A04625";

    private Context context;
    private boolean connected;
    private com.evbelor.lib.mt800.b.f statusListener;
    private com.evbelor.lib.mt800.b.e nameListener;
    private com.evbelor.lib.mt800.b.b ribbonListener;
    private com.evbelor.lib.mt800.b.c counterListener;
    private com.evbelor.lib.mt800.b.h serialListener;

    private a_2() {
    }

    /** init */
    public void a(Context context) {
        this.context = context;
    }

    /**
     * Connects and checks the customer code. The stand-in printer reports no device name, so a
     * link that opens is closed again and refused.
     */
    public boolean a(String address) throws CustomerCodeException {
        boolean result = !TextUtils.isEmpty(address) && BluetoothAdapter.checkBluetoothAddress(address);
        if (result) {
            String name = queryDeviceName();
            if (TextUtils.isEmpty(name) || !CUSTOMER_CODE.equalsIgnoreCase(name)) {
                a();
                throw new CustomerCodeException();
            }
            connected = true;
        }
        return result;
    }

    /** The stand-in printer answers no name. */
    private String queryDeviceName() {
        return null;
    }

    /** close */
    public void a() {
        connected = false;
    }

    /** status request */
    public void b() {
    }

    /** flush the send buffer */
    public void c() {
    }

    /** cancel sending */
    public void d() {
    }

    /** reset: clears the status listener */
    public void e() {
        statusListener = null;
    }

    /** clear the cancel flag before a page */
    public void f() {
    }

    /** density */
    public boolean a(int density) {
        return connected;
    }

    /** standby time */
    public boolean b(int standbyTime) {
        return connected;
    }

    /** Renders page pageIndex of a PDF file to a white-backed bitmap LINE_DOTS wide. */
    public Bitmap a(File file, int pageIndex) throws FileNotFoundException {
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            PdfRenderer renderer = new PdfRenderer(fd);
            try {
                PdfRenderer.Page page = renderer.openPage(pageIndex);
                int height = Math.max(1, page.getHeight() * LINE_DOTS / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(LINE_DOTS, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                page.close();
                return bitmap;
            } finally {
                renderer.close();
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }

    /** print one page */
    public boolean a(Bitmap bitmap, int mode) {
        return connected;
    }

    public void a(com.evbelor.lib.mt800.b.f listener) {
        statusListener = listener;
    }

    public void a(com.evbelor.lib.mt800.b.e listener) {
        nameListener = listener;
    }

    public void a(com.evbelor.lib.mt800.b.b listener) {
        ribbonListener = listener;
    }

    public void a(com.evbelor.lib.mt800.b.c listener) {
        counterListener = listener;
    }

    public void a(com.evbelor.lib.mt800.b.h listener) {
        serialListener = listener;
    }

    /** Firmware upgrade: with no printer connected the transfer ends at once. */
    public void a(InputStream inputStream, final c_2 listener) {
        try {
            inputStream.close();
        } catch (IOException ignored) {
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.a();
                }
            });
        }
    }
}
