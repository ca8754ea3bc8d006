/*
 * Startup task that initialises HelloExoMediaPlayer, turns on play recording with at most 100
 * stored records, and returns true from needWait.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.library.exoplayer.HelloExoMediaPlayer;
import com.cytavel.startup.task.MainTask;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.record.PlayRecordManager;

public class PlayerTask extends MainTask {

    @Override
    public boolean needWait() {
        return true;
    }
    @Override
    public void run() {
        HelloExoMediaPlayer.init(mContext);
        PlayerConfig.playRecord(true);
        PlayRecordManager.setRecordConfig(new PlayRecordManager.RecordConfig.Builder().
                setMaxRecordCount(100).
                build());
        System.currentTimeMillis();
    }
}
