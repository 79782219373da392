/*
 * Shows a list of notices, each row with a title, an audio button and a print button. When a
 * notice's DOWNLOAD_STATUS is "1", a tap plays or pauses the row's AudioPlayer. Otherwise the file
 * is downloaded into the app's external "gzsData" folder and played when the download ends. The
 * adapter keeps every player it creates in one list, so starting one player pauses the others and
 * stopPlaying can pause them all. Play icons are reset through the layout manager, so
 * setLayoutManager must be called before any pause. While a player plays, a PlayThread moves its
 * progress bar forward every 100 ms.
 */
package cn.com.taltenia.fdbl.ui.activity.record.gzs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.db.table.TNoticeDB;
import cn.com.taltenia.fdbl.system.ActivityStack;
import cn.com.taltenia.fdbl.system.config.ServerUrls;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.utils.AudioPlayer;
import cn.com.taltenia.fdbl.utils.FileDownloader;
import cn.com.taltenia.fdbl.utils.ToastUtils;
import cn.com.taltenia.fdbl.widget.BGAProgressBar;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseRecyclerAdapter {

    /**
     * Cast to Activity for runOnUiThread in the download callbacks and in PlayThread, so it must
     * be an Activity; it also inflates rows and builds the print Intent.
     */
    private final Context context;

    /**
     * Kept as passed, not copied, and read by position on each bind, so later changes the caller
     * makes show up on the next bind.
     */
    private final List<TNoticeDB> notices;

    /**
     * Only resetPlayButton reads this, to find the row holders now on screen.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Holds every player made by bindNotice. A player leaves the list only when its holder is
     * rebound while that player is not playing, so a player that keeps sounding can still be
     * paused from here.
     */
    private final List<AudioPlayer> players = new ArrayList<>();

    /**
     * Sent to the PDF screen as the "blid" extra.
     */
    private final String blId;

    class NoticeViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private final TextView titleView;
        private final ImageButton audioButton;
        private final TextView printButton;
        private final BGAProgressBar downloadProgress;
        private final BGAProgressBar playProgress;
        /**
         * Compared by identity in the download callback to tell whether this holder has since been
         * rebound to another notice.
         */
        private TNoticeDB notice;
        private AudioPlayer player;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_gzs_title);
            audioButton = itemView.findViewById(R.id.btn_gzs_audio);
            printButton = itemView.findViewById(R.id.btn_gzs_print);
            downloadProgress = itemView.findViewById(R.id.pb_down);
            playProgress = itemView.findViewById(R.id.pb_play);

            // 设置点击监听器
            audioButton.setOnClickListener(this);
            printButton.setOnClickListener(this);
        }

        /**
         * Called by bindNotice once a fresh player exists; click handling reads the notice and
         * player stored here.
         */
        public void bind(TNoticeDB notice, AudioPlayer audioPlayer, PlayThread playThread) {
            this.notice = notice;
            this.player = audioPlayer;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_gzs_audio:
                    // Without a FILE_ID there is nothing to download or play, so the tap ends with
                    // a toast.
                    if (TextUtils.isEmpty(notice.getFILE_ID())) {
                        ToastUtils.showShortToast("暂无音频文件");
                        return;
                    }
                    handleAudioClick(notice);
                    break;

                case R.id.btn_gzs_print:
                    // 打印PDF文件
                    Intent intent = new Intent(context, GzsPdfActivity.class);
                    // The notice's PDF id and name and the adapter's record id go to
                    // GzsPdfActivity as extras.
                    intent.putExtra("bl_gzs_id", notice.getPDF_FILE_ID());
                    intent.putExtra("bl_gzs_name", notice.getPDF_FILE_NAME());
                    intent.putExtra("blid", blId);
                    ActivityStack.getTopActivity().startActivity(intent);
                    break;
            }
        }

        private void handleAudioClick(TNoticeDB notice) {
            // Only the exact string "1" counts as downloaded; null, "0" or any other value starts
            // a download.
            if ("1".equals(notice.getDOWNLOAD_STATUS())) {
                // 音频文件已存在，切换播放状态
                togglePlayback();
                downloadProgress.setVisibility(View.INVISIBLE);
                audioButton.setVisibility(View.VISIBLE);
            } else {
                // 音频文件不存在，开始下载
                KLog.e("没有存在");
                // The button is hidden while the bar is shown, so the same row can't start a
                // second download.
                downloadProgress.setVisibility(View.VISIBLE);
                audioButton.setVisibility(View.INVISIBLE);
                downloadAudio(notice);
            }
        }

        /**
         * Pauses this player if it plays. Otherwise it first pauses every other playing player and
         * resets its icon, then plays this one. Example: row A plays and row B is tapped, so A
         * pauses and gets the play icon if it is on screen, then B starts.
         */
        private void togglePlayback() {
            if (player.isPlaying()) {
                player.pause();
                audioButton.setImageResource(R.mipmap.bl_gzc_paly);
            } else {
                // 暂停所有正在播放的音频
                for (int i = 0; i < players.size(); i++) {
                    if (players.get(i).isPlaying()) {
                        players.get(i).pause();
                        resetPlayButton(players.get(i));
                        playProgress.setProgress(player.getCurrentPosition());
                    }
                }

                player.play();
                audioButton.setImageResource(R.mipmap.bl_gzc_stop);
                // The duration becomes the bar's maximum, so the positions PlayThread posts fill
                // the bar in proportion.
                int duration = player.getDuration();
                playProgress.setMax(duration);
                // 启动播放进度更新线程
                new PlayThread(context, player, playProgress, audioButton, downloadProgress).start();
            }
        }

        /**
         * The URL is the data-by-id base URL plus "fid=" and the FILE_ID. The file is saved under
         * the external "gzsData" folder with FILE_NAME, the same path that bindNotice and
         * onSuccess load from.
         */
        private void downloadAudio(TNoticeDB notice) {
            KLog.e("mp3 下载地址：" + ServerUrls.getInstance().getDataByIdUrl() + "fid=" + notice.getFILE_ID());
            FileDownloader.getInstance().download(ServerUrls.getInstance().getDataByIdUrl() + "fid=" + notice.getFILE_ID(),
                    AppContext.getInstance().getExternalFilesDir("gzsData").getPath(), notice.getFILE_NAME(), new FileDownloader.DownloadListener() {
                        @Override
                        public void onSuccess() {
                            // The status is set on the shared notice object, so any later bind of
                            // this notice loads the file instead of downloading it again.
                            notice.setDOWNLOAD_STATUS("1");
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The row may have scrolled and been rebound to another notice
                                    // during the download; then only the status change above stays
                                    // and this row's views and player are left alone.
                                    if (NoticeViewHolder.this.notice != notice) {
                                        return;
                                    }
                                    audioButton.setVisibility(View.VISIBLE);
                                    downloadProgress.setVisibility(View.INVISIBLE);
                                    player.load(AppContext.getInstance().getExternalFilesDir("gzsData") + "/" + notice.getFILE_NAME());
                                    // Playback starts right after loading, so one tap both
                                    // downloads and plays.
                                    togglePlayback();
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress) {
                            downloadProgress.setProgress(progress);
                        }

                        @Override
                        public void onDownloadFailed() {
                            // Status "0" makes the next tap try the download again.
                            notice.setDOWNLOAD_STATUS("0");
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    downloadProgress.setVisibility(View.INVISIBLE);
                                    audioButton.setVisibility(View.VISIBLE);
                                    ToastUtils.showShortToast("音频下载失败");
                                }
                            });
                        }
                    });
        }
    }

    public NoticeAdapter(Context context, List<TNoticeDB> notices, String blId) {
        this.context = context;
        this.notices = notices;
        this.blId = blId;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return newViewHolder(view);
    }

    public NoticeViewHolder newViewHolder(View view) {
        return new NoticeViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return inflateHolder(parent, viewType, isItem);
    }

    public NoticeViewHolder inflateHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.rcy_item_gzs, parent, false);
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindNotice((NoticeViewHolder) holder, position, isItem);
    }

    public void bindNotice(NoticeViewHolder holder, int position, boolean isItem) {
        TNoticeDB notice = notices.get(position);
        holder.titleView.setText(notice.getTITLE());
        // Every bind creates a fresh player; the holder's old one is freed unless it is playing.
        // When playback completes, it resets this holder's button to play and its progress to 0.
        if (holder.player != null && !holder.player.isPlaying()) {
            holder.player.release();
            players.remove(holder.player);
        }
        AudioPlayer audioPlayer = new AudioPlayer();
        audioPlayer.setCompletionListener(new AudioPlayer.CompletionListener() {
            @Override
            public void onPlaybackComplete(MediaPlayer mp) {
                holder.audioButton.setImageResource(R.mipmap.bl_gzc_paly);
                holder.playProgress.setProgress(0);
            }
        });
        // Only downloaded notices are loaded here; the rest are loaded in the download success
        // callback.
        if ("1".equals(notice.getDOWNLOAD_STATUS())) {
            audioPlayer.load(AppContext.getInstance().getExternalFilesDir("gzsData") + "/" + notice.getFILE_NAME());
        }
        // Registered so togglePlayback and stopPlaying can reach this player even after its row
        // scrolls away.
        players.add(audioPlayer);
        holder.bind(notice, audioPlayer, null);
    }

    @Override
    public int getAdapterItemCount() {
        return notices.size();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Pauses every playing player and resets the icons of the rows on screen; progress bars keep
     * their positions.
     */
    public void stopPlaying() {
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).isPlaying()) {
                players.get(i).pause();
                resetPlayButton(players.get(i));
            }
        }
    }

    private void resetPlayButton(AudioPlayer p) {
        // Only children now laid out are checked, matched by player identity. A player whose row
        // was rebound matches no holder, so no icon changes for it.
        for (int j = 0; j < layoutManager.getChildCount(); j++) {
            View child = layoutManager.getChildAt(j);
            // Each child's parent is the RecyclerView, which maps the view back to its holder.
            RecyclerView.ViewHolder vh = ((RecyclerView) child.getParent()).getChildViewHolder(child);
            if (vh instanceof NoticeViewHolder && ((NoticeViewHolder) vh).player == p) {
                ((NoticeViewHolder) vh).audioButton.setImageResource(R.mipmap.bl_gzc_paly);
            }
        }
    }

    // 更新播放进度的线程
    class PlayThread extends Thread {
        private final AudioPlayer player;
        private final Context context;
        private final BGAProgressBar playProgress;
        private final ImageButton playButton;
        private final BGAProgressBar downloadProgress;

        public PlayThread(Context context, AudioPlayer player, BGAProgressBar playProgress, ImageButton playButton, BGAProgressBar downloadProgress) {
            this.player = player;
            this.context = context;
            this.playProgress = playProgress;
            this.playButton = playButton;
            this.downloadProgress = downloadProgress;
        }

        @Override
        public void run() {
            // The loop ends as soon as isPlaying turns false, on pause or on completion; each pass
            // posts one UI update.
            while (player != null && player.isPlaying()) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playProgress.setProgress(player.getCurrentPosition());
                        // Keeps the button shown and the download bar hidden for as long as
                        // playback lasts.
                        playButton.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.INVISIBLE);
                    }
                });
                try {
                    // A 100 ms pause gives about ten progress updates per second.
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
