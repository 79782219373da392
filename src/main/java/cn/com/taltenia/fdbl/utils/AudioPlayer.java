package cn.com.taltenia.fdbl.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 音频播放 for the notice (告知书) recordings. getInstance() is the player shared by the record
 * screens; list rows create their own with new AudioPlayer().
 */
public class AudioPlayer {

    private static AudioPlayer instance;

    private MediaPlayer mediaPlayer;
    private String filePath;
    private CompletionListener completionListener;

    public interface CompletionListener {
        void onPlaybackComplete(MediaPlayer mp);
    }

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void setCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    /**
     * Prepares the file for play(); the old file, if any, is dropped. A file that can't be opened
     * leaves the player empty.
     */
    public void load(String path) {
        releasePlayer();
        filePath = path;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onPlaybackComplete(mp);
                }
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    /**
     * Loads path unless it is the file already loaded, so a paused file resumes where it stopped.
     */
    public void setFilePath(String path) {
        if (mediaPlayer == null || path == null || !path.equals(filePath)) {
            load(path);
        }
    }

    public void play() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Position in ms; 0 with nothing loaded.
     */
    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    /**
     * Length in ms; 0 with nothing loaded.
     */
    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    /**
     * Stops and frees the player; a later setFilePath or load starts afresh.
     */
    public void release() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        filePath = null;
    }
}
