/*
 * Registers 32 user, wallet and home-page paths on the handler passed to init. Several pages are
 * reachable by two paths naming the same target, such as /coupon and /user/myCoupon. Targets are
 * either activity class names as strings or objects built here (FeedBackHandler,
 * UserInfoFlutterHandler, VipRoute and three page classes), and ten calls attach a fresh
 * LoginInterceptor.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.platform.pages.MePage;
import com.cytavel.platform.pages.TravelPage;
import com.cytavel.platform.pages.WalletPage;
import com.cytavel.support.router.intercepter.LoginInterceptor;
import com.cytavel.userbundle.business.feedback.FeedBackHandler;
import com.cytavel.userbundle.business.flutter.UserInfoFlutterHandler;
import com.cytavel.userbundle.business.vip.refactory.VipRoute;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_e2325c73d37dbd59767ecdc0088f79c5 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        // This path and /message_center on the next line open the same activity, and both carry a
        // LoginInterceptor, so neither alias reaches the page without passing through an
        // interceptor.
        handler.register("", "", "/user/message", "com.cytavel.userbundle.business.unreadmessage.MessageIMActivity", false, new LoginInterceptor());
        handler.register("", "", "/message_center", "com.cytavel.userbundle.business.unreadmessage.MessageIMActivity", false, new LoginInterceptor());
        handler.register("", "", "/user/cancellationComplete", "com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity", false);
        handler.register("", "", "/user_list/delete_account_rule", "com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity", false);
        handler.register("", "", "/user_list/delete_account_select", "com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountSelectActivity", false);
        handler.register("", "", "/user/cancellation", "com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity", false);
        handler.register("", "", "/user/thirdAuth", "com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity", false);
        // /user/autonymfast and /certification on the next line share one activity, and unlike the
        // message pair neither attaches an interceptor.
        handler.register("", "", "/user/autonymfast", "com.cytavel.userbundle.business.autonym.system.AutonymFastActivity", false);
        handler.register("", "", "/certification", "com.cytavel.userbundle.business.autonym.system.AutonymFastActivity", false);
        handler.register("", "", "/suggestions/detail", new FeedBackHandler(), false);
        handler.register("", "", "/consumer/details", "com.cytavel.userbundle.business.wallet.persondetail.PersonDetailActivity", false);
        handler.register("", "", "/red_packet_detail", "com.cytavel.userbundle.business.redpacket.detail.RedPacketDetailActivity", false);
        handler.register("", "", "/user/redPacket", "com.cytavel.userbundle.business.redpacket.home.KtRedPacketActivity", false);
        // Both coupon aliases, here and on the next line, attach their own LoginInterceptor
        // instance.
        handler.register("", "", "/coupon", "com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity", false, new LoginInterceptor());
        handler.register("", "", "/user/myCoupon", "com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity", false, new LoginInterceptor());
        handler.register("", "", "/user/changeMobile", "com.cytavel.userbundle.business.changemobile.ChangeMobileActivity", false);
        handler.register("", "", "/user_bundle/business/certificate_result", "com.cytavel.userbundle.business.certificatephone.CertificateResultReconfirmActivity", false);
        // BalanceDetailActivity is registered here as well as under /balance_bundle/info in
        // another init class, so it has two paths.
        handler.register("", "", "/balance/detail", "com.cytavel.balance.business.balancedetail.BalanceDetailActivity", false);
        // All three medal paths, the two detail aliases and the home page, attach an interceptor.
        handler.register("", "", "/user/medalDetail", "com.cytavel.userbundle.business.medal.details.MedalDetailsActivity", false, new LoginInterceptor());
        handler.register("", "", "/medal_detail", "com.cytavel.userbundle.business.medal.details.MedalDetailsActivity", false, new LoginInterceptor());
        handler.register("", "", "/user/medalHome", "com.cytavel.userbundle.business.medal.home.MedalHomeActivity", false, new LoginInterceptor());
        // Each of these two paths gets its own UserInfoFlutterHandler instance, constructed when
        // init runs.
        handler.register("", "", "/userPlatform/user_info_list", new UserInfoFlutterHandler(), false);
        handler.register("", "", "/userPlatform/user_info_download", new UserInfoFlutterHandler(), false);
        handler.register("", "", "/ride_history_service", "com.cytavel.userbundle.business.ridehistory.service.RideHistoryServiceActivity", false);
        // Unlike the other paths in this file, this one has no leading slash.
        handler.register("", "", "personCenter/myInfo", "com.cytavel.userbundle.business.setinfo.SetInfoActivity", false);
        // VipRoute is an object target with an interceptor, as are the two WalletPage entries
        // below; the MePage and TravelPage entries are registered without one.
        handler.register("", "", "/member_center", new VipRoute(), false, new LoginInterceptor());
        handler.register("", "", "/user/login", "com.cytavel.userbundle.business.login.LoginActivity", false);
        handler.register("", "", "/home/wallet", new WalletPage(), false, new LoginInterceptor());
        handler.register("", "", "/wallet", new WalletPage(), false, new LoginInterceptor());
        handler.register("", "", "/home/me", new MePage(), false);
        handler.register("", "", "/mine", new MePage(), false);
        handler.register("", "", "/home/travel", new TravelPage(), false);
    }
}
