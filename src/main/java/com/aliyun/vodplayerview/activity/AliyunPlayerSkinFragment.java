/*
 * Hosts an AliPlayer on a SurfaceView for one record's video. The player is created and prepared
 * with the view in onCreateView and released in onDestroyView. setSpxwDetail stores the videoUri
 * from the record's JSON and prepares it when a player exists, so the record can be handed in
 * before or after the view is created. Playback never starts by itself: the play button toggles
 * start and pause, and the screen button flips a landscape flag and reports it to a host that
 * implements OnFragSpxwReadContentIListener.
 */
package com.aliyun.vodplayerview.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.cn.aliplayer.R;

import java.io.File;

/**
 * Player tab of the video interview record: plays the record's video (videoUri of the record
 * handed in as JSON by setSpxwDetail) in a surface, with play/pause and a full-screen switch that
 * tells the host the orientation ("landscape" / "portrait").
 */
public class AliyunPlayerSkinFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private SurfaceView surfaceView;
    private ImageView playView;
    private ImageView screenView;
    private TextView stateView;
    private AliPlayer player;
    private String videoUri;
    private boolean landscape;
    /**
     * Set only when the host activity implements the interface, and null otherwise, so every use
     * checks it.
     */
    private OnFragSpxwReadContentIListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragSpxwReadContentIListener) {
            listener = (OnFragSpxwReadContentIListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_aliyun_player_skin, container, false);
        surfaceView = rootView.findViewById(R.id.surface_view);
        playView = rootView.findViewById(R.id.iv_play);
        screenView = rootView.findViewById(R.id.iv_screen);
        stateView = rootView.findViewById(R.id.tv_player_state);
        playView.setOnClickListener(this);
        screenView.setOnClickListener(this);
        initPlayer();
        return rootView;
    }

    private void initPlayer() {
        player = AliPlayerFactory.createAliPlayer(getContext());
        // Preparing only loads the source; playback waits for the play button.
        player.setAutoPlay(false);
        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                stateView.setText("");
            }
        });
        player.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                playView.setSelected(false);
            }
        });
        player.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(String message) {
                // An error shows the can't-play message and resets the play button to its paused
                // look.
                stateView.setText("视频无法播放");
                playView.setSelected(false);
            }
        });
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The player renders only while a surface exists: the surface is attached when
                // created and detached before it is destroyed.
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setDisplay(null);
            }
        });
        prepareVideo();
    }

    /** The record, as the JSON of SpxwDetail; its videoUri is the video to play. */
    public void setSpxwDetail(String spxwDetailJson) {
        videoUri = null;
        // Null or empty JSON, or JSON without videoUri, leaves videoUri null, and prepareVideo
        // then shows the no-video message.
        if (!TextUtils.isEmpty(spxwDetailJson)) {
            JSONObject detail = JSON.parseObject(spxwDetailJson);
            if (detail != null) {
                videoUri = detail.getString("videoUri");
            }
        }
        prepareVideo();
    }

    private void prepareVideo() {
        // Before onCreateView there is no player; initPlayer prepares the stored videoUri later.
        if (player == null) {
            return;
        }
        if (TextUtils.isEmpty(videoUri)) {
            stateView.setText("暂无视频");
            return;
        }
        stateView.setText("");
        // A uri such as "a.mp4" becomes DCIM/Camera/a.mp4 under external storage; anything
        // containing a slash, such as a full URL or path, is used as it is.
        UrlSource source = new UrlSource();
        // A bare file name is a video the record screen captured, kept under DCIM/Camera.
        source.setUri(videoUri.contains("/") ? videoUri : Environment.getExternalStorageDirectory()
                + File.separator + "DCIM" + File.separator + "Camera" + File.separator + videoUri);
        player.setDataSource(source);
        player.prepare();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_play) {
            if (player == null) {
                return;
            }
            if (player.isPlaying()) {
                player.pause();
                playView.setSelected(false);
            } else {
                player.start();
                // The button follows the reported state after start, so it stays unselected when
                // the player does not report playing.
                playView.setSelected(player.isPlaying());
            }
        } else if (id == R.id.iv_screen) {
            // Only the flag flips and the host is told; turning the screen is left to the host.
            landscape = !landscape;
            if (listener != null) {
                listener.onOrientation(landscape ? "landscape" : "portrait");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Syncs the flag with the real orientation, so the next tap on the screen button asks for
        // the other one.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (listener != null) {
            listener.onOrientation(landscape ? "landscape" : "portrait");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // Leaving the foreground pauses playback and shows the paused button; the player
            // itself is kept.
            player.pause();
            playView.setSelected(false);
        }
    }

    /** The host is leaving: stop the video. */
    public void onBack() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (player != null) {
            // The player belongs to the view: it is released here, and the next onCreateView
            // creates a new one.
            player.release();
            player = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnFragSpxwReadContentIListener {
        void OnFragSpxwContentInteraction();

        void onOrientation(String orientation);
    }
}
