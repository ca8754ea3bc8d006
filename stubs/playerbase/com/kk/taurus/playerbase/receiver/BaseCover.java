// Stand-in for PlayerBase (com.kk.taurus.playerbase, a video player library the registry does not serve): the
// video view plays through Android's own VideoView; covers get the player and receiver events.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/** A view laid over the video that hears the player's events and can send its own. */
public abstract class BaseCover {
    private final Context context;
    private View view;
    private OnReceiverEventListener receiverEventListener;
    private PlayerStateGetter playerStateGetter;

    public BaseCover(Context context) {
        this.context = context;
    }

    protected abstract View onCreateCoverView(Context context);

    public final View getView() {
        if (view == null) view = onCreateCoverView(context);
        return view;
    }

    protected Context getContext() {
        return context;
    }

    public void onCoverAttachedToWindow() {
    }

    public void onCoverDetachedToWindow() {
    }

    public abstract void onPlayerEvent(int eventCode, Bundle bundle);

    public abstract void onErrorEvent(int eventCode, Bundle bundle);

    public abstract void onReceiverEvent(int eventCode, Bundle bundle);

    public final void setCoverVisibility(int visibility) {
        getView().setVisibility(visibility);
    }

    protected final void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (receiverEventListener != null) receiverEventListener.onReceiverEvent(eventCode, bundle);
    }

    protected final PlayerStateGetter getPlayerStateGetter() {
        return playerStateGetter;
    }

    public final void bindReceiverEventListener(OnReceiverEventListener listener) {
        this.receiverEventListener = listener;
    }

    public final void bindStateGetter(PlayerStateGetter getter) {
        this.playerStateGetter = getter;
    }
}
