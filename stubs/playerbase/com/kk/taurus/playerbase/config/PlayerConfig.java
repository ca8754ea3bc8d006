// Stand-in for PlayerBase (com.kk.taurus.playerbase, a video player library the registry does not serve): the
// video view plays through Android's own VideoView; covers get the player and receiver events.
package com.kk.taurus.playerbase.config;

public final class PlayerConfig {
    private static boolean playRecord;

    private PlayerConfig() {
    }

    /** Whether the video views remember where each source was left and resume there. */
    public static void playRecord(boolean open) {
        playRecord = open;
    }

    public static boolean isPlayRecordOpen() {
        return playRecord;
    }
}
