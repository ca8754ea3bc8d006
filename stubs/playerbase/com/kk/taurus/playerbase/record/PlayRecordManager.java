// Stand-in for PlayerBase (com.kk.taurus.playerbase, a video player library the registry does not serve): the
// video view plays through Android's own VideoView; covers get the player and receiver events.
package com.kk.taurus.playerbase.record;

import java.util.LinkedHashMap;
import java.util.Map;

/** Remembers the last position of each played source (at most maxRecordCount of them). */
public final class PlayRecordManager {
    private static RecordConfig config = new RecordConfig.Builder().build();
    private static final LinkedHashMap<String, Integer> records = new LinkedHashMap<String, Integer>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
            return size() > config.getMaxRecordCount();
        }
    };

    private PlayRecordManager() {
    }

    public static void setRecordConfig(RecordConfig recordConfig) {
        config = recordConfig;
    }

    public static RecordConfig getConfig() {
        return config;
    }

    public static synchronized void record(String key, int position) {
        if (key != null) records.put(key, position);
    }

    public static synchronized int getRecord(String key) {
        Integer p = key == null ? null : records.get(key);
        return p == null ? 0 : p;
    }

    public static synchronized void reset(String key) {
        if (key != null) records.remove(key);
    }

    public static final class RecordConfig {
        private final int maxRecordCount;

        private RecordConfig(int maxRecordCount) {
            this.maxRecordCount = maxRecordCount;
        }

        public int getMaxRecordCount() {
            return maxRecordCount;
        }

        public static final class Builder {
            private int maxRecordCount = 200;

            public Builder setMaxRecordCount(int maxRecordCount) {
                this.maxRecordCount = maxRecordCount;
                return this;
            }

            public RecordConfig build() {
                return new RecordConfig(maxRecordCount);
            }
        }
    }
}
