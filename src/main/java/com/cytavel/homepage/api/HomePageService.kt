/*
 * Declares the homepage's HTTP endpoints as a Retrofit interface. Each method posts one request
 * object as its body and gets the reply wrapped in HiResponse. The request classes shown carry an
 * @ActionValue string that equals a constant in HomeApiConst. For example, AcceptTaskRequest uses
 * the value of ACCEPT_TASK_LIST_ACTION and travels through acceptTaskList. Methods return either a
 * Deferred for coroutine callers or a Call that the caller runs itself. The two mock methods take
 * the same bodies as their real counterparts but send them to a different address.
 */
package com.cytavel.homepage.api

import com.cytavel.homepage.api.request.AcceptTaskRequest
import com.cytavel.homepage.api.request.AppConfigRequest
import com.cytavel.homepage.api.request.AttributionClickRequest
import com.cytavel.homepage.api.request.BountyListOldRequest
import com.cytavel.homepage.api.request.BountyListRequest
import com.cytavel.homepage.api.request.BulkGetCouponNewRequest
import com.cytavel.homepage.api.request.ComposeDialogRequest
import com.cytavel.homepage.api.request.CornerMarkRequest
import com.cytavel.homepage.api.request.CrossOrderRequest
import com.cytavel.homepage.api.request.CrossSpotLightRequest
import com.cytavel.homepage.api.request.FirstTabRequest
import com.cytavel.homepage.api.request.GetCustomCouponListNewRequest
import com.cytavel.homepage.api.request.GetCustomCouponListRequest
import com.cytavel.homepage.api.request.GetCustomCouponNewRequest
import com.cytavel.homepage.api.request.GetCustomCouponRequest
import com.cytavel.homepage.api.request.GetCustomTaskRequest
import com.cytavel.homepage.api.request.HippoRequest
import com.cytavel.homepage.api.request.MLifeRequest
import com.cytavel.homepage.api.request.ModuleRequest
import com.cytavel.homepage.api.request.PayCrossRequest
import com.cytavel.homepage.api.request.ProgressOrderRequest
import com.cytavel.homepage.api.request.ReceiveAwardsRequest
import com.cytavel.homepage.api.request.ReceiveCouponRequest
import com.cytavel.homepage.api.request.ScanCrossRequest
import com.cytavel.homepage.api.request.TabInfoRequest
import com.cytavel.homepage.api.request.WeatherRequest
import com.cytavel.homepage.api.request.WelfareRequest
import com.cytavel.homepage.model.AppConfigModel
import com.cytavel.homepage.model.CornerMarkEntity
import com.cytavel.homepage.model.FirstTabInfo
import com.cytavel.homepage.model.GetCustomEntity
import com.cytavel.homepage.model.GetCustomNewEntity
import com.cytavel.homepage.model.GetCustomReceiveEntity
import com.cytavel.homepage.model.GetCustomTaskEntity
import com.cytavel.homepage.model.HippoEntity
import com.cytavel.homepage.model.HomeCrossOrderInfo
import com.cytavel.homepage.model.HomeCrossSpotLight
import com.cytavel.homepage.model.HomepageDeviceRequest
import com.cytavel.homepage.model.MLifeEntity
import com.cytavel.homepage.model.ModuleListEntity
import com.cytavel.homepage.model.ProgressOrderEntity
import com.cytavel.homepage.model.ReceiveCouponResultEntity
import com.cytavel.homepage.model.RevitalizeReportRequest
import com.cytavel.homepage.model.ScanCrossEntity
import com.cytavel.homepage.model.TaskCenterEntity
import com.cytavel.homepage.model.TaskCenterTaskListEntity
import com.cytavel.homepage.model.WeatherEntity
import com.cytavel.homepage.model.WelfareEntity
import com.cytavel.homepage.module.model.api.CommodityInfoRequest
import com.cytavel.homepage.module.model.entity.CommodityInfoBean
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity

import kotlinx.coroutines.Deferred

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface HomePageService {

    /**激活请求*/
    @POST
    fun reportRevitalize(@Body request: RevitalizeReportRequest): Call<HiResponse<Any?>>

    /**首页设备认证*/
    @POST
    fun reportDevice(@Body request: HomepageDeviceRequest): Call<HiResponse<Any?>>

    /**应用配置*/
    @POST
    fun getAppConfig(@Body request: AppConfigRequest): Call<HiResponse<AppConfigModel?>>

    /**应用归因埋点*/
    @POST
    fun postAttributionClick(@Body request: AttributionClickRequest): Call<HiResponse<Any?>>

    /**首页模块数据*/
    @POST
    fun getModuleList(@Body request: ModuleRequest): Deferred<HiResponse<ModuleListEntity>>

    /** Mock 首页模块数据 */
    @POST
    fun mockClientModule(
        @Body request: ModuleRequest,
        @Url url: String = "https://api-mock.example/mock/2891/103461"
    ): Deferred<HiResponse<ModuleListEntity>>

    /**领取奖励*/
    @POST
    fun receiveAwards(@Body request: ReceiveAwardsRequest): Call<HiResponse<Any?>>

    /** 获取组装动态弹窗(半全屏弹窗) */
    @POST
    fun getComposeDialog(@Body request: ComposeDialogRequest): Call<HiResponse<List<HomeDialogEntity>>>

    /** 旧获取赏金任务*/
    @POST
    fun getBountyListOld(@Body request: BountyListOldRequest):
            Deferred<HiResponse<TaskCenterTaskListEntity>>

    /**赏金中心*/
    @POST
    fun getBountyList(@Body request: BountyListRequest): Deferred<HiResponse<TaskCenterEntity>>

    /**接取任务*/
    @POST
    fun acceptTaskList(@Body request: AcceptTaskRequest): Call<HiResponse<TaskCenterTaskListEntity>>

    /**
     * The payload type comes from the shared tab library rather than this module's model package.
     * It is nullable, so callers must handle a reply that carries no tab data.
     */
    @POST
    fun getTabInfo(@Body request: TabInfoRequest): Call<HiResponse<TabInfoEntity?>>

    /**
     * This is a Call like its neighbours, so no request goes out until the caller executes or
     * enqueues it. The MLifeEntity payload may be null.
     */
    @POST
    fun getMLife(@Body request: MLifeRequest): Call<HiResponse<MLifeEntity?>>

    /**
     * Unlike the Call methods around it, this returns Deferred, so it must be awaited from a
     * coroutine. Its nullable WeatherEntity lets a reply arrive without weather data.
     */
    @POST
    fun getWeather(@Body request: WeatherRequest): Deferred<HiResponse<WeatherEntity?>>

    /** 获取跨一跨模块信息 */
    @POST
    fun getPayCross(@Body request: PayCrossRequest): Call<HiResponse<ModuleListEntity?>>

    /** Mock 获取跨一跨模块信息 */
    @POST
    fun mockPayCross(
        @Body request: PayCrossRequest,
        @Url url: String = "https://api-mock.example/mock/2891/243873"
    ): Call<HiResponse<ModuleListEntity?>>

    /**
     * The ProgressOrderEntity payload is nullable. Callers must treat a successful reply without
     * data as a separate case from a failed Call.
     */
    @POST
    fun getProgressOrder(@Body request: ProgressOrderRequest): Call<HiResponse<ProgressOrderEntity?>>

    /** 旧获取自定义优惠券列表*/
    @POST
    fun getCustomCouponList(@Body request: GetCustomCouponListRequest): Call<HiResponse<GetCustomEntity?>>

    /** 新获取自定义优惠券列表*/
    @POST
    fun getCustomCouponListNew(@Body request: GetCustomCouponListNewRequest): Call<HiResponse<GetCustomNewEntity?>>

    /** 旧领取自定义优惠券*/
    @POST
    fun getCustomCoupon(@Body request: GetCustomCouponRequest): Call<HiResponse<Any?>>

    /** 新领取自定义优惠券*/
    @POST
    fun getCustomCouponNew(@Body request: GetCustomCouponNewRequest): Call<HiResponse<GetCustomReceiveEntity?>>

    /** 获取自定义任务*/
    @Deprecated(message = "此模块不会再配置")
    @POST
    fun getCustomTask(@Body request: GetCustomTaskRequest): Call<HiResponse<GetCustomTaskEntity?>>

    /**金刚位跨一下红点**/
    @POST
    fun getScanCross(@Body request: ScanCrossRequest): Call<HiResponse<ScanCrossEntity?>>

    /**领取优惠券*/
    @POST
    fun receiveCoupon(@Body request: ReceiveCouponRequest): Call<HiResponse<ReceiveCouponResultEntity?>>

    /**新批量领取优惠券*/
    @POST
    fun bulkGetCouponNew(@Body request: BulkGetCouponNewRequest): Call<HiResponse<GetCustomReceiveEntity?>>

    /**跨一下聚光位*/
    @POST
    fun getCrossSpotLight(@Body request: CrossSpotLightRequest): Call<HiResponse<HomeCrossSpotLight?>>

    /** 获取商品信息 */
    @POST
    fun getCommodityInfo(@Body request: CommodityInfoRequest):Call<HiResponse<CommodityInfoBean?>>

    /**角标**/
    @POST
    fun getCornerMarks(@Body request: CornerMarkRequest): Call<HiResponse<List<CornerMarkEntity>?>>

    /**完成福利兑换接口**/
    @POST
    fun getWelfare(@Body request: WelfareRequest): Call<HiResponse<WelfareEntity?>>

    /**跨一下*/
    @POST
    fun getCrossOrder(@Body request: CrossOrderRequest): Call<HiResponse<HomeCrossOrderInfo?>>

    /**Hippo 数据*/
    @POST
    fun getHippoData(@Body request: HippoRequest): Call<HiResponse<HippoEntity?>>

    /** app 主 tab 聚合信息*/
    @POST
    fun getFirstTab(@Body request: FirstTabRequest): Call<HiResponse<FirstTabInfo?>>
}
