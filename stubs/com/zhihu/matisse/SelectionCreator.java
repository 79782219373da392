// Stand-in for Matisse's SelectionCreator (not served): keeps the chosen options; forResult() starts
// the system picker for the chosen mime types, allowing several picks when maxSelectable > 1. The
// capture strategy, theme, filters and image engine have no effect on the system picker.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private final List<Filter> filters = new ArrayList<>();
    private boolean showSingleMediaType;
    private boolean countable;
    private boolean capture;
    private CaptureStrategy captureStrategy;
    private int themeId;
    private int maxSelectable = 1;
    private int orientation;
    private float thumbnailScale = 0.5f;
    private ImageEngine imageEngine;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        this.showSingleMediaType = showSingleMediaType;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        this.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    /**
     * No range check here, unlike Matisse, which throws for values below one.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        if (filter != null) {
            filters.add(filter);
        }
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        this.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /**
     * Opens the system picker rather than Matisse's own gallery activity, and the countable,
     * orientation, thumbnail scale and single-media-type settings are kept but unused.
     */
    public void forResult(int requestCode) {
        Activity activity = matisse.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (mimeTypes != null && !mimeTypes.isEmpty()) {
            String[] types = new String[mimeTypes.size()];
            int i = 0;
            for (MimeType type : mimeTypes) {
                types[i++] = type.toString();
            }
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        }
        // This only allows several picks, and unlike Matisse the count is not capped at
        // maxSelectable.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
