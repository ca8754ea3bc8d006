/*
 * Registers a fixed table of service implementation classes with HLPlatformServiceLoader from one
 * static init method, one put call per class. Each call passes four things: the annotation type
 * that groups the entry, a string key naming that annotation and the class, a small JSON object
 * holding the annotation's name or value attribute, and the class object itself. The entries come
 * in five contiguous groups: HybridService, ThirdPartyPayService, SparrowInvocationService,
 * SparrowService and ThirdPartyAuthService. Nothing is looked up or instantiated here, so these
 * entries reach the loader only once init has run.
 */
package com.cytavel.platform.generated;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.abcpay.ABCPayPlatform;
import com.cytavel.abtest.sparrow.AbTestSparrowService;
import com.cytavel.ads.jsservice.MarketingExposeHybridService;
import com.cytavel.advertbundle.hybrid.service.HybridAdvertService;
import com.cytavel.advertbundle.hybrid.service.HybridMarketingService;
import com.cytavel.advertbundle.sparrow.OpenUrlService;
import com.cytavel.advertbundle.sparrow.OrderShareRedPacketService;
import com.cytavel.alipayauth.handler.AliPayAuthPlatform;
import com.cytavel.bifrost.jsbridge.hybrid.HybridContextService;
import com.cytavel.bifrost.jsbridge.hybrid.HybridLocationService;
import com.cytavel.bifrost.jsbridge.hybrid.HybridThirdServiceV2;
import com.cytavel.bifrost.jsbridge.hybrid.HybridUIService;
import com.cytavel.bocpay.BOCPayPlatform;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridBusinessService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridNavBarService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridPayService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridShareService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridSystemService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridThirdPayServie;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridThirdService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridUBTBridgeService;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridUserService;
import com.cytavel.ccbpay.CCBPayPlatform;
import com.cytavel.cmbpay.CMBPayPlatform;
import com.cytavel.cmccauth.handler.CMCCPlatform;
import com.cytavel.component.cache.sparrow.HelloCacheSparrowService;
import com.cytavel.cuqppay.CUQPPayPlatform;
import com.cytavel.freight.hybrid.FreightHybridService;
import com.cytavel.h5offline.prerequest.PreRequestHybridService;
import com.cytavel.h5offline.track.H5PerformanceHybridService;
import com.cytavel.hitch.flutter.HitchSparrowService;
import com.cytavel.hitch.hybrid.HybridHitchService;
import com.cytavel.homepage.WebStartHandler;
import com.cytavel.identityverify.hybrid.HybridIdentityVerifyService;
import com.cytavel.messagekit.hybrid.HLMessageHybridService;
import com.cytavel.middle.ph_car_middle_bundle.flutter.CarMiddleSparrowService;
import com.cytavel.middle.poi_bundle.PoiSparrowService;
import com.cytavel.middle.securitycenter.birdge.SecurityCenterBridge;
import com.cytavel.mobtechauth.handler.MobTechPlatform;
import com.cytavel.moped.platform.route.services.HBRideSparrowRouterService;
import com.cytavel.payannotation.annotation.ThirdPartyPayService;
import com.cytavel.payservice.HybridThirdPayService;
import com.cytavel.platform.scan.internal.hybrid.ScanHybridService;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.puhui.flutter.PuhuiSparrowService;
import com.cytavel.rewardad.bridge.HybridRewardAdService;
import com.cytavel.rewardad.bridge.SparrowRewardAdService;
import com.cytavel.sparrow.ads.HBMagicCubeService;
import com.cytavel.sparrow.ads.HBMobileAdsServices;
import com.cytavel.sparrow.configcenterservice.ConfigCenterService;
import com.cytavel.sparrow.encrypt.EncryptService;
import com.cytavel.sparrow.exceptionservice.ExceptionService;
import com.cytavel.sparrow.locationservice.LocationService;
import com.cytavel.sparrow.networkservice.NetworkService;
import com.cytavel.sparrow.preferencesservice.PreferencesService;
import com.cytavel.sparrow.sharemodule.ShareService;
import com.cytavel.sparrow.tangramservice.TangramService;
import com.cytavel.sparrow.thirdauth.ThirdAuthSparrowService;
import com.cytavel.sparrow.user.UserSparrowService;
import com.cytavel.sparrow_annotation.SparrowInvocationService;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_invocation.configcenter.SparrowConfigCenterInvocation;
import com.cytavel.sparrow_invocation.exception.ISparrowExceptionInvocation;
import com.cytavel.sparrow_invocation.network.SparrowNetworkInvocation;
import com.cytavel.sparrow_invocation.share.SparrowShareInvocation;
import com.cytavel.sparrow_invocation.system.SystemService;
import com.cytavel.sparrow_invocation.tangram.SparrowTangramInvocation;
import com.cytavel.sparrow_invocation.ubt.SparrowAnalyticsInvocation;
import com.cytavel.spdbpay.SPDBPayPlatform;
import com.cytavel.thirdpartyalipay.AliPayPlatform;
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService;
import com.cytavel.userbundle.hybrid.UserHybridService;
import com.hellotravel.sinan.sparrow.CompassSparrowService;

/**
 * Has no fields and no instance members; all registration data is written inline as literals
 * inside init.
 */
public class HLPlatformServiceInit {
	/**
	 * Takes no arguments and returns nothing. In every call the first argument and the descriptor
	 * prefix of the key name the same annotation, and the class literal and the path after "@"
	 * name the same class. A new entry must keep both pairs in step, and it goes in the block of
	 * its annotation.
	 */
	public static void init() {
		// The key is the annotation's JVM type descriptor, then "@", then the class's
		// slash-separated internal name. Here it is
		// "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/hitch/hybrid/HybridHitchService".
		// The compiler never checks these strings against the class literals, so a renamed or
		// moved class must be updated in both places. The "\\/" in the source becomes "\/" at
		// runtime, a valid JSON escape for "/". A JSON parser therefore reads the name as
		// "business/hitch".
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/hitch/hybrid/HybridHitchService", "{\"name\":\"business\\/hitch\"}", HybridHitchService.class);
		// HybridService entries carry their label under the JSON key "name". The
		// SparrowInvocationService and SparrowService groups further down use "value" instead, so
		// moving an entry between groups means changing that key as well as the descriptor.
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/userbundle/hybrid/UserHybridService", "{\"name\":\"business\\/user\"}", UserHybridService.class);
		// Unlike most neighbouring names, this one has no "business\/" style prefix and is a bare
		// camel-case word. Every name is passed to put exactly as written, letter case included.
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/advertbundle/hybrid/service/HybridAdvertService", "{\"name\":\"MarketingUbtEvent\"}", HybridAdvertService.class);
		// HybridMarketingService and HybridAdvertService come from the same advertbundle package
		// but get unrelated names: "business/marketing" here and the bare "MarketingUbtEvent"
		// above.
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/advertbundle/hybrid/service/HybridMarketingService", "{\"name\":\"business\\/marketing\"}", HybridMarketingService.class);
		// Among the HybridService names this is the only one with a "platform/" prefix. After JSON
		// unescaping it reads "platform/h5"; every other slash-prefixed name here starts with
		// "business/".
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/h5offline/track/H5PerformanceHybridService", "{\"name\":\"platform\\/h5\"}", H5PerformanceHybridService.class);
		// This HybridHitchService is written fully qualified because the simple name is already
		// imported from com.cytavel.hitch.hybrid for the line above. The two are different
		// classes, and their keys differ by package path.
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/h5offline/prerequest/HybridHitchService", "{\"name\":\"business\\/h5offline\"}", com.cytavel.h5offline.prerequest.HybridHitchService.class);
		// Shares the h5offline.prerequest package with the HybridHitchService registered just
		// above, yet gets the separate name "business/ajax". A class's package has no bearing on
		// the name it is given.
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/h5offline/prerequest/PreRequestHybridService", "{\"name\":\"business\\/ajax\"}", PreRequestHybridService.class);
		// Key path, class literal and import all point at the scan.internal.hybrid package; any
		// move of ScanHybridService must update all three.
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/platform/scan/internal/hybrid/ScanHybridService", "{\"name\":\"business\\/scan\"}", ScanHybridService.class);
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/messagekit/hybrid/HLMessageHybridService", "{\"name\":\"business\\/message\"}", HLMessageHybridService.class);
		// The key spells the package segment "birdge" exactly as the import does. It has to match
		// the real package path character for character, so it must not be respelled in one place
		// only.
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/middle/securitycenter/birdge/SecurityCenterBridge", "{\"name\":\"safeCenter\"}", SecurityCenterBridge.class);
		// "rewardAd" is also the value of SparrowRewardAdService in the SparrowService group. The
		// two entries differ in annotation type and in the key's descriptor prefix, so they never
		// produce the same key.
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/rewardad/bridge/HybridRewardAdService", "{\"name\":\"rewardAd\"}", HybridRewardAdService.class);
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/identityverify/hybrid/HybridIdentityVerifyService", "{\"name\":\"identityVerify\"}", HybridIdentityVerifyService.class);
		// Begins the bundlelibrary block. Its names are capitalised (Business, NavBar, Pay, Share,
		// SystemUtil, ThirdPay, Third, UBTBridge, User), while the bifrost block further down uses
		// lower-case names such as context, system and share.
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/bundlelibrary/web/hybrid/service/HybridBusinessService", "{\"name\":\"Business\"}", HybridBusinessService.class);
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/bundlelibrary/web/hybrid/service/HybridNavBarService", "{\"name\":\"NavBar\"}", HybridNavBarService.class);
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/bundlelibrary/web/hybrid/service/HybridPayService", "{\"name\":\"Pay\"}", HybridPayService.class);
		// "Share" here and the bifrost HybridShareService's "share" differ only by letter case.
		// Any code that compares names case-insensitively would see them as one.
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/bundlelibrary/web/hybrid/service/HybridShareService", "{\"name\":\"Share\"}", HybridShareService.class);
		// Registered as "SystemUtil". The bifrost HybridSystemService gets "system", so the two
		// same-named classes carry different labels as well as different keys.
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/bundlelibrary/web/hybrid/service/HybridSystemService", "{\"name\":\"SystemUtil\"}", HybridSystemService.class);
		// The class name HybridThirdPayServie is used exactly as declared in the import and in the
		// key. The key's spelling must stay identical to the real class name.
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/bundlelibrary/web/hybrid/service/HybridThirdPayServie", "{\"name\":\"ThirdPay\"}", HybridThirdPayServie.class);
		// The name "Third" is also given to HybridThirdServiceV2 in the bifrost block. The keys
		// differ by package path, and how a lookup by name picks between the two is decided inside
		// HLPlatformServiceLoader.
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/bundlelibrary/web/hybrid/service/HybridThirdService", "{\"name\":\"Third\"}", HybridThirdService.class);
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/bundlelibrary/web/hybrid/service/HybridUBTBridgeService", "{\"name\":\"UBTBridge\"}", HybridUBTBridgeService.class);
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/bundlelibrary/web/hybrid/service/HybridUserService", "{\"name\":\"User\"}", HybridUserService.class);
		// Comes from the ads.jsservice package, which is unrelated to advertbundle even though
		// both entries concern marketing. Its name, "MarketingExpose", is a bare word with no
		// slash prefix.
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/ads/jsservice/MarketingExposeHybridService", "{\"name\":\"MarketingExpose\"}", MarketingExposeHybridService.class);
		// This is com.cytavel.payservice.HybridThirdPayService. It is a separate class from the
		// bundlelibrary HybridThirdPayServie registered above as "ThirdPay".
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/payservice/HybridThirdPayService", "{\"name\":\"NewAllPay\"}", HybridThirdPayService.class);
		// Begins the bifrost.jsbridge.hybrid block. Its simple class names partly clash with the
		// bundlelibrary imports, which is why some of its lines use fully qualified class
		// literals.
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/bifrost/jsbridge/hybrid/HybridContextService", "{\"name\":\"context\"}", HybridContextService.class);
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/bifrost/jsbridge/hybrid/HybridLocationService", "{\"name\":\"location\"}", HybridLocationService.class);
		// Written fully qualified because the simple name HybridSystemService is already imported
		// from bundlelibrary.web.hybrid.service for the "SystemUtil" entry. The key path after "@"
		// names the bifrost package, matching this literal.
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/bifrost/jsbridge/hybrid/HybridSystemService", "{\"name\":\"system\"}", com.cytavel.bifrost.jsbridge.hybrid.HybridSystemService.class);
		// Registers under the same "Third" name as the bundlelibrary HybridThirdService. Both keys
		// exist side by side because each ends in a different package path.
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/bifrost/jsbridge/hybrid/HybridThirdServiceV2", "{\"name\":\"Third\"}", HybridThirdServiceV2.class);
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/bifrost/jsbridge/hybrid/HybridUIService", "{\"name\":\"ui\"}", HybridUIService.class);
		// Fully qualified for the same reason as the bifrost HybridSystemService: the simple name
		// HybridShareService already refers to the bundlelibrary class used for "Share".
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/bifrost/jsbridge/hybrid/HybridShareService", "{\"name\":\"share\"}", com.cytavel.bifrost.jsbridge.hybrid.HybridShareService.class);
		// Last HybridService entry. The JSON decodes to the name "business/freight".
		HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;"+"@com/cytavel/freight/hybrid/FreightHybridService", "{\"name\":\"business\\/freight\"}", FreightHybridService.class);
		// ThirdPartyPayService entries switch both the first argument and the descriptor prefix to
		// the payannotation package. Their names are upper-case codes, all ending "_PAY" except
		// "ALIPAY".
		HLPlatformServiceLoader.put(ThirdPartyPayService.class, "Lcom/cytavel/payannotation/annotation/ThirdPartyPayService;"+"@com/cytavel/thirdpartyalipay/AliPayPlatform", "{\"name\":\"ALIPAY\"}", AliPayPlatform.class);
		HLPlatformServiceLoader.put(ThirdPartyPayService.class, "Lcom/cytavel/payannotation/annotation/ThirdPartyPayService;"+"@com/cytavel/abcpay/ABCPayPlatform", "{\"name\":\"ABC_PAY\"}", ABCPayPlatform.class);
		HLPlatformServiceLoader.put(ThirdPartyPayService.class, "Lcom/cytavel/payannotation/annotation/ThirdPartyPayService;"+"@com/cytavel/bocpay/BOCPayPlatform", "{\"name\":\"BOC_PAY\"}", BOCPayPlatform.class);
		// Registered as "SPDB_PAY". Each pay entry's code is unique within this group, so no two
		// pay classes share a name.
		HLPlatformServiceLoader.put(ThirdPartyPayService.class, "Lcom/cytavel/payannotation/annotation/ThirdPartyPayService;"+"@com/cytavel/spdbpay/SPDBPayPlatform", "{\"name\":\"SPDB_PAY\"}", SPDBPayPlatform.class);
		HLPlatformServiceLoader.put(ThirdPartyPayService.class, "Lcom/cytavel/payannotation/annotation/ThirdPartyPayService;"+"@com/cytavel/ccbpay/CCBPayPlatform", "{\"name\":\"CCB_PAY\"}", CCBPayPlatform.class);
		HLPlatformServiceLoader.put(ThirdPartyPayService.class, "Lcom/cytavel/payannotation/annotation/ThirdPartyPayService;"+"@com/cytavel/cmbpay/CMBPayPlatform", "{\"name\":\"CMB_PAY\"}", CMBPayPlatform.class);
		HLPlatformServiceLoader.put(ThirdPartyPayService.class, "Lcom/cytavel/payannotation/annotation/ThirdPartyPayService;"+"@com/cytavel/cuqppay/CUQPPayPlatform", "{\"name\":\"CUQP_PAY\"}", CUQPPayPlatform.class);
		// Begins the SparrowInvocationService group, whose JSON uses the key "value". Five of its
		// six values (exception, network, share, tangram, config) recur under SparrowService for
		// other classes; only "analytics" does not.
		HLPlatformServiceLoader.put(SparrowInvocationService.class, "Lcom/cytavel/sparrow_annotation/SparrowInvocationService;"+"@com/cytavel/sparrow_invocation/exception/ISparrowExceptionInvocation", "{\"value\":\"exception\"}", ISparrowExceptionInvocation.class);
		HLPlatformServiceLoader.put(SparrowInvocationService.class, "Lcom/cytavel/sparrow_annotation/SparrowInvocationService;"+"@com/cytavel/sparrow_invocation/network/SparrowNetworkInvocation", "{\"value\":\"network\"}", SparrowNetworkInvocation.class);
		HLPlatformServiceLoader.put(SparrowInvocationService.class, "Lcom/cytavel/sparrow_annotation/SparrowInvocationService;"+"@com/cytavel/sparrow_invocation/share/SparrowShareInvocation", "{\"value\":\"share\"}", SparrowShareInvocation.class);
		HLPlatformServiceLoader.put(SparrowInvocationService.class, "Lcom/cytavel/sparrow_annotation/SparrowInvocationService;"+"@com/cytavel/sparrow_invocation/tangram/SparrowTangramInvocation", "{\"value\":\"tangram\"}", SparrowTangramInvocation.class);
		// SparrowAnalyticsInvocation lives in the ubt package but is registered as "analytics".
		// Its value follows no package or class name.
		HLPlatformServiceLoader.put(SparrowInvocationService.class, "Lcom/cytavel/sparrow_annotation/SparrowInvocationService;"+"@com/cytavel/sparrow_invocation/ubt/SparrowAnalyticsInvocation", "{\"value\":\"analytics\"}", SparrowAnalyticsInvocation.class);
		HLPlatformServiceLoader.put(SparrowInvocationService.class, "Lcom/cytavel/sparrow_annotation/SparrowInvocationService;"+"@com/cytavel/sparrow_invocation/configcenter/SparrowConfigCenterInvocation", "{\"value\":\"config\"}", SparrowConfigCenterInvocation.class);
		// Begins the SparrowService group, the largest block. Its values use several styles:
		// snake_case ("third_auth"), camelCase ("poiModule"), PascalCase ("OrderShareRedPacket")
		// and a slash path ("oho\/router").
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/hitch/flutter/HitchSparrowService", "{\"value\":\"hitch\"}", HitchSparrowService.class);
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/sparrow/thirdauth/ThirdAuthSparrowService", "{\"value\":\"third_auth\"}", ThirdAuthSparrowService.class);
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/middle/poi_bundle/PoiSparrowService", "{\"value\":\"poiModule\"}", PoiSparrowService.class);
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/middle/ph_car_middle_bundle/flutter/CarMiddleSparrowService", "{\"value\":\"puhui\"}", CarMiddleSparrowService.class);
		// WebStartHandler is registered as a SparrowService with the value "router". A class's
		// group is fixed by the annotation passed here, whatever its name suggests.
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/homepage/WebStartHandler", "{\"value\":\"router\"}", WebStartHandler.class);
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/advertbundle/sparrow/OpenUrlService", "{\"value\":\"marketing\"}", OpenUrlService.class);
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/advertbundle/sparrow/OrderShareRedPacketService", "{\"value\":\"OrderShareRedPacket\"}", OrderShareRedPacketService.class);
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/rewardad/bridge/SparrowRewardAdService", "{\"value\":\"rewardAd\"}", SparrowRewardAdService.class);
		// Decodes to "oho/router". This is a different string from the plain "router" value given
		// to WebStartHandler, so the two entries carry distinct values.
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/moped/platform/route/services/HBRideSparrowRouterService", "{\"value\":\"oho\\/router\"}", HBRideSparrowRouterService.class);
		// This class lives under com.hellotravel, so the internal name after "@" begins
		// "com/hellotravel". The descriptor prefix still names the cytavel SparrowService
		// annotation, as in every other entry of this group.
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/hellotravel/sinan/sparrow/CompassSparrowService", "{\"value\":\"compass\"}", CompassSparrowService.class);
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/sparrow/ads/HBMagicCubeService", "{\"value\":\"magicCube\"}", HBMagicCubeService.class);
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/sparrow/ads/HBMobileAdsServices", "{\"value\":\"mobileAds\"}", HBMobileAdsServices.class);
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/sparrow/locationservice/LocationService", "{\"value\":\"location\"}", LocationService.class);
		// Registered as "exception", the same value as ISparrowExceptionInvocation in the
		// SparrowInvocationService group. The keys stay distinct because their descriptor prefixes
		// differ.
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/sparrow/exceptionservice/ExceptionService", "{\"value\":\"exception\"}", ExceptionService.class);
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/sparrow/configcenterservice/ConfigCenterService", "{\"value\":\"config\"}", ConfigCenterService.class);
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/component/cache/sparrow/HelloCacheSparrowService", "{\"value\":\"cache\"}", HelloCacheSparrowService.class);
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/sparrow/networkservice/NetworkService", "{\"value\":\"network\"}", NetworkService.class);
		// SystemService is imported from sparrow_invocation.system, yet it is registered under
		// SparrowService, not SparrowInvocationService. The group comes from the first argument
		// and the descriptor prefix, never from the package.
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/sparrow_invocation/system/SystemService", "{\"value\":\"system\"}", SystemService.class);
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/sparrow/user/UserSparrowService", "{\"value\":\"user\"}", UserSparrowService.class);
		// PreferencesService is registered as "defaults". The value need not resemble the class
		// name.
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/sparrow/preferencesservice/PreferencesService", "{\"value\":\"defaults\"}", PreferencesService.class);
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/abtest/sparrow/AbTestSparrowService", "{\"value\":\"galileosdk\"}", AbTestSparrowService.class);
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/sparrow/encrypt/EncryptService", "{\"value\":\"encryption\"}", EncryptService.class);
		// Registered as "share", the same value as SparrowShareInvocation in the
		// SparrowInvocationService group. The bifrost HybridShareService also uses "share" under
		// HybridService.
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/sparrow/sharemodule/ShareService", "{\"value\":\"share\"}", ShareService.class);
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/sparrow/tangramservice/TangramService", "{\"value\":\"tangram\"}", TangramService.class);
		HLPlatformServiceLoader.put(SparrowService.class, "Lcom/cytavel/sparrow_annotation/SparrowService;"+"@com/cytavel/puhui/flutter/PuhuiSparrowService", "{\"value\":\"ph_service\"}", PuhuiSparrowService.class);
		// Begins the ThirdPartyAuthService group, which goes back to the JSON key "name" with
		// upper-case codes, like the pay group.
		HLPlatformServiceLoader.put(ThirdPartyAuthService.class, "Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;"+"@com/cytavel/cmccauth/handler/CMCCPlatform", "{\"name\":\"CMCC\"}", CMCCPlatform.class);
		HLPlatformServiceLoader.put(ThirdPartyAuthService.class, "Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;"+"@com/cytavel/mobtechauth/handler/MobTechPlatform", "{\"name\":\"MOBTECH\"}", MobTechPlatform.class);
		// "ALIPAY" also names AliPayPlatform in the ThirdPartyPayService group. AliPayAuthPlatform
		// is a different class, so the two keys differ in both descriptor prefix and class path.
		// This is the last registration; new entries belong in their annotation's block above.
		HLPlatformServiceLoader.put(ThirdPartyAuthService.class, "Lcom/cytavel/thirdpartyauth/annotation/ThirdPartyAuthService;"+"@com/cytavel/alipayauth/handler/AliPayAuthPlatform", "{\"name\":\"ALIPAY\"}", AliPayAuthPlatform.class);
	}
}
