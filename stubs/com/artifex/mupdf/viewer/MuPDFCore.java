// Stand-in for MuPDF's viewer core (com.artifex.mupdf.viewer.MuPDFCore), drawn with Android's
// PdfRenderer instead of the MuPDF natives: opens a PDF file, counts its pages, gives each page's
// size in points and renders a page into a bitmap. Where PdfRenderer cannot open the file (a file
// with a password, or a host without the platform's PDF engine, as under Robolectric), the file is
// read with iText and each page is drawn from its content: its text runs at their baselines and
// its images (with their soft masks) in their boxes. A file that neither can open has no pages.
package com.artifex.mupdf.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.Matrix;
import com.itextpdf.text.pdf.parser.PdfImageObject;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.parser.Vector;

import java.io.File;

public class MuPDFCore {
    private static final String TAG = "MuPDFCore";
    private final String path;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private PdfReader reader;

    public MuPDFCore(String path) {
        this.path = path;
        // Failures to open are caught here rather than thrown, unlike MuPDF's viewer core, whose
        // constructor throws when the document cannot be opened.
        try {
            descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (Throwable e) {
            Log.w(TAG, "PdfRenderer cannot open " + path + ", drawing with iText: " + e);
            closeRenderer();
            try {
                reader = new PdfReader(path);
            } catch (Exception e2) {
                Log.e(TAG, "cannot open " + path + ": " + e2);
            }
        }
    }

    public String getPath() {
        return path;
    }

    public synchronized int countPages() {
        return renderer != null ? renderer.getPageCount() : reader != null ? reader.getNumberOfPages() : 0;
    }

    /** Page size in PDF points; (0,0) for a page that does not exist. */
    public synchronized PointF getPageSize(int index) {
        if (renderer == null && reader != null && index >= 0 && index < reader.getNumberOfPages()) {
            Rectangle box = reader.getPageSizeWithRotation(index + 1);
            return new PointF(box.getWidth(), box.getHeight());
        }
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
        if (renderer == null && reader != null) {
            return drawPage(index, width, height);
        }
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

    /** Draws page index from its content with iText's parser; null for a page that does not exist. */
    private Bitmap drawPage(int index, final int width, final int height) {
        if (index < 0 || index >= reader.getNumberOfPages() || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        final Canvas canvas = new Canvas(bitmap);
        final Rectangle box = reader.getPageSize(index + 1);
        final float sx = width / box.getWidth();
        final float sy = height / box.getHeight();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.BLACK);
        RenderListener listener = new RenderListener() {
            float x(float px) {
                return (px - box.getLeft()) * sx;
            }

            float y(float py) {
                return height - (py - box.getBottom()) * sy;
            }

            @Override
            public void beginTextBlock() {
            }

            @Override
            public void endTextBlock() {
            }

            @Override
            public void renderText(TextRenderInfo info) {
                try {
                    String text = info.getText();
                    if (text == null || text.trim().isEmpty()) {
                        return;
                    }
                    Vector start = info.getBaseline().getStartPoint();
                    Vector end = info.getBaseline().getEndPoint();
                    // Text is drawn in the default typeface and always black, sized from the
                    // ascent-to-descent height and stretched to the run's width, whereas MuPDF
                    // draws with the embedded fonts and fill colours.
                    float size = info.getAscentLine().getStartPoint().get(Vector.I2)
                            - info.getDescentLine().getStartPoint().get(Vector.I2);
                    paint.setTextScaleX(1f);
                    paint.setTextSize(Math.max(1f, size * sy));
                    float measured = paint.measureText(text);
                    float run = (end.get(Vector.I1) - start.get(Vector.I1)) * sx;
                    if (measured > 0 && run > 0) {
                        paint.setTextScaleX(run / measured);
                    }
                    canvas.drawText(text, x(start.get(Vector.I1)), y(start.get(Vector.I2)), paint);
                } catch (Exception e) {
                    Log.w(TAG, "text not drawn: " + e);
                }
            }

            @Override
            public void renderImage(ImageRenderInfo info) {
                try {
                    PdfImageObject image = info.getImage();
                    byte[] bytes = image.getImageAsBytes();
                    Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (picture == null) {
                        return;
                    }
                    picture = picture.copy(Bitmap.Config.ARGB_8888, true);
                    Object mask = PdfReader.getPdfObject(image.getDictionary().get(PdfName.SMASK));
                    if (mask instanceof PRStream) {
                        byte[] maskBytes = new PdfImageObject((PRStream) mask).getImageAsBytes();
                        Bitmap alpha = BitmapFactory.decodeByteArray(maskBytes, 0, maskBytes.length);
                        if (alpha != null) {
                            alpha = Bitmap.createScaledBitmap(alpha, picture.getWidth(), picture.getHeight(), false);
                            int w = picture.getWidth(), h = picture.getHeight();
                            int[] colors = new int[w * h], alphas = new int[w * h];
                            picture.getPixels(colors, 0, w, 0, 0, w, h);
                            alpha.getPixels(alphas, 0, w, 0, 0, w, h);
                            for (int i = 0; i < colors.length; i++) {
                                colors[i] = (Color.red(alphas[i]) << 24) | (colors[i] & 0xFFFFFF);
                            }
                            picture.setHasAlpha(true);
                            picture.setPixels(colors, 0, w, 0, 0, w, h);
                        }
                    }
                    // Only the scale and translation entries of the image matrix are used, so a
                    // rotated or skewed image lands in an unrotated box, while MuPDF applies the
                    // whole matrix.
                    Matrix ctm = info.getImageCTM();
                    float left = ctm.get(Matrix.I31);
                    float bottom = ctm.get(Matrix.I32);
                    RectF target = new RectF(x(left), y(bottom + ctm.get(Matrix.I22)),
                            x(left + ctm.get(Matrix.I11)), y(bottom));
                    canvas.drawBitmap(picture, null, target, paint);
                } catch (Exception e) {
                    Log.w(TAG, "image not drawn: " + e);
                }
            }
        };
        try {
            // iText's listener receives only text and images, so vector paths, fills and shadings
            // are left out of this fallback, unlike MuPDF, which draws all page content.
            new PdfReaderContentParser(reader).processContent(index + 1, listener);
        } catch (Exception e) {
            Log.w(TAG, "page " + index + " not fully drawn: " + e);
        }
        return bitmap;
    }

    private void closeRenderer() {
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

    public synchronized void onDestroy() {
        closeRenderer();
        if (reader != null) {
            reader.close();
        }
        reader = null;
    }
}
