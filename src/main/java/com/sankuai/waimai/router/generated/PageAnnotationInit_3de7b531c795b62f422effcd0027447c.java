/*
 * Maps the path /hitch_passenger_publish_main to one activity class, given as a string, when the
 * router calls init with its page handler.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IPageAnnotationInit;
import com.sankuai.waimai.router.common.PageAnnotationHandler;

public class PageAnnotationInit_3de7b531c795b62f422effcd0027447c implements IPageAnnotationInit {

    @Override
    public void init(PageAnnotationHandler handler) {
        handler.register("/hitch_passenger_publish_main", "com.cytavel.hitch.business.publish.HitchPublishPassengerMainActivity");
    }
}
