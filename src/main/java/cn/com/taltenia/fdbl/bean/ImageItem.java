/*
 * Describes one picked image by id, path and thumbnail path, and decodes its bitmap lazily. The
 * bitmap is transient, so it is not serialized; a deserialized item decodes it again on its next
 * getBitmap call.
 */
package cn.com.taltenia.fdbl.bean;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.Serializable;

/**
 * A picked image (ImageBitmap.selectMap).
 */
public class ImageItem implements Serializable {
    private String imageId;
    private String imagePath;
    private String thumbnailPath;
    /** Decoded from imagePath on first use, at most 1000 px a side (ImageBitmap.revitionImageSize). */
    private transient Bitmap bitmap;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * Decodes the bitmap from imagePath the first time it is asked for, then returns the cached
     * one on later calls.
     */
    public Bitmap getBitmap() {
        // No decode is tried when imagePath is null; in that case this returns whatever setBitmap
        // stored, or null.
        if (bitmap == null && imagePath != null) {
            try {
                bitmap = ImageBitmap.revitionImageSize(imagePath);
            } catch (IOException e) {
                // When decoding fails, the field stays null and the error is only printed, so the
                // caller gets null and the next call tries again.
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
