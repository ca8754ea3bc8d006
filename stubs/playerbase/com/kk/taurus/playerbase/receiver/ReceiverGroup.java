// Stand-in for PlayerBase (com.kk.taurus.playerbase, a video player library the registry does not serve): the
// video view plays through Android's own VideoView; covers get the player and receiver events.
package com.kk.taurus.playerbase.receiver;

import java.util.LinkedHashMap;
import java.util.Map;

/** The covers of one video view, by key. */
public class ReceiverGroup {
    private final LinkedHashMap<String, BaseCover> receivers = new LinkedHashMap<>();

    public void addReceiver(String key, BaseCover receiver) {
        receivers.put(key, receiver);
    }

    public void removeReceiver(String key) {
        receivers.remove(key);
    }

    public BaseCover getReceiver(String key) {
        return receivers.get(key);
    }

    public Map<String, BaseCover> getReceivers() {
        return receivers;
    }
}
