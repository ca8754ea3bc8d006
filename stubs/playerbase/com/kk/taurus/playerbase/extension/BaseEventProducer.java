// Stand-in for PlayerBase (com.kk.taurus.playerbase, a video player library the registry does not serve): the
// video view plays through Android's own VideoView; covers get the player and receiver events.
package com.kk.taurus.playerbase.extension;

/** Something that produces events for the covers (e.g. network changes) while added to a video view. */
public abstract class BaseEventProducer {
    public abstract void onAdded();

    public abstract void onRemoved();

    public abstract void destroy();
}
