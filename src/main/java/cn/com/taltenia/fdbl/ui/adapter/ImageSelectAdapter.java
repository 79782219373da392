/*
 * Shows the images picked into the shared ImageBitmap.selectMap, followed by one add cell while
 * there is room. The adapter holds no data of its own, so callers change selectMap and then call
 * refreshData to redraw.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.ImageBitmap;

/**
 * 图片适配器
 */
public class ImageSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    public ImageSelectAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Counts the selected images plus the add cell, capped at two. No images gives 1 (just the
        // add cell), one image gives 2, and two images give 2 with no add cell.
        return ImageBitmap.selectMap.size() == 2 ? 2 : ImageBitmap.selectMap.size() + 1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageSelectViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bitmap, parent, false);
            holder = new ImageSelectViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_select_view);
            convertView.setTag(holder);
        } else {
            holder = (ImageSelectViewHolder) convertView.getTag();
        }
        // Reset to visible first, because a recycled view may have been hidden by the branch
        // below.
        holder.image.setVisibility(View.VISIBLE);
        // 最后一项显示加号图片
        if (position == ImageBitmap.selectMap.size()) {
            holder.image.setImageBitmap(BitmapFactory.decodeResource(inflater.getContext()
                    .getResources(), R.mipmap.feedback_add_img));
            if (position == 1) {// 已选一张图片时隐藏加号图片
                holder.image.setVisibility(View.GONE);
            }
        } else {
            // 显示已选图片
            holder.image.setImageBitmap(ImageBitmap.selectMap.get(position).getBitmap());
        }
        return convertView;
    }

    /**
     * 通知刷新数据
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    public class ImageSelectViewHolder {
        public ImageView image;
    }
}
