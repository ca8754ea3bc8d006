package com.cytavel.mapbundle;

/**
 * Holds the map settings given at start.
 */
public class MapConfigManager {
    private static final MapConfigManager INSTANCE = new MapConfigManager();
    private MapConfig config = new MapConfig();

    public static MapConfigManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(MapConfig config) {
        this.config = config == null ? new MapConfig() : config;
    }

    public MapConfig getConfig() {
        return config;
    }
}
