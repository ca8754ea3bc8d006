// Stand-in for PlayerBase (com.kk.taurus.playerbase, a video player library the registry does not serve): the
// video view plays through Android's own VideoView; covers get the player and receiver events.
package com.kk.taurus.playerbase.entity;

import java.io.Serializable;

/** What to play: a URL or file path. */
public class DataSource implements Serializable {
    private String data;

    public DataSource() {
    }

    public DataSource(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
