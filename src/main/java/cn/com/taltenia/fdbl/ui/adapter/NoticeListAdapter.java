/*
 * Renders notice audio rows, reading each row's title and download status from its database record
 * and its progress or playing flag from the caller's arrays at the same position. Rows are
 * recycled, so getView sets the visibility of both the progress bar and the icon on every bind,
 * and a reused row never keeps the state of the notice it showed before. After changing the
 * records or arrays the caller calls notifyDataSetChanged to have the rows redrawn.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.TNoticeDB;

import java.util.List;

/**
 * 告知书音频列表: title of each notice and its file state. DOWNLOAD_STATUS "0" shows the download
 * icon, "2" the progress bar with downloadProgress[position], "1" the play or pause icon after
 * playingFlags[position]. Both arrays are the caller's, indexed by list position.
 */
public class NoticeListAdapter extends BaseAdapter {

    private Context context;
    private List<TNoticeDB> notices;
    private int[] downloadProgress;
    private boolean[] playingFlags;

    public NoticeListAdapter(Context context, List<TNoticeDB> notices, int[] downloadProgress, boolean[] playingFlags) {
        this.context = context;
        this.notices = notices;
        this.downloadProgress = downloadProgress;
        this.playingFlags = playingFlags;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return notices == null ? 0 : notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);
        }
        TNoticeDB notice = notices.get(position);
        TextView title = convertView.findViewById(R.id.tv_title);
        ImageView stateIcon = convertView.findViewById(R.id.img_down_state);
        ProgressBar progressBar = convertView.findViewById(R.id.pb_download);
        title.setText(notice.getTITLE());
        String status = notice.getDOWNLOAD_STATUS();
        // The constant goes first in equals so a null status cannot throw. Null and any value
        // other than "1" or "2" fall through to the download icon.
        if ("2".equals(status)) {
            progressBar.setVisibility(View.VISIBLE);
            // downloadProgress has to cover every position, and its value is used as is against
            // the bar's maximum.
            progressBar.setProgress(downloadProgress[position]);
            stateIcon.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            stateIcon.setVisibility(View.VISIBLE);
            if ("1".equals(status)) {
                // A row that is playing shows the pause image, and an idle one shows the play
                // image.
                stateIcon.setImageResource(playingFlags[position] ? R.mipmap.audio_pause : R.mipmap.audio_play);
            } else {
                stateIcon.setImageResource(R.mipmap.audio_download);
            }
        }
        return convertView;
    }
}
