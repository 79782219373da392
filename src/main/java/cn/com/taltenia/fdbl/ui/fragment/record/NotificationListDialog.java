/*
 * Lists stored notices that carry an audio file. The first tap on a notice downloads its file;
 * once the file is on disk, later taps toggle playback. loadNotices reads all rows, marks each one
 * "1" or "0" according to whether its file exists in the "gzsData" external files directory, and
 * allocates progress and playing-flag arrays the same length as the list. It hands these arrays to
 * NoticeListAdapter, which draws from them. Download callbacks write into the same arrays and
 * refresh the adapter on the UI thread, and the listener set through setPlayStateListener is told
 * the player state after each play or pause.
 */
package cn.com.taltenia.fdbl.ui.fragment.record;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.TNoticeDB;
import cn.com.taltenia.fdbl.db.tableutil.TNoticeDBUtils;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.ui.adapter.NoticeListAdapter;
import cn.com.taltenia.fdbl.utils.AudioPlayer;
import cn.com.taltenia.fdbl.utils.SupervisionPrefs;
import cn.com.taltenia.fdbl.utils.FileDownloader;

import com.common.log.LogHelper;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.List;

public class NotificationListDialog extends DialogFragment {

    private List<TNoticeDB> notices;
    private ListView listView;
    private NoticeListAdapter noticeAdapter;
    private View rootView;
    /**
     * Last progress value reported for each list position; shared with the adapter.
     */
    private int[] downloadProgress;
    /**
     * Per position, whether this dialog started playback for that row; shared with the adapter.
     */
    private boolean[] playingFlags = null;
    private PlayStateListener playStateListener;

    private void downloadFile(final int position) {
        // The URL is the configured base with "fid=" plus the file id. The file is saved under
        // FILE_NAME in the same "gzsData" directory that loadNotices checks and playback reads.
        String downUrl = SupervisionPrefs.getBatUrl() + "fid=" + notices.get(position).getFILE_ID();
        String filePath = AppContext.getInstance().getExternalFilesDir("gzsData").getPath();
        String fileName = notices.get(position).getFILE_NAME();
        FileDownloader.getInstance().download(downUrl, filePath, fileName, new FileDownloader.DownloadListener() {
            @Override
            public void onSuccess() {
                LogHelper.log("下载成功", " -下载成功-" + position);
                // Status "1" lets the next tap on this row play the file.
                notices.get(position).setDOWNLOAD_STATUS("1");
            }

            @Override
            public void onProgress(int progress) {
                // The array is updated before the activity check, so progress is recorded even
                // when the dialog is detached; only the redraw is skipped then.
                downloadProgress[position] = progress;
                Activity activity = NotificationListDialog.this.getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noticeAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                LogHelper.log("下载失败", " -下载失败-");
                // Resetting to "0" lets a later tap start the download again.
                notices.get(position).setDOWNLOAD_STATUS("0");

            }
        });
    }

    private void initListView() {
        listView = (ListView) rootView.findViewById(R.id.lv_notification);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private AudioPlayer audioPlayer;

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // "0" is changed to "2" before the download starts. While a row is "2", further
                // taps neither restart the download nor try to play it.
                if (notices.get(position).getDOWNLOAD_STATUS().equals("0")) {
                    notices.get(position).setDOWNLOAD_STATUS("2");
                    downloadFile(position);
                }
                // This is checked after the download branch, so a row that was just queued (now
                // "2") is not played on the same tap.
                if (notices.get(position).getDOWNLOAD_STATUS().equals("1")) {
                    audioPlayer = AudioPlayer.getInstance();
                    ImageView stateIcon = (ImageView) view.findViewById(R.id.img_down_state);
                    audioPlayer.setFilePath(AppContext.getInstance().getExternalFilesDir("gzsData") + "/" + notices.get(position).getFILE_NAME());
                    // Toggles the row's flag and its icon together. Starting playback also closes
                    // the dialog; pausing leaves it open.
                    if (!playingFlags[position]) {
                        playingFlags[position] = true;
                        stateIcon.setImageResource(R.mipmap.audio_pause);
                        audioPlayer.play();
                        playStateListener.onPlayStateChanged(audioPlayer.isPlaying());
                        dismiss();
                    } else {
                        playingFlags[position] = false;
                        stateIcon.setImageResource(R.mipmap.audio_play);
                        audioPlayer.pause();
                        playStateListener.onPlayStateChanged(audioPlayer.isPlaying());
                    }
                }

            }
        });
    }

    private void loadNotices() {
        try {
            notices = TNoticeDBUtils.queryAll();
            // If the query returns null, no adapter is set, the list stays empty and both arrays
            // stay null.
            if (null != notices) {
                downloadProgress = new int[notices.size()];
                playingFlags = new boolean[notices.size()];
                for (TNoticeDB n : notices) {
                    // The status is rebuilt from the disk on every load, overwriting whatever
                    // value the row held before.
                    File f = new File(AppContext.getInstance().getExternalFilesDir("gzsData").getPath(), n.getFILE_NAME());
                    if (f.exists()) {
                        n.setDOWNLOAD_STATUS("1");
                    } else {
                        n.setDOWNLOAD_STATUS("0");
                    }
                }
                noticeAdapter = new NoticeListAdapter(getActivity(), notices, downloadProgress, playingFlags);
                listView.setAdapter(noticeAdapter);
            }
        } catch (DbException e) {
            // A database failure is only logged, and the list is left without an adapter.
            e.printStackTrace();
        }
    }

    public void setPlayStateListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    public interface PlayStateListener {
        void onPlayStateChanged(boolean flag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(true);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_notification_list, container, false);
        // initListView must come first, because loadNotices sets the adapter on the listView it
        // finds.
        initListView();
        loadNotices();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
