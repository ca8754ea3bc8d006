/*
 * Configures map features at startup. The walking route is drawn solid, 10 wide, in a colour from
 * resources, and a new MapConfig carrying the API key is stored in MapConfigManager. Location
 * debug mode is turned on exactly when the build is not a release.
 */
package com.cytavel.atlas.application.task.asyn;

import androidx.core.content.ContextCompat;

import com.cytavel.mapbundle.LocationManager;
import com.cytavel.mapbundle.MapConfig;
import com.cytavel.mapbundle.MapConfigManager;
import com.cytavel.mapbundle.overlay.WalkOverlayStyleManager;
import com.cytavel.startup.task.Task;
import com.jingyao.freight.R;

public class MapTask extends Task {

    private boolean isRelease;

    public MapTask(boolean isRelease) {
        this.isRelease = isRelease;
    }

    /**
     * 地图相关配置
     */
    private void initMap() {
        WalkOverlayStyleManager.getInstance()
                .setDashed(false)
                .setLineWidth(10.0f)
                .setLineColor(ContextCompat.getColor(mContext, R.color.color_walk_route));
        MapConfig mapConfig = new MapConfig();
        mapConfig.setApiKey("YOUR_MAP_API_KEY"); //apiKey
        MapConfigManager.getInstance().setConfig(mapConfig);

        // The flag is inverted: a non-release build (isRelease false) calls setDebug(true).
        LocationManager.getInstance()
                .setDebug(!isRelease);
    }

    @Override
    public void run() {
        initMap();
    }
}
