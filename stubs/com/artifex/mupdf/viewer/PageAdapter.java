// Stand-in for MuPDF's viewer PageAdapter: one view per page of a MuPDFCore, each an ImageView
// showing the page rendered to fit the parent (or the screen before the parent is measured).
package com.artifex.mupdf.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class PageAdapter extends BaseAdapter {
    private final Context context;
    private final MuPDFCore core;

    public PageAdapter(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core != null ? core.countPages() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView pageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_XY);
        PointF size = core.getPageSize(position);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int boxWidth = parent != null && parent.getWidth() > 0 ? parent.getWidth() : metrics.widthPixels;
        int boxHeight = parent != null && parent.getHeight() > 0 ? parent.getHeight() : metrics.heightPixels;
        int width = 0;
        int height = 0;
        if (size.x > 0 && size.y > 0) {
            float scale = Math.min(boxWidth / size.x, boxHeight / size.y);
            width = Math.max(1, (int) (size.x * scale));
            height = Math.max(1, (int) (size.y * scale));
        }
        // The page is rendered right here, on the thread calling getView, where MuPDF's page views
        // render in the background.
        Bitmap bitmap = core.renderPage(position, width, height);
        pageView.setImageBitmap(bitmap);
        pageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return pageView;
    }
}
