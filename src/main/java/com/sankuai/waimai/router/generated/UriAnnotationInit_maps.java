package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/** The maps and vehicle part's pages: the driver's navigation settings. */
public class UriAnnotationInit_maps implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/map/navi/setting", "com.cytavel.mapcommon.ui.activity.VehicleNaviSettingActivity", false);
    }
}
