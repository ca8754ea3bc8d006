/*
 * Shows or hides a WeChat follow banner on the passenger order detail screen, driven by the order
 * detail LiveData in HitchOrderDetailPassengerViewModel. When an order with status 30, 40 or 50 is
 * emitted, syncWeChatNoticeStatus fetches the notice flags and either hides the banner or shows it
 * with click handlers. Those handlers either launch a WeChat mini program or send an activation
 * request, and both paths call the sync again so the banner reflects the new flags. onCreate must
 * run first, since it hides the banner and registers the observer that starts everything.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.userpage.model.api.UpdateWechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.isWeChatInstalled
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.imbundle.ImManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.activity.AssociateActivity
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchPassengerWechatFollow(activity: AppCompatActivity) : AssociateActivity(activity) {

    /**
     * Created on first access, which is the observe call in onCreate; the provider uses this
     * object, not activity, as its store owner.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(HitchOrderDetailPassengerViewModel::class.java)
    }

    /**
     * Holds hashCode strings of status and guid maps whose exposure was already tracked; it lives
     * as long as this object, so the dedup is per instance.
     */
    private val cacheExposeMap: HashSet<String> by lazy { HashSet<String>() }

    /**
     * The pending delayed re-sync after a mini program launch; it is cancelled before a new one
     * starts, so repeated launches leave at most one waiting.
     */
    private var miniProgramJob: Job? = null

    private val orderDetailObserver by lazy {
        // A null detail is ignored and the banner keeps whatever visibility it had.
        Observer<PassengerOrderDetail?> { orderDetail ->
            if (null != orderDetail) {
                when (orderDetail.status) {
                    30, 40, 50 -> {
                        // Each qualifying emission starts a new coroutine on the activity scope,
                        // and the coroutine waits until the activity is resumed before syncing.
                        this.activity.lifecycleScope.launchWhenResumed {
                            syncWeChatNoticeStatus(orderDetail.status)
                        }
                    }
                    else -> {
                        activity.findViewById<View>(R.id.hitchWechatFollow)?.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        // The banner starts hidden, so it only appears after a successful fetch in
        // syncWeChatNoticeStatus.
        super.onCreate(owner)
        val tvFollowTitle = activity.findViewById<AppCompatTextView>(R.id.tv_follow_title)
        tvFollowTitle?.text = "关注“示例出行”服务号，领取乘客福利"
        activity.findViewById<View>(R.id.hitchWechatFollow)?.visibility = View.GONE
        viewModel.passengerOrderDetail.observe(owner, orderDetailObserver)
    }

    private suspend fun syncWeChatNoticeStatus(orderStatus: Int) {
        // The user id is read off the main thread, and it goes into the map used both for tracking
        // and for the exposure key.
        val guid: String = withContext(Dispatchers.IO) { ImManager.getUserId() }
        val data = hashMapOf<String, Any?>(Pair("pass_journey_status", orderStatus.toString()), Pair("guid", guid))
        // The key is the hash of the status and guid map. Once the banner has been shown for a
        // pair, later calls with the same pair still fetch and update the banner, but the
        // exposure is not tracked again.
        val alreadyExposed = cacheExposeMap.contains(data.hashCode().toString())
        val response: HiResponse<WechatNoticeItem> = withContext(Dispatchers.IO) {
            // Type 1 matches the type sent by openWeChatNoticeSetting.
            HitchCommonRepo.fetchWeChatNoticeStatus(type = 1)
        }
        if (response.isSuccess) {
            val wechatNoticeInfo = response.data as WechatNoticeItem
            // The banner is hidden only when both flags are true; for example, activeStatus true
            // and followStatus false shows it with the mini program handlers.
            if (!wechatNoticeInfo.activeStatus || !wechatNoticeInfo.followStatus) {
                if (!alreadyExposed) {
                    HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_WECHAT_TOP_NOTIFICATION, data)
                    cacheExposeMap.add(data.hashCode().toString())
                }
                activity.findViewById<View>(R.id.hitchWechatFollow)?.visibility = View.VISIBLE
                // If the user has not followed, both the title and the link open the mini program.
                // If they follow but notices are inactive, only the link is wired, and it sends
                // the activation request. Each sync replaces the earlier listeners.
                if (!wechatNoticeInfo.followStatus) {
                    val tvFollowTitle = activity.findViewById<AppCompatTextView>(R.id.tv_follow_title)
                    tvFollowTitle?.setOnClickListener {
                        onFollowTitleClick(data, response, orderStatus, it)
                    }
                    val llGoFollow = activity.findViewById<LinearLayout>(R.id.ll_go_follow)
                    llGoFollow?.setOnClickListener {
                        onFollowLinkClick(data, response, orderStatus, it)
                    }
                } else {
                    val llGoFollow = activity.findViewById<LinearLayout>(R.id.ll_go_follow)
                    llGoFollow?.setOnClickListener {
                        onFollowClick(data, it)
                    }
                }
            } else {
                activity.findViewById<View>(R.id.hitchWechatFollow)?.visibility = View.GONE
            }
        } else {
            // A failed fetch hides the banner rather than leaving an older state visible.
            activity.findViewById<View>(R.id.hitchWechatFollow)?.visibility = View.GONE
        }
    }

    private fun openMiniProgram(item: WechatNoticeItem, orderStatus: Int) {
        launchMiniProgram(item, orderStatus)
    }

    private fun onFollowTitleClick(
            data: HashMap<String, Any?>,
            response: HiResponse<WechatNoticeItem>,
            orderStatus: Int,
            view: View
    ) {
        // The click payload runs inside throttleClick, and the data and view arguments are not
        // read.
        throttleClick {
            openMiniProgram(response.data as WechatNoticeItem, orderStatus)
        }
    }

    private fun onFollowLinkClick(
            data: HashMap<String, Any?>,
            response: HiResponse<WechatNoticeItem>,
            orderStatus: Int,
            view: View
    ) {
        throttleClick {
            openMiniProgram(response.data as WechatNoticeItem, orderStatus)
        }
    }

    private fun onFollowClick(data: HashMap<String, Any?>, view: View) {
        // The update call suspends, so it runs in a coroutine on this object's lifecycleScope.
        throttleClick {
            lifecycleScope.launch {
                openWeChatNoticeSetting()
            }
        }
    }

    private fun launchMiniProgram(item: WechatNoticeItem, orderStatus: Int) {
        with(getContext().application) {
            // Without WeChat only a toast is shown and no re-sync is scheduled.
            if (isWeChatInstalled(this)) {
                val wxService = HelloRouter.getService(IWXService::class.java)
                wxService?.launchMiniProgram(
                        activity,
                        item.miniProgramId,
                        item.getMiniProgramPath(2, ImManager.getUserId(), 1, orderStatus / 10),
                        if (HitchComponent.getEnvironment() == "pro") 0 else 2
                )
                miniProgramJob?.cancel()
                // launchWhenResumed holds the re-sync until the screen is resumed again, which is
                // typically after returning from WeChat. The status is then read again, because it
                // may have changed while the user was away.
                miniProgramJob = lifecycleScope.launchWhenResumed {
                    // 跳转之后延时 100ms 做一次状态同步
                    delay(100)
                    val detail = viewModel.passengerOrderDetail.value
                    when (detail?.status) {
                        30, 40, 50 -> syncWeChatNoticeStatus(viewModel.passengerOrderDetail.value!!.status)
                    }
                }
            } else {
                activity.showToast(getContext().getString(R.string.hitch_wechat_not_install))
            }
        }
    }

    private suspend fun openWeChatNoticeSetting() {
        // Loading is shown only when the activity is a BaseActivity. The request asks for type 1
        // notices with activeStatus 1.
        val baseActivity = activity as? BaseActivity
        baseActivity?.showLoading()
        val updateStatusRequest = UpdateWechatNoticeStatusRequest()
        updateStatusRequest.type = 1
        updateStatusRequest.activeStatus = 1
        val response = HitchCommonRepo.updateWeChatNoticeStatus(updateStatusRequest)
        (activity as? BaseActivity)?.hideLoading()
        // On failure nothing happens beyond hiding the loading indicator. On success the re-sync
        // lets the banner disappear once both flags come back true.
        if (response.isSuccess) {
            activity.showToast(getContext().getString(R.string.hitch_wechat_open_success))
            val orderDetail = viewModel.passengerOrderDetail.value
            when (orderDetail?.status) {
                30, 40, 50 -> syncWeChatNoticeStatus(viewModel.passengerOrderDetail.value!!.status)
            }
        }
    }

}
