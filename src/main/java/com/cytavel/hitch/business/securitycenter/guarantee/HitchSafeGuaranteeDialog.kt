/*
 * Shows a bottom-sheet dialog of trip safety guarantees for one passenger journey and lets the
 * user switch automatic audio recording on or off. The caller runs showSafeGuarantee, which stores
 * the host context, fragment manager, journey id and record duration and asks the presenter for
 * data; the dialog shows itself only when that data arrives, and dismisses if the load fails.
 * onViewCreated fills two lists, registers the recording receiver that onDestroy unregisters, and
 * sends item taps and switch toggles to the presenter. When the presenter confirms a toggle,
 * recording starts or stops through HitchAudioRecordManager, and its onRecordStart/onRecordStop
 * callbacks resync the switch and chronometer from the manager's state.
 */
package com.cytavel.hitch.business.securitycenter.guarantee

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Chronometer
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordListener
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordReceiver
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.business.securitycenter.guarantee.adapter.TipListAdapter
import com.cytavel.hitch.business.securitycenter.guarantee.adapter.TopListAdapter
import com.cytavel.hitch.business.securitycenter.guarantee.presenter.HitchSafeGuaranteePresenter
import com.cytavel.hitch.business.securitycenter.guarantee.presenter.HitchSafeGuaranteePresenterImpl
import com.cytavel.hitch.business.securitycenter.model.entity.GuaranteeItem
import com.cytavel.hitch.business.securitycenter.model.entity.SafeGuaranteeEntity
import com.cytavel.hitch.business.securitycenter.model.entity.StartAudioRecordRequest
import com.cytavel.hitch.event.SafeGuaranteeRefreshEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.widget.ChronometerFormatFix
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.hitch_dialog_safe_guarantee.view.*
import org.greenrobot.eventbus.EventBus

/**
 * 描述 ：行程安全保障
 */
class HitchSafeGuaranteeDialog : HitchBaseDialog(), HitchSafeGuaranteePresenter.View, HitchAudioRecordListener {

    /**
     * Host context from showSafeGuarantee, used to build the presenter, lay out the top list, open
     * permission settings and drive recording; some calls fall back to the dialog's own context
     * when it is null.
     */
    private var hostContext:Context? = null
    /**
     * Stays null until showSafeGuarantee runs; while null, neither this dialog nor the permission
     * tip can be shown.
     */
    private var fragmentManager:FragmentManager? = null
    private var paxJourneyGuid:String = ""
    private var safeGuaranteeEntity: SafeGuaranteeEntity? = null
    /**
     * Defaults to 40 until showSafeGuarantee overwrites it, and is placed into the
     * StartAudioRecordRequest built when recording is switched on.
     */
    private var recordDuration = 40
    /**
     * Built once by showPermissionDialog, then reused on later permission failures.
     */
    private var permissionTipDialog: HitchBottomTipDialog? = null

    /**
     * Lazy, so it captures whatever hostContext holds on first access; showSafeGuarantee sets
     * hostContext before it first touches the presenter.
     */
    private val presenter:HitchSafeGuaranteePresenter by lazy {
        HitchSafeGuaranteePresenterImpl(hostContext, this)
    }

    private val topAdapter: TopListAdapter by lazy {
        // paxJourneyGuid is read once, when the adapter is first used in onViewCreated.
        TopListAdapter(R.layout.hitch_item_safe_guarantee, paxJourneyGuid)
    }

    private val tipsAdapter: TipListAdapter by lazy {
        TipListAdapter(R.layout.hitch_item_safe_guarantee_tips)
    }

    /**
     * Receives recording broadcasts with this dialog as listener; it is registered in
     * onViewCreated and unregistered in onDestroy.
     */
    private val audioRecordReceiver:HitchAudioRecordReceiver =
        HitchAudioRecordReceiver(this)


    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_safe_guarantee
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.let {
            audioRecordReceiver.unregister(it)
        }
    }

    /**
     * Does not show the dialog itself: showing waits for getSafeGuaranteeInfoSuccess.
     */
    fun showSafeGuarantee(context:Context, fragmentManager:FragmentManager,
                          paxJourneyGuid:String, recordDuration:Int) {
        this.hostContext = context
        this.fragmentManager = fragmentManager
        this.paxJourneyGuid = paxJourneyGuid
        this.recordDuration = recordDuration
        presenter.getSafeGuaranteeInfo(paxJourneyGuid)
    }

    override fun getSafeGuaranteeInfoFailed() {
        dismiss()
    }

    override fun getSafeGuaranteeInfoSuccess(safeGuaranteeEntity: SafeGuaranteeEntity) {
        this.safeGuaranteeEntity = safeGuaranteeEntity

        // If a load finishes while the dialog is already visible, the content is redrawn in place
        // instead of calling show again.
        if (dialog?.isShowing == true) {
            refreshContent()
        } else {
            fragmentManager?.let {
                show(it)
            }
        }
    }

    /**
     * Start and stop both redo the same sync from the manager's current state, so orderId is not
     * consulted.
     */
    override fun onRecordStart(orderId:String) {
        updateSoundRecordState()

    }

    override fun onRecordStop(orderId:String) {
        updateSoundRecordState()
    }

    override fun onResume() {
        super.onResume()
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PAX_JOURNEY_SAFE_FLOAT, "pax_show_guid" to paxJourneyGuid,
            "click_from" to "1", "pax_journey_guid" to paxJourneyGuid)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        context?.let {
            audioRecordReceiver.register(it)
        }
        setPresenter(presenter)

        view.recyclerViewTop?.let {
            // The top list is laid out with hostContext, while the tips list below uses the
            // dialog's own context.
            it.layoutManager = LinearLayoutManager(hostContext)
            it.adapter = topAdapter
        }
        view.recyclerViewTips?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = tipsAdapter
        }
        // Only CONTACT and INSURE items respond to taps; any other itemId is ignored.
        topAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            if (item is GuaranteeItem) {
                when(item.itemId) {
                    "CONTACT" -> {
                        presenter.openEmergencyContact(item, "1")
                    }
                    "INSURE" -> {
                        presenter.openSafeGuaranteeWeb(item.url, false, item,"1")
                    }
                }
            }
        }
        // Switching SOUND_RECORD on needs audio permissions first; the presenter receives state 1
        // for on and 0 for off, plus the duration or an empty string when it is null.
        topAdapter.setActionCallback { guaranteeItem, actionState, switchButton, duration ->
            when(guaranteeItem?.itemId) {
                "SOUND_RECORD" -> {
                    val state:Int
                    if (actionState == true) {
                        if (!hasAudioPermissions()) {
                            showPermissionDialog()
                            // actionState is true on this path, so this puts the switch back to
                            // off without firing its listener.
                            switchButton?.setCheckedNoEvent(actionState != true)
                            return@setActionCallback
                        }
                        state = 1
                    } else {
                        state = 0
                    }
                    presenter.openAutoAudioRecordSetting(state, guaranteeItem, duration ?: "", "1")
                }
            }
        }
        //关闭
        view.tvClose?.setOnClickListener { dismiss() }

        // By now the data has usually arrived, because the dialog is only shown after a successful
        // load; this fills the lists the first time.
        refreshContent()
        HitchUbt.trackPage(HitchPageUbtLogValues.HITCH_PAX_JOURNEY_SAFE_FLOAT, "pax_show_guid" to paxJourneyGuid)

        // Every dismissal logs the page-out and posts SafeGuaranteeRefreshEvent on the default
        // EventBus.
        setOnDismissListener {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.HITCH_PAX_JOURNEY_SAFE_FLOAT_OUT, "pax_show_guid" to paxJourneyGuid)
            EventBus.getDefault().post(SafeGuaranteeRefreshEvent())
        }
    }

    override fun showError(message: String?) {
        // Null or empty messages produce no toast.
        message?.takeIf { it.isNotEmpty() }?.let { toast(it) }
    }

    override fun openAutoAudioRecordSettingSuccess(state: Int?) {
        // A state of 1 means recording was switched on. Any other value, including null, is
        // treated as switched off: the recording stops and the saved-and-uploaded toast shows.
        if (state == 1) {
            // The request pairs the journey id with the current user's guid and recordDuration;
            // recording starts only if hostContext or the dialog's context is available.
            val userGuid = DBAccessor.getInstance().getUserAccessor().getUserGuid()
            val request = StartAudioRecordRequest(paxJourneyGuid, "", userGuid, recordDuration, 1)
            (hostContext ?: context)?.let {
                HitchAudioRecordManager.startRecord(it, request.paxJourneyGuid, this, request.orderStatus, request.userType)
            }
        } else {
            HitchAudioRecordManager.stopRecord(hostContext ?: context)
            toast("录音已保存并加密上传至平台")
        }
    }

    /**
     * Does nothing until an entity has loaded; if the view is gone, the title writes are skipped
     * but the adapters still receive the new lists.
     */
    private fun refreshContent() {
        safeGuaranteeEntity?.let {
            view?.tvTopTitle?.text = it.guaranteeTitle
            topAdapter.setNewData(it.guaranteeItem)

            view?.tvTipsTitle?.text = it.safeTipTitle
            tipsAdapter.setNewData(it.safeTips)

        }
    }

    /**
     * Both recording and external storage permissions must be granted for this to return true.
     */
    private fun hasAudioPermissions():Boolean {
        return AndPermission.hasPermissions(this, "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
    }

    /**
     * Finds each SOUND_RECORD row and updates its switch and chronometer in place; rows whose
     * views cannot be found are left alone. For example, with items [CONTACT, SOUND_RECORD] the
     * loop covers indices 0..1 and acts only on index 1.
     */
    private fun updateSoundRecordState() {
        safeGuaranteeEntity?.let {
            val size = it.guaranteeItem?.size
            size?.let { itemSize ->
                if (itemSize - 1 < 0) return@let
                for (index in 0..itemSize - 1) {
                    if (it.guaranteeItem?.get(index)?.itemId == "SOUND_RECORD") {
                        //有正在进行的录音时打开开关并开始计时，否则关闭开关并重置计时
                        val base = HitchAudioRecordManager.recordStartTime()
                        val orderId = HitchAudioRecordManager.currentOrderGuid()
                        // A recording counts as running only when the manager reports both an
                        // order guid and a start time.
                        if (orderId != null && base != null ) {
                            topAdapter.getViewByPosition(view?.recyclerViewTop, index, R.id.bn_switch)
                                ?.let {button ->
                                    if (button is SwitchButton) {
                                        button.setCheckedNoEvent(true)
                                    }
                                }
                            (topAdapter.getViewByPosition(view?.recyclerViewTop, index, R.id.view_chronometer) as? Chronometer)
                                ?.let {
                                    it.onChronometerTickListener = ChronometerFormatFix()
                                    // Setting base from the manager's start time lets the display
                                    // continue from when recording began, instead of restarting at
                                    // zero on every resync.
                                    it.base = base
                                    it.start()
                                }
                        } else {
                            topAdapter.getViewByPosition(view?.recyclerViewTop, index, R.id.bn_switch)
                                ?.let {button ->
                                    if (button is SwitchButton) {
                                        button.setCheckedNoEvent(false)
                                    }
                                }
                            (topAdapter.getViewByPosition(view?.recyclerViewTop, index, R.id.view_chronometer) as? Chronometer)
                                ?.let {
                                    it.stop()
                                    // Stops counting and replaces the elapsed time with the idle
                                    // start text.
                                    it.text = getString(R.string.hitch_safe_guarantee_start_time)
                                }
                        }
                    }
                }
            }
        }

    }


    private fun showPermissionDialog() {
        // The builder runs only on the first call, so both buttons' actions are fixed then.
        if (permissionTipDialog == null) {
            val builder = HitchBottomTipDialog.Builder()
            with(builder) {
                setTitle(getString(R.string.hitch_record_audio_permission_tip_title))
                setSubtitle(getString(R.string.hitch_record_audio_permission_tip_subtitle))
                setLeftButton(getString(R.string.hitch_cancel)) {
                    it.dismiss()
                }
                setRightButton(getString(R.string.hitch_go_to_setting)
                ) {
                    // Any exception while opening the permission settings is printed, and the tip
                    // is still dismissed.
                    try {
                        AndPermission.with(hostContext).runtime().setting().start()
                    } catch (ex:Exception) {
                        ex.printStackTrace()
                    }

                    it.dismiss()
                }
            }
            permissionTipDialog = builder.build()
        }
        permissionTipDialog?.let {
            // Skips the show call when the tip is already visible, so repeated denied toggles do
            // not stack it.
            if (!it.isShowing) {
                fragmentManager?.let { fm ->
                    it.show(fm)
                }
            }
        }
    }



}
