/*
 * A FrameLayout that loads a journey's safety-guarantee items through the presenter and lists
 * them, staying hidden until a load succeeds. initView stores the fragment manager, journey id and
 * order status, then asks the presenter to fetch. The success callback fills the adapter and wires
 * row clicks and the switch callback, while the failure callback hides the view. Turning the
 * sound-record switch on or off goes through the presenter, whose success callback starts or stops
 * HitchAudioRecordManager. The receiver then reports onRecordStart or onRecordStop, which resyncs
 * the switch and chronometer.
 */
package com.cytavel.hitch.business.securitycenter.guarantee.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Chronometer
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordListener
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordReceiver
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.business.securitycenter.guarantee.adapter.TopListAdapter
import com.cytavel.hitch.business.securitycenter.guarantee.presenter.HitchSafeGuaranteePresenter
import com.cytavel.hitch.business.securitycenter.guarantee.presenter.HitchSafeGuaranteePresenterImpl
import com.cytavel.hitch.business.securitycenter.model.entity.GuaranteeItem
import com.cytavel.hitch.business.securitycenter.model.entity.SafeGuaranteeEntity
import com.cytavel.hitch.business.securitycenter.model.entity.StartAudioRecordRequest
import com.cytavel.hitch.event.SafeGuaranteeRefreshEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.hitchplatform.widget.ChronometerFormatFix
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.hitch_safe_guarantee_view.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HitchSafeGuaranteeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), HitchSafeGuaranteePresenter.View, HitchAudioRecordListener {

    private var supportFragmentManager: FragmentManager? = null

    private var paxJourneyGuid = ""

    /**
     * Default used until initView supplies the real status; it is passed on when a recording
     * starts.
     */
    private var orderStatus = 40

    /**
     * Built once on first access, so it keeps the journey id current at that moment; later
     * initView calls with another id do not reach it. setAudioRecordState returns before touching
     * it while no entity is loaded, so the first access comes after a successful load.
     */
    private val topAdapter by lazy {
        TopListAdapter(R.layout.hitch_item_safe_guarantee, paxJourneyGuid)
    }

    /**
     * Created on first use, which is initView or the window becoming visible, since that check
     * reads needsRefresh only after the visibility test passes.
     */
    private val presenter: HitchSafeGuaranteePresenter by lazy {
        HitchSafeGuaranteePresenterImpl(context, this)
    }

    private var permissionDialog: HitchBottomTipDialog? = null

    /**
     * Registered in init and unregistered in onDetachedFromWindow; it calls back onRecordStart and
     * onRecordStop.
     */
    private val recordReceiver = HitchAudioRecordReceiver(this)

    private var safeEventListener: OnSafeEventListener? = null

    private var safeGuaranteeEntity: SafeGuaranteeEntity? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_safe_guarantee_view, this)
        visibility = View.GONE
        recordReceiver.register(context)
        registerEventBus()
    }

    private fun hasAudioPermission(): Boolean {
        return AndPermission.hasPermissions(context, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Syncs the SOUND_RECORD row with the recorder's global state. Loop indexes match adapter
     * positions because setNewData received this same list. getViewByPosition yields null for rows
     * not laid out, and the safe casts then make the update a no-op.
     */
    private fun setAudioRecordState() {
        val entity = safeGuaranteeEntity ?: return
        val items = entity.guaranteeItem ?: return
        // Catches an empty list, where size - 1 is -1.
        if (items.size - 1 < 0) {
            //空数据
            return
        }
        for (index in 0..items.size - 1) {
            val item = items[index]
            if (item.itemId == "SOUND_RECORD") {
                val startTime = HitchAudioRecordManager.recordStartTime()
                val orderId = HitchAudioRecordManager.currentOrderGuid()
                // Recording counts as active only when both the order guid and the start time are
                // non-null.
                if (orderId != null && startTime != null) {
                    //正在录音, 显示录音UI
                    (topAdapter.getViewByPosition(recyclerViewTopView, index, R.id.bn_switch) as? SwitchButton)?.setCheckedNoEvent(true)
                    val view = topAdapter.getViewByPosition(recyclerViewTopView, index, R.id.view_chronometer) as? Chronometer
                    view?.onChronometerTickListener = ChronometerFormatFix()
                    // Using the stored start time as base makes the display count from when
                    // recording began, not from this call.
                    view?.base = startTime
                    view?.start()
                } else {
                    //无录音, 显示停止UI
                    (topAdapter.getViewByPosition(recyclerViewTopView, index, R.id.bn_switch) as? SwitchButton)?.setCheckedNoEvent(false)
                    val view = topAdapter.getViewByPosition(recyclerViewTopView, index, R.id.view_chronometer) as? Chronometer
                    view?.stop()
                    view?.text = context.getString(R.string.hitch_safe_guarantee_start_time)
                }
            }
        }
    }

    /**
     * Builds the dialog once and reuses it. It shows only when not already showing and when
     * initView has supplied a fragment manager.
     */
    private fun showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = HitchBottomTipDialog.Builder().apply {
                setTitle(context.getString(R.string.hitch_record_audio_permission_tip_title))
                setSubtitle(context.getString(R.string.hitch_record_audio_permission_tip_subtitle))
                setLeftButton(context.getString(R.string.hitch_cancel)) {
                    it.dismiss()
                }
                setRightButton(context.getString(R.string.hitch_go_to_setting)) {
                    // Opens the app's permission settings; any exception is printed, and the
                    // dialog is dismissed either way.
                    try {
                        AndPermission.with(context)
                                .runtime()
                                .setting()
                                .start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    it.dismiss()
                }
            }.build()
        }
        val dialog = permissionDialog
        val fragmentManager = supportFragmentManager
        if (dialog != null && dialog.isShowing.not() && fragmentManager != null) {
            dialog.show(fragmentManager)
        }
    }

    /**
     * 倾听安全保障数据获取失败
     */
    override fun getSafeGuaranteeInfoFailed() {
        // Notifies the listener first, then hides the view.
        safeEventListener?.onSafeFailedToLoad()
        visibility = View.GONE
    }

    /**
     * 倾听安全保障获取成功
     */
    override fun getSafeGuaranteeInfoSuccess(safeGuaranteeEntity: SafeGuaranteeEntity) {
        visibility = View.VISIBLE
        this.safeGuaranteeEntity = safeGuaranteeEntity
        // Layout manager and adapter are reassigned on every successful load, including refreshes.
        recyclerViewTopView.layoutManager = LinearLayoutManager(context)
        recyclerViewTopView.adapter = topAdapter
        recyclerViewTopTitleView.text = safeGuaranteeEntity.guaranteeTitle
        topAdapter.setNewData(safeGuaranteeEntity.guaranteeItem)
        // Waits for a layout pass with non-zero height, then removes itself, so onSafeLoaded fires
        // once per successful load.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //SafeGuaranteeView高度不为0, 即显示出来了
                if (height > 0) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    safeEventListener?.onSafeLoaded()
                }
            }
        })

        // Only CONTACT and INSURE rows react to clicks; other ids are ignored. "2" matches the
        // click_from value sent in initView's exposure event.
        topAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            if (item != null && item is GuaranteeItem) {
                when (item.itemId) {
                    "CONTACT" -> {
                        presenter.openEmergencyContact(item, "2")
                    }
                    "INSURE" -> {
                        presenter.openSafeGuaranteeWeb(item.url, false, item, "2")
                    }
                }
            }
        }

        // Receives switch changes from rows; only SOUND_RECORD is handled, with state 1 meaning on
        // and 0 meaning off. A null duration is sent as "".
        topAdapter.actionCallback = actionCallback@{ item, switchState, view, duration ->
            if (item?.itemId == "SOUND_RECORD") {
                if (switchState == true) {
                    // Without permission, show the dialog and flip the switch back to off
                    // (switchState != true is false here) without firing another event.
                    if (!hasAudioPermission()) {
                        showPermissionDialog()
                        view?.setCheckedNoEvent(switchState != true)
                        return@actionCallback
                    }
                    presenter.openAutoAudioRecordSetting(1, item, duration ?: "", "2")
                } else {
                    presenter.openAutoAudioRecordSetting(0, item, duration ?: "", "2")
                }
            }
        }
    }

    /**
     * 显示错误信息
     * @param error 错误信息
     */
    override fun showError(error: String?) {

    }

    /**
     * 设置显示View
     * @param supportFragmentManager fragment管理器
     * @param paxJourneyGuid 行程id
     * @param orderStatus 订单状态
     */
    fun initView(supportFragmentManager: FragmentManager?, paxJourneyGuid: String, orderStatus: Int) {
        this.supportFragmentManager = supportFragmentManager
        this.paxJourneyGuid = paxJourneyGuid
        this.orderStatus = orderStatus
        presenter.getSafeGuaranteeInfo(paxJourneyGuid)
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PAX_JOURNEY_SAFE_FLOAT,
                "pax_show_guid" to paxJourneyGuid,
                "click_from" to "2",
                "pax_journey_guid" to paxJourneyGuid)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases what init registered.
        context?.let { recordReceiver.unregister(it) }
        unregisterEventBus()
    }

    /**
     * Both record callbacks ignore orderId and re-read the global recorder state.
     */
    override fun onRecordStart(orderId: String) {
        setAudioRecordState()
    }

    override fun onRecordStop(orderId: String) {
        setAudioRecordState()
    }

    /**
     * Refreshes only while visible, which means after a successful load, and only once a fragment
     * manager is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: SafeGuaranteeRefreshEvent) {
        if (visibility == View.VISIBLE) {
            val fragmentManager = supportFragmentManager
            if (fragmentManager != null) {
                initView(fragmentManager, paxJourneyGuid, orderStatus)
            }
        }
    }

    /**
     * Reloads when the window becomes visible and the presenter has flagged a refresh. The flag is
     * cleared before reloading.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        val fragmentManager = supportFragmentManager
        if (visibility == View.VISIBLE && presenter.needsRefresh && fragmentManager != null) {
            presenter.needsRefresh = false
            initView(fragmentManager, paxJourneyGuid, orderStatus)
        }
    }

    override fun openAutoAudioRecordSettingSuccess(state: Int?) {
        // Any state other than 1, null included, stops the recording and shows the saved-recording
        // toast.
        if (state == null || state != 1) {
            HitchAudioRecordManager.stopRecord(context)
            context.showToast("录音已保存并加密上传至平台")
        } else {
            // The user guid and empty second field go into the request, but only the journey id,
            // order status and user type reach startRecord, with this as listener.
            val request = StartAudioRecordRequest(paxJourneyGuid, "", DBAccessor.getInstance().getUserAccessor().getUserGuid(), orderStatus, 1)
            HitchAudioRecordManager.startRecord(context, request.paxJourneyGuid, this, request.orderStatus, request.userType)
        }
    }

    /**
     * Returns this so it can be chained after construction.
     */
    fun setOnAdEventListener(safeEventListener: OnSafeEventListener?): HitchSafeGuaranteeView {
        this.safeEventListener = safeEventListener
        return this
    }

    /**
     * Empty default bodies let callers override only the callback they need.
     */
    abstract class OnSafeEventListener {
        open fun onSafeLoaded() {}
        open fun onSafeFailedToLoad() {}
    }
}
