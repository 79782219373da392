/*
 * Stamps a bitmap onto one page of an existing PDF and writes the result to a new file. Callers
 * set the image, page number, scale and offset first. signPdf then converts the bitmap to PNG
 * bytes and places it using fractions of the page size. If anything fails, it deletes the partial
 * output. Scale and offset are fractions of the page width and height, not points.
 */
package cn.com.taltenia.pdfsignature;

import android.graphics.Bitmap;
import android.util.Log;

import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.socks.library.KLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PdfImageSigner {
    String sourcePath;
    String targetPath;
    private Bitmap image;
    float offsetX;
    float offsetY;
    private float scaleX;
    private float scaleY;
    /**
     * Passed straight to iText, which numbers pages from 1.
     */
    private int pageNumber;
    private float marginX, marginY;
    private float anchorX = 0f;
    private float anchorY = 0f;

    public PdfImageSigner(String sourcePath, String targetPath) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Exceptions are logged and not rethrown; the result tells whether targetPath was written.
     */
    public boolean signPdf(boolean white) {
        PdfReader reader = null;
        FileOutputStream fos = null;
        boolean done = false;
        try {
            // Opens the source, passing a fixed byte array as the owner password.
            reader = new PdfReader(sourcePath, "PDF".getBytes());
            fos = new FileOutputStream(targetPath);
            PdfStamper stamper = new PdfStamper(reader, fos);
            // Over-content is drawn above the page's existing content, so the image covers
            // whatever lies beneath it.
            PdfContentByte canvas = stamper.getOverContent(pageNumber);

            Rectangle pageSize = reader.getPageSize(pageNumber);

            stamper.getWriter().setCompressionLevel(0);
            Image signatureImage = Image.getInstance(toPngBytes(image));
            signatureImage.setAlignment(0);
            signatureImage.setBorder(0);
            Log.e("mImgWidthPercent", scaleX + "----" + scaleY);
            // Size is a fraction of the page: on a 595 x 842 point page, scale 0.2 x 0.1 gives a
            // 119 x 84.2 point image.
            signatureImage.scaleAbsolute(pageSize.getWidth() * scaleX, pageSize.getHeight() * scaleY);
            // Position is the image's lower-left corner in PDF coordinates, which start at the
            // page's bottom-left; offset 0.5, 0.1 on a 595 x 842 page places it at (297.5, 84.2).
            signatureImage.setAbsolutePosition((pageSize.getWidth() ) * offsetX, (pageSize.getHeight() ) * offsetY);
            canvas.addImage(signatureImage);

            // Closing the stamper is what writes the stamped PDF to fos, so done is set only after
            // it returns.
            stamper.close();
            done = true;

        } catch (Exception e) {
            KLog.e("catch() 1" + e.toString());
            e.printStackTrace();
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
                // A half-written target is removed, so a failed stamp does not leave a partial
                // file at targetPath.
                if (!done) {
                    new File(targetPath).delete();
                }
            }
        }
        return done;
    }

    /**
     * PNG is lossless and keeps the bitmap's transparency, so the page shows through unpainted
     * pixels; the quality argument of 100 has no effect for PNG.
     */
    public byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }


    /**
     * Fractions of the page width and height used as the image size; both start at 0, which gives
     * a zero-sized image until set.
     */
    public void setScale(float dx, float dy) {
        scaleX = dx;
        scaleY = dy;
    }

    public void setMargin(float dx, float dy) {
        this.marginX = dx;
        this.marginY = dy;
    }
}
