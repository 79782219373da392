/*
 * Lists file entries by name, placing a folder or file icon before each name according to the
 * entry's isDirectory flag. Rows are recycled through a FileViewHolder kept in the view tag, and
 * setFiles replaces the list and asks the widget to redraw.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.bean.FileInfoBean;

import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FileInfoBean> files;

    public FileListAdapter(Context context, ArrayList<FileInfoBean> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows, so the adapter can be built before any files are known.
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class FileViewHolder {
        TextView fileName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileViewHolder fileViewHolder;
        // On first use the row is inflated and its TextView is cached in the tag. Later calls take
        // the holder back from the tag and skip the lookup.
        if (convertView == null) {
            fileViewHolder = new FileViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_file, null);
            fileViewHolder.fileName = convertView.findViewById(R.id.tv_file_name);
            convertView.setTag(fileViewHolder);
        } else {
            fileViewHolder = (FileViewHolder) convertView.getTag();
        }
        // Both branches set the left drawable, because a recycled row may still carry the icon of
        // the other kind of entry.
        if (files.get(position).isDirectory) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.folder);
            fileViewHolder.fileName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
                    null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.file);
            fileViewHolder.fileName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
                    null);
        }
        fileViewHolder.fileName.setText(files.get(position).fileName);
        return convertView;
    }

    public void setFiles(ArrayList<FileInfoBean> files){
        this.files = files;
        notifyDataSetChanged();
    }
}
