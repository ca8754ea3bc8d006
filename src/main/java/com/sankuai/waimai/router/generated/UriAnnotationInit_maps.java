package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/** The maps and vehicle part's pages: trip evaluation and the driver's navigation settings. */
public class UriAnnotationInit_maps implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/vehicle/evaluation", "com.cytavel.vehicle.middle.evaluation.activity.EvaluationActivity", false);
        handler.register("", "", "/map/navi/setting", "com.cytavel.mapcommon.ui.activity.VehicleNaviSettingActivity", false);
    }
}
