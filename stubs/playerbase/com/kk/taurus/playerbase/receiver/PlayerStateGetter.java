// Stand-in for PlayerBase (com.kk.taurus.playerbase, a video player library the registry does not serve): the
// video view plays through Android's own VideoView; covers get the player and receiver events.
package com.kk.taurus.playerbase.receiver;

/** Lets a cover read the player's state (see BaseVideoView.STATE_*) and position. */
public interface PlayerStateGetter {
    int getState();

    int getCurrentPosition();

    int getDuration();
}
