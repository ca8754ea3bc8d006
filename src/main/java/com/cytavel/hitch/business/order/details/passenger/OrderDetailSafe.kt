/*
 * Drives the safety section of a passenger's order detail screen. Each new order detail starts a
 * request for security notify data, and the result lands in securityNotifyLiveData. onCreate then
 * wires the safety center clicks to open the security center. It shows the notify tips only while
 * both perception lists are null or empty, and hides the guide otherwise. The guarantee views stay
 * hidden unless the order status is 50.
 */
package com.cytavel.hitch.business.order.details.passenger

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.model.details.model.entity.SecurityNotify
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModelFactory
import com.cytavel.hitch.business.order.details.passenger.vm.OrderPerceptionViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderPerceptionViewModelFactory
import com.cytavel.hitch.business.order.details.view.SecurityCenterView
import com.cytavel.hitch.business.securitycenter.guarantee.view.HitchSafeGuaranteeView
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hiubt.HiUBT
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.view.SCSafeGuaranteeView
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.aac.combineLiveData
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.clicks
import com.jingyao.freight.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * @description 安全相关
 */
class OrderDetailSafe(activity: AppCompatActivity) : AssociateActivity(activity) {

    companion object {
        private const val TAG = "OrderDetailSafe"
    }

    //viewModel
    val viewModel by lazy {
        // Built on first access. The other two view model factories receive this instance, so
        // reading either of them creates it first.
        ViewModelProvider(this).get(HitchOrderDetailPassengerViewModel::class.java)
    }

    private val ubtViewModel by lazy {
        // Supplies businessInfo for the click tracking event in onCreate.
        ViewModelProvider(this, OrderDetailUbtViewModelFactory(viewModel)).get(OrderDetailUbtViewModel::class.java)
    }

    private val perceptionViewModel by lazy {
        // Its two perception lists decide whether the notify tips are shown or the guide is
        // hidden.
        ViewModelProvider(this, OrderPerceptionViewModelFactory(viewModel)).get(OrderPerceptionViewModel::class.java)
    }
    //标识安全保障view是否已经初始化
    var viewInitialized = false

    //安全提示属性LiveData
    val securityNotifyLiveData = MediatorLiveData<SecurityNotify>()

    init {
        // MediatorLiveData only observes its sources while it has an active observer, so no
        // request runs until the observer registered in onCreate becomes active. A null detail
        // still triggers a request, with a null orderGuid.
        securityNotifyLiveData.addSource(viewModel.passengerOrderDetail) { detail ->
            fetchSecurityNotify(detail?.orderGuid)
        }
    }

    private fun fetchSecurityNotify(orderGuid: String?) {
        // Each emission launches its own request. Whichever request finishes last sets the value,
        // even if it belongs to an older detail.
        lifecycleScope.launch {
            //请求安全提示属性
            securityNotifyLiveData.value = viewModel.securityNotifyRequest(orderGuid)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        //安全中心点击
        activity.findViewById<SecurityCenterView>(R.id.scvSafeCenter).clicks().onEach {
            lifecycleScope.launch {
                // The tracking step below does not wait for this coroutine to finish. The event is
                // sent only when putAllBusinessInfo returns non-null.
                SecurityCenterStarter.startSecurityCenter(
                    getContext(),
                    1,
                    viewModel.passengerOrderGuid,
                    null,
                    viewModel.passengerOrderStatusValue)
            }
            //埋点
            DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_SAFETY_CENTER
                .putAllBusinessInfo(ubtViewModel.businessInfo())
                ?.let { HiUBT.getInstance().track(it) }

        }.launchIn(lifecycleScope)

        //安全中心录音点击
        activity.findViewById<SecurityCenterView>(R.id.scvSafeCenter).onRecordAudioClick {
            // Opens the security center with the same arguments as the main click, but without
            // tracking and outside a coroutine.
            SecurityCenterStarter.startSecurityCenter(
                getContext(),
                1,
                viewModel.passengerOrderGuid,
                null,
                viewModel.passengerOrderStatusValue)
        }

        //安全提示属性更改
        securityNotifyLiveData.observe(this, Observer {
            // A null notify is ignored. A notify with zero tips leaves the view unchanged even
            // when both perception lists are empty.
            it?.apply {
                //感知数据都为空
                if (perceptionViewModel.perceptionItems.value.isNullOrEmpty()
                    && perceptionViewModel.extraPerceptionItems.value.isNullOrEmpty()) {
                    //有提示数据时设置安全提示文案
                    if (securityTips.size > 0) {
                        activity.findViewById<SecurityCenterView>(R.id.scvSafeCenter).setPaxOrderGuid(viewModel.passengerOrderGuid)
                        activity.findViewById<SecurityCenterView>(R.id.scvSafeCenter).setData(it)
                    }
                } else {
                    //隐藏安全中心引导
                    activity.findViewById<SecurityCenterView>(R.id.scvSafeCenter).showGuide(false)
                }
            }
        })

        //感知数据变化，任一不为空时隐藏引导
        combineLiveData(
            perceptionViewModel.perceptionItems,
            perceptionViewModel.extraPerceptionItems) { items, extraItems ->
            !items.isNullOrEmpty() || !extraItems.isNullOrEmpty()
        }.observe(this@OrderDetailSafe, Observer { isDoubleCanceled ->
            if (isDoubleCanceled) {
                // The flag is true when either list has items. For example, an empty main list
                // plus one extra item hides the guide.
                activity.findViewById<SecurityCenterView>(R.id.scvSafeCenter)?.showGuide(false)
            } else {
                // Replays the last notify once both lists are empty again. Tips therefore appear
                // whether the notify or the perception data arrives first, matching the check in
                // the observer above.
                securityNotifyLiveData.value?.let { it ->
                    if (it.securityTips.size > 0) {
                        //初始化文案
                        activity.findViewById<SecurityCenterView>(R.id.scvSafeCenter)?.setPaxOrderGuid(viewModel.passengerOrderGuid)
                        activity.findViewById<SecurityCenterView>(R.id.scvSafeCenter)?.setData(it)
                    }
                }
            }
        })

        //安全单位
        activity.findViewById<SCSafeGuaranteeView>(R.id.scSafeView).setOnAdEventListener(object : SCSafeGuaranteeView.OnSafeEventListener() {
            // Both load success and load failure set layoutChanged, so the layout is refreshed
            // either way.
            override fun onSafeLoaded() {
                super.onSafeLoaded()
                Logger.debug(TAG, "onSafeLoaded")
                viewModel.layoutChanged.value = true
            }

            override fun onSafeFailedToLoad() {
                super.onSafeFailedToLoad()
                Logger.debug(TAG, "onSafeFailedToLoad")
                viewModel.layoutChanged.value = true
            }
        })

        //订单服务状态改变
        viewModel.passengerOrderStatus.observe(this, Observer {
            // Any status other than 50, or a null status, hides both guarantee views. For example,
            // status 40 hides them.
            if (it == null || it != 50) {//非50，隐藏安全保障view
                activity.findViewById<HitchSafeGuaranteeView>(R.id.sgvSafe).hide()
                activity.findViewById<SCSafeGuaranteeView>(R.id.scSafeView).hide()
            } else if (!viewInitialized) {
                // Runs only the first time status 50 arrives. It passes the status value itself,
                // which is always 50 here.
                activity.findViewById<SCSafeGuaranteeView>(R.id.scSafeView).initView(viewModel.passengerOrderGuid,
                    null,
                    it,
                    1)
                // Later emissions of 50 skip the initialisation, so initView runs at most once per
                // instance.
                viewInitialized = true
            }
        })
    }
}
