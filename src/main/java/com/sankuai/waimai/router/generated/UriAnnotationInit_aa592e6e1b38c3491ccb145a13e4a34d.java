/*
 * Registers 26 express and hitch paths on the handler the router passes to init. Most map a path
 * to an activity class written as a string; three instead pass a handler object built right here,
 * and five attach a new LoginInterceptor as a sixth argument. Every call uses two empty leading
 * strings and false, and the calls run in the listed order.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.hitch.business.home.HitchMainUriHandler;
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper;
import com.cytavel.support.router.intercepter.LoginInterceptor;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_aa592e6e1b38c3491ccb145a13e4a34d implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        // Activity targets are plain strings, so the compiler does not check them: renaming or
        // moving one of these classes leaves its entry here pointing at the old name.
        handler.register("", "", "/express/sender/support/value", "com.cytavel.express.business.publish.insurance.ExpressValueActivity", false);
        // Each interceptor-bearing call builds its own LoginInterceptor, so the five protected
        // paths in this file hold five separate instances rather than one shared object.
        handler.register("", "", "/express/sender/order/publish", "com.cytavel.express.business.publish.SenderPublishActivity", false, new LoginInterceptor());
        handler.register("", "", "/express/receiver/info", "com.cytavel.express.business.publish.info.ReceiverInfoActivity", false, new LoginInterceptor());
        handler.register("", "", "/express/user/info", "com.cytavel.express.business.publish.info.UserInfoActivity", false, new LoginInterceptor());
        handler.register("", "", "/express/sender/info", "com.cytavel.express.business.publish.info.SenderInfoActivity", false, new LoginInterceptor());
        handler.register("", "", "/express/sender/fee", "com.cytavel.express.business.publish.fee.ExpressFeeActivity", false);
        handler.register("", "", "/express/driver_refuse", "com.cytavel.express.business.driver.order.ExpressOrderRefuseActivity", false);
        handler.register("", "", "/express/driver/verify", "com.cytavel.express.business.driver.order.ExpressVerificationCodeActivity", false);
        handler.register("", "", "/express/order/cancel", "com.cytavel.express.business.order.cancel.ExpressOrderCancelActivity", false);
        // The sender pre-order and match pages below, like the value and fee pages above, are
        // registered without an interceptor, unlike this one.
        handler.register("", "", "/express/sender/order", "com.cytavel.express.business.order.detail.SenderOrderActivity", false, new LoginInterceptor());
        handler.register("", "", "/hbirdhome", "com.cytavel.express.business.home.ExpressHomeActivity", false);
        handler.register("", "", "/express_third_pageHome", "com.cytavel.express.business.home.H5WebActivity", false);
        handler.register("", "", "/express/sender/preOrder", "com.cytavel.express.business.match.ExpressInviteDriverActivity", false);
        handler.register("", "", "/express/sender/match", "com.cytavel.express.business.match.ExpressSenderMatchActivity", false);
        handler.register("", "", "/hitch/frequent", "com.cytavel.hitch.business.searchaddress.FrequentAddressActivity", false);
        handler.register("", "", "/hitch/pax/publish", "com.cytavel.hitch.business.publish.passenger.HitchPublishPaxActivity", false);
        handler.register("", "", "/hitch/security/oneKeyReportPolice", "com.cytavel.hitch.business.securitycenter.OneKeyReportPoliceActivity", false);
        handler.register("", "", "/chat/detail", "com.cytavel.hitch.business.im.chat.HitchChatActivity", false);
        // This path has no leading slash and no segments, unlike its neighbours; it is passed
        // exactly as written.
        handler.register("", "", "DriverAutoReceiveOrder", "com.cytavel.hitch.business.order.details.newdriver.autoreceiver.HitchDriverAutoReceiveOrderSettingsActivity", false);
        handler.register("", "", "/hitch_driver_pool_after_order", "com.cytavel.hitch.business.order.details.pool.HitchDriverPoolAfterOrderDetailActivity", false);
        // A handler object takes the place of the class-name string here, so its constructor runs
        // whenever init runs, and a missing class fails the build.
        handler.register("", "", "/hitch/order/detail", new HitchOrderDetailPassengerActivityHelper(), false);
        handler.register("", "", "/hitch/passenger/pre/order/detail", "com.cytavel.hitch.business.order.details.pre.HitchOrderDetailPassengerPreActivity", false);
        // This path and /hitch on the next line both reach HitchMainUriHandler, but each call
        // constructs a new one, so the two paths never share an instance or its state.
        handler.register("", "", "/hitchhome", new HitchMainUriHandler(), false);
        handler.register("", "", "/hitch", new HitchMainUriHandler(), false);
        handler.register("", "", "/hitch/driver/seek", "com.cytavel.hitch.business.seek.HitchDriverSeekOrderActivity", false);
        handler.register("", "", "/hitch_match_driver_route_select", "com.cytavel.hitch.business.match.route.HitchMatchDriverRouteSelectActivity", false);
    }
}
