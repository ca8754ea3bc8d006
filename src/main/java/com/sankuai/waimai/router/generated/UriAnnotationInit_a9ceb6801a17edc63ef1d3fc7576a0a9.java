/*
 * Registers two transit code paths, an order detail page and a home page, each mapped to an
 * activity class name with two empty leading strings and false.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_a9ceb6801a17edc63ef1d3fc7576a0a9 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/transitcode/order_detail", "com.cytavel.transitcode.business.order.TransitOrderDetailActivity", false);
        handler.register("", "", "/transitcode/home", "com.cytavel.transitcode.TransitMainActivity", false);
    }
}
