/*
 * Shows a bottom-sheet choice between a network voice call and a phone call to the other user of
 * an order, plus a cancel row. newInstance puts the user info, the voice-support flag and two
 * subtitles into the fragment arguments, and onCreate reads them back. onViewCreated builds the
 * rows and then wires the clicks. While the sheet is open, a coroutine fetches the target's push
 * status; this can disable the voice row, and the value is later handed to
 * HitchImCallManager.call. The phone path asks HitchImRepo whether this mobile has already called
 * for the order, and either reports at once or opens CallConfirmDialog, whose confirm listener
 * places the call.
 */
package com.cytavel.hitch.business.order.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.im.call.HitchImCallManager
import com.cytavel.hitch.business.im.call.model.api.MobileCalledRequest
import com.cytavel.hitch.business.model.model.entity.TargetUserPushStatusEntity
import com.cytavel.hitch.business.model.repo.HitchAuxiliaryRepo
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.imbundle.ImManager
import com.cytavel.imcallbundle.ImCallManager
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.publicbundle.logger.Logger
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class HitchCallDialog : HitchBaseDialog() {

    /**
     * Comes from the arguments in onCreate. It is null when the key is missing or holds another
     * type; tracking is then skipped and null is passed to the call manager.
     */
    private var callUserInfo: ImCallUserInfo? = null

    /**
     * Decides at layout time whether the voice row starts enabled and dark or disabled and grey.
     */
    private var isSupport = false

    // call传入的回调
    var onCalledCallback: (() -> Unit)? = null

    // call传入的回调
    var onPhoneCallCallback: (() -> Unit)? = null

    /**
     * Invoked right after a voice click launches its coroutine, so it can run before the call
     * itself has been made.
     */
    var onVoiceCallCallback: (() -> Unit)? = null

    /**
     * In the shown paths it only ever receives true, either on a voice click or when the mobile
     * has already called.
     */
    var onCallResultListener: ((Boolean) -> Unit)? = null

    // push接受状态
    private var pushStatus: TargetUserPushStatusEntity? = null

    /**
     * These default to empty, but onCreate overwrites them with getString, which may return null;
     * initView hides the label in both cases.
     */
    private var phoneSubtitle: String? = ""
    private var voiceSubtitle: String? = ""
    // 拨号提示Dialog
    private var confirmDialog: CallConfirmDialog? = null

    companion object {

        /**
         * Keys for the argument bundle; they must match between newInstance and onCreate.
         */
        private const val PARAM_TARGET_ID = "param_target_id"
        private const val PARAM_IS_SUPPORT = "param_is_support"
        private const val PARAM_PHONE_CALL_SUBTITLE = "param_phone_call_subtitle"
        private const val PARAM_VOICE_CALL_SUBTITLE = "param_voice_call_subtitle"

        /**
         * State travels in arguments so that it is restored when the fragment is recreated; the
         * callback properties are not in the bundle and must be set on the instance.
         */
        fun newInstance(userInfo: ImCallUserInfo, isSupport: Boolean, phoneCallSubtitle: String?, voiceCallSubtitle: String?): HitchCallDialog {
            return HitchCallDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(PARAM_TARGET_ID, userInfo)
                    putBoolean(PARAM_IS_SUPPORT, isSupport)
                    putString(PARAM_PHONE_CALL_SUBTITLE,phoneCallSubtitle)
                    putString(PARAM_VOICE_CALL_SUBTITLE,voiceCallSubtitle)
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_hitch_call
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null on a type mismatch instead of throwing.
        callUserInfo = arguments?.getSerializable(PARAM_TARGET_ID) as? ImCallUserInfo
        isSupport = arguments?.getBoolean(PARAM_IS_SUPPORT) ?: false
        phoneSubtitle = arguments?.getString(PARAM_PHONE_CALL_SUBTITLE)
        voiceSubtitle = arguments?.getString(PARAM_VOICE_CALL_SUBTITLE)
        // Recorded on each onCreate and paired with the page-out event in onDismiss.
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_CALL)
    }


    /**
     * The page-out event is sent only when user info exists, using the current IM user id and the
     * order guid.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callUserInfo?.let {
            HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_HITCH_CALL_OUT,
                "user_guid" to ImManager.getUserId(),
                "order_id" to it.orderGuid
            )
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps use requireView(), which is valid once the view is created, so they cannot
        // run earlier than here.
        initView()
        initListener()
    }

    private fun initView() {

        // A subtitle is shown only when it is non-null and non-empty; otherwise its view is
        // hidden.
        if (phoneSubtitle.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.tvPhoneSubTitle).hide()
        } else {
            requireView().findViewById<View>(R.id.tvPhoneSubTitle).show()
            requireView().findViewById<TextView>(R.id.tvPhoneSubTitle).text = phoneSubtitle
        }
        if (voiceSubtitle.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.tvVoiceSubTitle).hide()
        } else {
            requireView().findViewById<View>(R.id.tvVoiceSubTitle).show()
            requireView().findViewById<TextView>(R.id.tvVoiceSubTitle).text = voiceSubtitle
        }
        if (isSupport){//支持网络电话
            requireView().findViewById<LinearLayout>(R.id.llVoice).isEnabled = true
            requireView().findViewById<TextView>(R.id.tvVoiceTitle)
                .setTextColor(resources.getColor(R.color.hitch_color_333333))
            requireView().findViewById<TextView>(R.id.tvVoiceSubTitle)
                .setTextColor(resources.getColor(R.color.hitch_color_333333))
        }else{
            requireView().findViewById<LinearLayout>(R.id.llVoice).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvVoiceTitle)
                .setTextColor(resources.getColor(R.color.hitch_color_c1c5cd))
            requireView().findViewById<TextView>(R.id.tvVoiceSubTitle)
                .setTextColor(resources.getColor(R.color.hitch_color_c1c5cd))
        }
        // Nothing is fetched if the base class provides no coroutine scope. Until the response
        // arrives, pushStatus stays null, so an early voice click passes null.
        coroutine?.launch {
            // Inside apply, this is the target user id; the fetch is skipped when either
            // callUserInfo or toUserId is null.
            callUserInfo?.toUserId?.apply {
                val resp = HitchAuxiliaryRepo.getTargetUserPushStatus(this)
                pushStatus = resp.data
                // Only an explicit false disables voice, even when isSupport is true, and it
                // replaces any caller subtitle with the notify text; null data leaves the row as
                // it is.
                if (pushStatus?.pushStatus == false) {
                    requireView().findViewById<LinearLayout>(R.id.llVoice).isEnabled = false
                    requireView().findViewById<View>(R.id.tvVoiceSubTitle).show()
                    requireView().findViewById<TextView>(R.id.tvVoiceSubTitle).text =
                        resources.getString(R.string.hitch_voice_call_notify)
                    requireView().findViewById<TextView>(R.id.tvVoiceTitle)
                        .setTextColor(resources.getColor(R.color.hitch_color_c1c5cd))
                    requireView().findViewById<TextView>(R.id.tvVoiceSubTitle)
                        .setTextColor(resources.getColor(R.color.hitch_color_c1c5cd))
                }
            }
        }
    }


    private fun initListener() {
        // Bound method references, so each handler can read the dialog's current fields when it is
        // clicked.
        requireView().findViewById<LinearLayout>(R.id.llVoice).setOnClickListener(this::onVoiceCallClick)
        requireView().findViewById<LinearLayout>(R.id.llCallPhone)
            .setOnClickListener(this::onPhoneCallClick)
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(this::onCancelClick)
    }

    private fun onVoiceCallClick(view: View) {
        throttleClick {
            callUserInfo?.let {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_CALL_NETWORK,
                    "user_guid" to ImManager.getUserId(),
                    "order_id" to it.orderGuid
                )
            }
            // Reports true before calling and dismisses after the call returns; if the scope is
            // null, the elvis branch only dismisses and no call is made.
            coroutine?.launch {
                onCallResultListener?.invoke(true)
                HitchImCallManager.call(
                    context,
                    callUserInfo,
                    pushStatus = pushStatus,
                    callback = onCalledCallback
                )
                dismiss()
            } ?: dismiss()
            onVoiceCallCallback?.invoke()
        }
    }

    private fun onPhoneCallClick(view: View) {
        throttleClick {
            callUserInfo?.let {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_CALL_PHONE,
                    "user_guid" to ImManager.getUserId(),
                    "order_id" to it.orderGuid
                )
            }
            // With no context, only tracking and onPhoneCallCallback run.
            context?.apply {
                // If an IM call is already active, a toast is shown and the sheet closes without
                // checking or dialing.
                if (ImCallManager.isCalling()) {
                    showToast(getString(R.string.hitch_voice_is_calling))
                    dismiss()
                } else {
                    coroutine?.launch {
                        val mobile : String? =  DBAccessor.getInstance().getUserAccessor().getPhoneNumber()
                        val orderGuid = callUserInfo?.orderGuid
                        // If the mobile has already called for this order, the confirmation is
                        // skipped and the callbacks report success; no call is placed from this
                        // branch.
                        if (checkMobileCalled(orderGuid,mobile)){
                            onCalledCallback?.invoke()
                            onCallResultListener?.invoke(true)
                        }else{
                            // Created once per dialog instance and then reused on later clicks.
                            if (confirmDialog == null) {
                                confirmDialog = CallConfirmDialog.newInstance(
                                    callUserInfo?.orderGuid,
                                    ImManager.getUserId(),
                                    mobile
                                )
                            }
                            // The confirmListener getter builds a new object on each access, so a
                            // fresh listener is attached each time.
                            confirmDialog?.setOnCallConfirmListener(confirmListener)
                            try {
                                if (confirmDialog != null) {
                                    // The confirm dialog is added only to an AppCompatActivity
                                    // host and only if it is not already added;
                                    // commitNowAllowingStateLoss attaches it at once, even after
                                    // state has been saved.
                                    if (this@apply is AppCompatActivity && !confirmDialog!!.isAdded) { //没有添加过才添加
                                        this@apply.supportFragmentManager.beginTransaction()
                                            .add(
                                                confirmDialog!!,
                                                confirmDialog!!.javaClass.simpleName
                                            )
                                            .commitNowAllowingStateLoss()
                                    }
                                }
                            } catch (e: Exception) {
                                Logger.error(e.message)
                            }
                        }
                        // Runs after both branches, so this sheet closes whether or not the
                        // confirm dialog was shown.
                        dismiss()
                    }
                }
            }
            // Fires as soon as the click is handled, before the coroutine's check has finished.
            onPhoneCallCallback?.invoke()
        }
    }

    /**
     * Returns hasCalled only for a successful response with non-null data and a non-null
     * hasCalled; a success with hasCalled null, for example, returns false. journeyId receives the
     * order guid.
     */
    private suspend fun checkMobileCalled(
        journeyId: String?,
        mobile: String?
    ) : Boolean{
        val req = MobileCalledRequest().apply {
            this.journeyId = journeyId
            this.mobile = mobile
        }
        val response = HitchImRepo.getMobileCalled(req)
        if (response.isSuccess && response.data != null){
            // The run block's return exits checkMobileCalled itself.
            response.data?.hasCalled?.run {
                return this
            }
        }
        return false
    }
    // 拨号提示
    private val confirmListener: CallConfirmDialog.OnCallConfirmListener
        get() = object : CallConfirmDialog.OnCallConfirmListener {
            // Fires onCalledCallback before calling, then places the call with userType 1, passing
            // the same callback along.
            override fun onCallConfirm() {
                coroutine?.launch {
                    onCalledCallback?.invoke()
                    HitchImCallManager.call(
                        context,
                        callUserInfo,
                        userType = 1,
                        pushStatus,
                        onCalledCallback
                    )
                }
            }
        }

    /**
     * Only dismisses; the page-out tracking happens in onDismiss.
     */
    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * Returns true to the base dialog's bottom-sheet option.
     */
    override fun useBottomSheet(): Boolean = true
}
