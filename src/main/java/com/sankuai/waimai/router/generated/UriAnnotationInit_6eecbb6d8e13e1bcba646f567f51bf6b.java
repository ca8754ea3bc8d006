/*
 * Registers three freight driver paths, each mapped to an activity class given as a string, with
 * two empty leading strings and false; only the first path starts with a slash.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_6eecbb6d8e13e1bcba646f567f51bf6b implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/freight/driver/verify", "com.cytavel.freight.order.verify.FreightVerificationCodeActivity", false);
        handler.register("", "", "freight/driver/pre/orderdetail", "com.cytavel.freight.order.pre.FreightPreOrderDetailActivity", false);
        handler.register("", "", "freight/driver/after/orderdetail", "com.cytavel.freight.order.after.FreightAfterOrderDetailActivity", false);

    }
}
