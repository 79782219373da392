/*
 * Turns text into a square QR code bitmap. ZXing encodes the text with a UTF-8 hint into a bit
 * matrix, and each module is then copied into an RGB_565 Bitmap.
 */
package com.solratro.code.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtil {

    public static Bitmap generateQRCode(int size, String text) {
        try {
            BitMatrix bitMatrix = new QRCodeWriter().encode(
                    text,
                    BarcodeFormat.QR_CODE,
                    size,
                    size,
                    generateQRCodeParams()
            );
            return bitMatrix2Bitmap(bitMatrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws WriterException, so callers must handle a null bitmap.
        return null;
    }

    private static Hashtable generateQRCodeParams() {
        Hashtable hints = new Hashtable();
        // 设置字符编码
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }

    private static Bitmap bitMatrix2Bitmap(BitMatrix bitMatrix) {
        // The dimensions are read from the matrix, not taken from the requested size.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height]; // 通过像素数组生成 bitmap

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // The index is row-major: with width 3, module (i=1, j=2) lands at 2*3+1 = 7. Set
                // modules become black and unset ones white.
                pixels[j * width + i] = bitMatrix.get(i, j) ? 0x000000 : 0xFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
