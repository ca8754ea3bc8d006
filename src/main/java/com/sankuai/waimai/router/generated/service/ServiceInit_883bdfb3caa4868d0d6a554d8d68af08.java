/*
 * Registers the user bundle's remote services, its home page hooks and a few platform services
 * with the ServiceLoader. Most entries use the implementation's full class name as the key. Four
 * use fixed string keys instead, and callers must pass those exact strings. Only three entries set
 * the singleton flag: ILocalCityInfoService, IUserAccountService and IAccountService. Those
 * implementations are shared, and the rest are built on each lookup.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_883bdfb3caa4868d0d6a554d8d68af08 {
    public static void init() {
        ServiceLoader.put(com.cytavel.user.service.services.message.IUserMessageService.class, "com.cytavel.userbundle.remote.service.message.MessageServiceImpl", com.cytavel.userbundle.remote.service.message.MessageServiceImpl.class, false);
        // When the key is the class name, renaming the implementation class must also change this
        // key string, because lookups by key compare the string, not the class.
        ServiceLoader.put(com.cytavel.user.service.services.deposit.IUserDepositService.class, "com.cytavel.userbundle.remote.service.bankdeposiit.BankDepositServiceImpl", com.cytavel.userbundle.remote.service.bankdeposiit.BankDepositServiceImpl.class, false);
        ServiceLoader.put(com.cytavel.user.service.services.account.check.IUserAccountCheckService.class, "com.cytavel.userbundle.remote.service.account.check.UserAccountCheckServiceImpl", com.cytavel.userbundle.remote.service.account.check.UserAccountCheckServiceImpl.class, false);
        // IWXService, and later IAccountService and IMainSubPageRouterService, come from the
        // platform packages but are bound here alongside the user services.
        ServiceLoader.put(com.cytavel.platform.service.common.wxservice.IWXService.class, "com.cytavel.platform.services.wx.WxServiceImpl", com.cytavel.platform.services.wx.WxServiceImpl.class, false);
        ServiceLoader.put(com.cytavel.user.service.services.exceptiontips.IExceptionTipsService.class, "com.cytavel.userbundle.remote.service.exceptiontips.ExceptionTipsServiceImpl", com.cytavel.userbundle.remote.service.exceptiontips.ExceptionTipsServiceImpl.class, false);
        ServiceLoader.put(com.cytavel.user.service.services.pay.IPayService.class, "com.cytavel.userbundle.remote.service.pay.UserPayServiceImpl", com.cytavel.userbundle.remote.service.pay.UserPayServiceImpl.class, false);
        // Fixed key "USERModuleServiceImplKey" rather than a class name; callers fetching the user
        // module service by key must pass this exact string.
        ServiceLoader.put(com.cytavel.user.service.IUserModuleService.class, "USERModuleServiceImplKey", com.cytavel.userbundle.remote.UserModuleServiceImpl.class, false);
        ServiceLoader.put(com.cytavel.user.service.services.cache.IUserInfoCacheService.class, "com.cytavel.userbundle.remote.service.user.UserInfoCacheServiceImpl", com.cytavel.userbundle.remote.service.user.UserInfoCacheServiceImpl.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService.class, "com.cytavel.userbundle.remote.UserHomeRegisterTabServiceImpl", com.cytavel.userbundle.remote.UserHomeRegisterTabServiceImpl.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.IHomePageLoadService.class, "com.cytavel.userbundle.business.wallet.homev2.WalletHomePageLoadCallback", com.cytavel.userbundle.business.wallet.homev2.WalletHomePageLoadCallback.class, false);
        // The coupon store adapter fills the "homepage_promotion" BaseView slot. A second BaseView
        // entry with this key from another module would replace one of the two, depending on which
        // init runs last.
        ServiceLoader.put(com.cytavel.adapter.compose.BaseView.class, "homepage_promotion", com.cytavel.userbundle.business.coupon.homepage.HomePageCouponStoreAdapterImp.class, false);
        ServiceLoader.put(com.cytavel.user.service.services.clip.IPinCodeService.class, "com.cytavel.userbundle.remote.clip.PinCodeServiceImpl", com.cytavel.userbundle.remote.clip.PinCodeServiceImpl.class, false);
        ServiceLoader.put(com.cytavel.user.service.services.walletb.IBWalletPageService.class, "com.cytavel.userbundle.remote.service.walletpage.BWalletPageServiceImpl", com.cytavel.userbundle.remote.service.walletpage.BWalletPageServiceImpl.class, false);
        // Like the user module service, this advert loader uses a fixed key,
        // "LoadAdvertServiceImplKey", instead of its class name.
        ServiceLoader.put(com.cytavel.user.service.IUserLoadAdvertService.class, "LoadAdvertServiceImplKey", com.cytavel.userbundle.remote.LoadAdvertServiceImpl.class, false);
        // First of the three singleton entries, so local city data is served by one shared
        // instance across lookups.
        ServiceLoader.put(com.cytavel.user.service.services.localcity.ILocalCityInfoService.class, "com.cytavel.userbundle.remote.service.localcity.LocalCityInfoServiceImpl", com.cytavel.userbundle.remote.service.localcity.LocalCityInfoServiceImpl.class, true);
        ServiceLoader.put(com.cytavel.user.service.services.account.IUserAccountService.class, "com.cytavel.userbundle.remote.service.account.AccountRemoteServiceImpl", com.cytavel.userbundle.remote.service.account.AccountRemoteServiceImpl.class, true);
        // The pin code dialog handler answers the "helloCommand" key under IHomeDialogHandler,
        // next to the advert bundle's handlers under the same interface.
        ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler.class, "helloCommand", com.cytavel.userbundle.business.clip.PinCodeDialogHandler.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.IModule.class, "com.cytavel.userbundle.UserModule", com.cytavel.userbundle.UserModule.class, false);
        // The account service is a singleton, so every caller gets the same instance and sees its
        // state.
        ServiceLoader.put(com.cytavel.platform.service.account.IAccountService.class, "com.cytavel.platform.services.HelloAccountServiceImpl", com.cytavel.platform.services.HelloAccountServiceImpl.class, true);
        ServiceLoader.put(com.cytavel.platform.service.mainpage.IMainSubPageRouterService.class, "com.cytavel.platform.pages.MainSubPageRouterServiceImpl", com.cytavel.platform.pages.MainSubPageRouterServiceImpl.class, false);
    }
}
