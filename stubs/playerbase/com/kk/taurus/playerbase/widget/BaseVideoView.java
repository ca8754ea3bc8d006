// Stand-in for PlayerBase (com.kk.taurus.playerbase, a video player library the registry does not serve): the
// video view plays through Android's own VideoView; covers get the player and receiver events.
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.record.PlayRecordManager;
import com.kk.taurus.playerbase.render.AspectRatio;

/** A video view with covers over it; plays through Android's VideoView. */
public class BaseVideoView extends FrameLayout implements PlayerStateGetter {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_PLAYBACK_COMPLETE = 6;

    private final VideoView videoView;
    private final FrameLayout coverContainer;
    private DataSource dataSource;
    private ReceiverGroup receiverGroup;
    private OnPlayerEventListener playerEventListener;
    private OnReceiverEventListener receiverEventListener;
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    private int state = STATE_IDLE;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        coverContainer = new FrameLayout(context);
        addView(coverContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(mp -> {
            state = STATE_PREPARED;
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED);
        });
        videoView.setOnCompletionListener(mp -> {
            state = STATE_PLAYBACK_COMPLETE;
            if (dataSource != null) PlayRecordManager.reset(dataSource.getData());
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE);
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            state = STATE_ERROR;
            if (receiverGroup != null) {
                for (BaseCover cover : receiverGroup.getReceivers().values()) cover.onErrorEvent(what, null);
            }
            return true;
        });
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        if (dataSource != null && dataSource.getData() != null) {
            videoView.setVideoURI(Uri.parse(dataSource.getData()));
            state = STATE_INITIALIZED;
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET);
        }
    }

    public void setReceiverGroup(ReceiverGroup group) {
        coverContainer.removeAllViews();
        this.receiverGroup = group;
        if (group == null) return;
        for (BaseCover cover : group.getReceivers().values()) {
            cover.bindStateGetter(this);
            cover.bindReceiverEventListener((code, bundle) -> {
                if (receiverEventListener != null) receiverEventListener.onReceiverEvent(code, bundle);
                for (BaseCover other : group.getReceivers().values()) {
                    if (other != cover) other.onReceiverEvent(code, bundle);
                }
            });
            coverContainer.addView(cover.getView(), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            cover.onCoverAttachedToWindow();
        }
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        this.playerEventListener = listener;
    }

    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        this.receiverEventListener = listener;
    }

    public void start() {
        if (PlayerConfig.isPlayRecordOpen() && dataSource != null && state != STATE_PAUSED) {
            int position = PlayRecordManager.getRecord(dataSource.getData());
            if (position > 0) videoView.seekTo(position);
        }
        boolean resume = state == STATE_PAUSED;
        videoView.start();
        state = STATE_STARTED;
        dispatchPlayerEvent(resume ? OnPlayerEventListener.PLAYER_EVENT_ON_RESUME : OnPlayerEventListener.PLAYER_EVENT_ON_START);
    }

    public void start(int msc) {
        videoView.seekTo(msc);
        start();
    }

    public void rePlay(int msc) {
        if (dataSource != null) setDataSource(dataSource);
        videoView.seekTo(msc);
        videoView.start();
        state = STATE_STARTED;
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START);
    }

    public void pause() {
        videoView.pause();
        state = STATE_PAUSED;
        record();
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE);
    }

    public void resume() {
        videoView.resume();
        start();
    }

    public void stop() {
        record();
        videoView.stopPlayback();
        state = STATE_STOPPED;
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STOP);
    }

    public void stopPlayback() {
        stop();
        state = STATE_IDLE;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return videoView.getDuration();
    }

    private void record() {
        if (PlayerConfig.isPlayRecordOpen() && dataSource != null) {
            PlayRecordManager.record(dataSource.getData(), videoView.getCurrentPosition());
        }
    }

    private void dispatchPlayerEvent(int eventCode) {
        Bundle bundle = null;
        if (playerEventListener != null) playerEventListener.onPlayerEvent(eventCode, bundle);
        if (receiverGroup != null) {
            for (BaseCover cover : receiverGroup.getReceivers().values()) cover.onPlayerEvent(eventCode, bundle);
        }
    }
}
