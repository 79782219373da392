// Stand-in for MuPDF's viewer core (com.artifex.mupdf.viewer.MuPDFCore), drawn with Android's
// PdfRenderer instead of the MuPDF natives: opens a PDF file, counts its pages, gives each page's
// size in points and renders a page into a bitmap. A file that cannot be opened has no pages.
package com.artifex.mupdf.viewer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;

public class MuPDFCore {
    private static final String TAG = "MuPDFCore";
    private final String path;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    public MuPDFCore(String path) {
        this.path = path;
        try {
            descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + path + ": " + e);
            onDestroy();
        }
    }

    public String getPath() {
        return path;
    }

    public synchronized int countPages() {
        return renderer != null ? renderer.getPageCount() : 0;
    }

    /** Page size in PDF points; (0,0) for a page that does not exist. */
    public synchronized PointF getPageSize(int index) {
        if (renderer == null || index < 0 || index >= renderer.getPageCount()) {
            return new PointF(0, 0);
        }
        PdfRenderer.Page page = renderer.openPage(index);
        try {
            return new PointF(page.getWidth(), page.getHeight());
        } finally {
            page.close();
        }
    }

    /** Renders page index scaled to width x height on white; null for a page that does not exist. */
    public synchronized Bitmap renderPage(int index, int width, int height) {
        if (renderer == null || index < 0 || index >= renderer.getPageCount() || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        PdfRenderer.Page page = renderer.openPage(index);
        try {
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } finally {
            page.close();
        }
        return bitmap;
    }

    public synchronized void onDestroy() {
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (Exception ignored) {
        }
        renderer = null;
        descriptor = null;
    }
}
