/*
 * Runs a one-to-one chat screen around a HitchChatPresenter, which owns the conversation data and
 * calls back through the View methods implemented here. init registers the presenter, starts the
 * IM connection and launches startChat. startChat builds the views, hands the intent to the
 * presenter, reads stored history on an IO thread, creates the voice manager and then asks for a
 * refresh. Card bodies are parsed on demand from each message's JSON data and cached in
 * messageBody, and card replies are written back into that JSON and saved through ImData before
 * the row is redrawn. Fields such as quickReplyShown, tipsPosition and journeyArrowVisible, and
 * the phone views' tags, carry state between listeners, and many taps and exposures are also
 * reported to tracking.
 */
package com.cytavel.hitch.business.im.chat

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.address.HitchImNavigationActivity
import com.cytavel.hitch.business.im.address.ImSelectAddressActivity
import com.cytavel.hitch.business.im.chat.adapter.HitchChatAdapter
import com.cytavel.hitch.business.im.chat.adapter.HitchImTempEntity
import com.cytavel.hitch.business.im.chat.adapter.HitchTempMsgAdapter
import com.cytavel.hitch.business.im.chat.dialog.IMErrorDialog
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.image.HitchChatImgPreviewActivity
import com.cytavel.hitch.business.im.chat.image.HitchEasyCaptureOrPick
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.model.entity.ImDriverJourneyInfoMessage
import com.cytavel.hitch.business.im.chat.presenter.HitchChatOrderJump
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenterImpl
import com.cytavel.hitch.business.im.voice.HitchAliOSSHelper
import com.cytavel.hitch.business.im.voice.HitchVoiceMessageManager
import com.cytavel.hitch.business.im.voice.HitchVoicePermissionHelper
import com.cytavel.hitch.business.im.voice.HitchVoicePlayPopTips
import com.cytavel.hitch.business.im.widget.HitchChatPopTips
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchCallPhoneMessage
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchImStatusEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.ImAddress
import com.cytavel.hitch.business.model.model.entity.ImImageMessage
import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.hitch.business.order.details.HitchDriverSchemeActivity
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPassengerFreeOrderShareDialog
import com.cytavel.hitch.business.pushguide.PushGuideManager
import com.cytavel.hitch.business.widget.keyboard.util.KPSwitchConflictUtil
import com.cytavel.hitch.business.widget.keyboard.util.KeyboardUtil
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.safeRun
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.imbundle.model.HitchImTimeCardMessage
import com.cytavel.imbundle.model.ImInviteSendMessage
import com.cytavel.imbundle.model.ImMapMessage
import com.cytavel.imbundle.model.VehicleImQuickCardEntity
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.util.HMUIKeyboardHelper
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.cytavel.vehicleplatform.model.VehicleAddress
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_activity_chat.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity
import org.joda.time.DateTime
import android.widget.Button
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.widget.ImageView
import android.widget.LinearLayout
import kotlinx.coroutines.delay

/**
 * IM 聊天页面
 */
class HitchChatActivity : BaseActivity(), ShieldImDialog.ShieldImDialogCallBack, HitchChatPresenter.View {

    /**
     * Holds the intent key, the role and source constants, the refresh request code and two static
     * helpers. KEY_IM_DATA is written by start and read back in onNewIntent.
     */
    companion object {

        private const val TAG = "HitchChatActivity"
        const val KEY_IM_DATA = "key_hitch_im_data"

        /**
         * These are the values compared against presenter.getUserRole(). isDriverRole tests the
         * literal 2, and the quick-reply and transfer code tests the literal 1, so those literals
         * must stay equal to ROLE_DRIVER and ROLE_PASSENGER.
         */
        const val ROLE_NONE = 0
        const val ROLE_PASSENGER = 1
        const val ROLE_DRIVER = 2

        const val SOURCE_NONE = 0

        /**
         * A RESULT_OK under this code makes onActivityResult call presenter.refreshOrder(). 0x012E
         * is 302 in decimal, so it stays clear of the literal codes 200 and 17 handled beside it.
         */
        const val REQUEST_CODE_RESULT_REFRESH = 0x012E

        // 订单状态对应的文字颜色，未配置的状态使用 -1 的颜色
        private val ORDER_STATUS_TEXT_COLOR_MAP by lazy {
            // For example, status 70 has no entry and gets #999999 (the -1 colour, shared with
            // 60), while statuses 10 through 55 get #FF8C2D. The map is built on the first lookup.
            hashMapOf(
                -1 to Color.parseColor("#999999"),
                10 to Color.parseColor("#FF8C2D"),
                20 to Color.parseColor("#FF8C2D"),
                30 to Color.parseColor("#FF8C2D"),
                40 to Color.parseColor("#FF8C2D"),
                50 to Color.parseColor("#FF8C2D"),
                55 to Color.parseColor("#FF8C2D"),
                60 to Color.parseColor("#999999")
            )
        }

        /**
         * Opens the chat with the entity stored under KEY_IM_DATA, the same key that onNewIntent
         * reads when the page is already open.
         */
        fun start(
            context: Context,
            entity: HitchImDataEntity? = null
        ) {
            context.startActivity<HitchChatActivity>(KEY_IM_DATA to entity)
        }

        /**
         * Copies a route address into an ImAddress positionally, in the order lon, lat, shortAddr,
         * cityCode, cityName, adCode, so this order must match ImAddress's constructor. A null
         * address gives null.
         */
        fun toImAddress(addr: HitchRouteAddr?): ImAddress? {
            if (addr == null) return null
            return ImAddress(
                addr.lon,
                addr.lat,
                addr.shortAddr,
                addr.cityCode,
                addr.cityName,
                addr.adCode
            )
        }
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_chat
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * Starts empty. showMessages replaces its list, addMessage appends to it, and getMessageList
     * hands the same list to the presenter, so click positions index straight into adapter.data.
     */
    internal val adapter by lazy { HitchChatAdapter(arrayListOf()) }

    /**
     * Created on first use with this activity as both context and View. init registers it with the
     * base class before any other call reaches it.
     */
    internal val presenter: HitchChatPresenter by lazy { HitchChatPresenterImpl(this, this) }

    internal val quickAdapter by lazy { HitchTempMsgAdapter() }

    /**
     * Built on the first camera or gallery tap. A captured or picked image opens the preview
     * screen with its path, and failures are ignored. onActivityResult offers every result to this
     * helper before its own request codes are checked.
     */
    private val easyCaptureOrPick by lazy {
        HitchEasyCaptureOrPick.create(this, object : HitchEasyCaptureOrPick.CaptureOrPickImageCallback {
            override fun onSuccess(path: String, requestCode: Int) {
                HitchChatImgPreviewActivity.start(this@HitchChatActivity, path)
            }

            override fun onFailure(errCode: Int) {
            }
        })
    }

    /**
     * Attached to the quick-reply list's tree in initViews and removed in onDestroy. It runs on
     * every global layout pass of that tree, which is why the condition below has to be cheap and
     * self-limiting.
     */
    private val rvQuickReplyListener by lazy {
        ViewTreeObserver.OnGlobalLayoutListener {
            // 快捷回复展示时，保持消息列表停在底部 (only while the last message is out of sight of a list with room: the scroll lays out again)
            if (quickReplyShown && rvConversation.height > 0 && (rvConversation.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() != adapter.itemCount - 1) {
                scrollToEnd()
            }
        }
    }

    private var loadingDialog: HMUIAlertDialog? = null
    /**
     * Holds the coroutine that renders a list of more than 10 messages, so that a newer large list
     * cancels an older one still running.
     */
    private var messagesJob: Job? = null
    /**
     * Holds the pending lookup that puts a time card in front of the quick replies. It is
     * cancelled by the text, quick-reply, address and voice send paths, so a late result cannot
     * reorder the list after the user has sent something.
     */
    private var timeCardJob: Job? = null
    /**
     * Set only by onShowQuickReList. The layout listener keeps the conversation at the bottom only
     * while this is true.
     */
    internal var quickReplyShown = false

    /**
     * Safe to call repeatedly, since cancelling a null job does nothing. Clearing the field lets
     * checkCanSendTimeCard store a fresh job.
     */
    internal fun cancelTimeCardJob() {
        timeCardJob?.cancel()
        timeCardJob = null
    }

    /**
     * Chooses the string-array resource by role and business type. Passengers get one of three
     * sets, and every other role, including ROLE_NONE, gets the three driver sets. For example,
     * role 2 with business type 4 reads quickReplyEcoExpressDriver, and role 1 with type 3 falls
     * to quickReplyPassenger.
     */
    private fun getQuickReplyTexts(): List<String> {
        return if (presenter.getUserRole() == ROLE_PASSENGER) {
            when (presenter.getImBizType()) {
                2 -> {
                    resources.getStringArray(R.array.quickReplyExpressPassenger).toList()
                }
                4 -> {
                    resources.getStringArray(R.array.quickReplyEcoExpressPassenger).toList()
                }
                else -> {
                    resources.getStringArray(R.array.quickReplyPassenger).toList()
                }
            }
        } else {
            when (presenter.getImBizType()) {
                2 -> {
                    resources.getStringArray(R.array.quickReplyExpressDriver).toList()
                }
                4 -> {
                    resources.getStringArray(R.array.quickReplyEcoExpressDriver).toList()
                }
                else -> {
                    resources.getStringArray(R.array.quickReplyDriver).toList()
                }
            }
        }
    }

    /**
     * Guards showShieldDialog so the dialog opens at most once per activity instance; nothing here
     * resets it to false.
     */
    private var shieldDialogShown = false

    override fun closePage() {
        finish()
    }

    override fun onShowShieldDialog() {
        showShieldDialog()
    }

    override fun onShieldConfirm() {
    }

    private fun showShieldDialog() {
        if (!shieldDialogShown) {
            shieldDialogShown = true
            // The dialog is given the passenger journey guid and the signed-in IM user id. Setting
            // callBack routes onShieldConfirm back to this activity.
            val dialog = ShieldImDialog.newInstance(presenter.getPaxJourneyGuid(), ImManager.getUserId())
            dialog.callBack = this
            dialog.show(supportFragmentManager)
        }
    }

    private fun isDriverRole() = presenter.getUserRole() == 2

    /**
     * Registers the presenter first, then starts the IM connection and launches startChat without
     * waiting for the connection. onImConnected can therefore arrive before or after startChat has
     * finished. A failed connection only shows a toast, which is empty when no message is given.
     */
    override fun init() {
        super.init()
        setPresenter(presenter as BasePresenter)
        HitchImManager.connect(application, object : ImConnectCallback {
            override fun onConnectSuccess() {
                presenter.onImConnected()
            }

            override fun onConnectFail(errMsg: String?) {
                toast(errMsg ?: "")
            }
        })
        coroutine.launch {
            startChat()
        }
    }

    /**
     * The capture/pick helper sees every result first and, if it consumes one, the chat codes are
     * skipped. Only RESULT_OK results reach the codes below; other result codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (easyCaptureOrPick.onActivityResult(requestCode, resultCode, data)) {
            return
        }

        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    // 定位
                    200 -> {
                        if (null != data) {
                            cancelTimeCardJob()
                            // Cast without a type check. A missing extra gives null, and that null
                            // is still passed to sendAddress.
                            val info = data.getSerializableExtra("key_im_select_address") as SearchHisInfo?
                            presenter.sendAddress(info)
                        }
                    }
                    // 转账
                    17 -> {
                        // Missing extras fall back to an empty remark, amount 0 and an empty id,
                        // so sendTransfer is called even when data is null.
                        val remark = data?.getStringExtra("key_im_remark") ?: ""
                        val amount = data?.getIntExtra("key_im_money", 0) ?: 0
                        val id = data?.getStringExtra("key_im_transfer_id") ?: ""
                        presenter.sendTransfer(remark, amount, id)
                    }
                    REQUEST_CODE_RESULT_REFRESH -> {
                        presenter.refreshOrder()
                    }
                }
            }
        }
    }

    /**
     * When the page already exists it gets new intents here. If the incoming entity has a
     * different business type or target user, this instance finishes and a new one starts, because
     * the presenter is never re-pointed at another conversation. A null entity, or one for the
     * same conversation, leaves the page as it is.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val entity = intent?.getSerializableExtra(KEY_IM_DATA) as? HitchImDataEntity
        if (entity != null && (entity.imBizType != presenter.getImBizType()
                    || entity.targetUserId != presenter.getTargetUserId())
        ) {
            finish()
            start(this, entity)
        }
    }

    /**
     * Hides the notification banner once notifications are found enabled, for example after
     * returning from the settings screen opened by tvOpen. It never shows the banner here.
     */
    override fun onResume() {
        super.onResume()
        PushGuideManager.logMessage("Chat activity resume")
        if (PushGuideManager.checkNotificationEnable(this)) {
            llNotificationTip.hide()
        }
    }

    /**
     * Undoes the registrations made in initViews, showPushGuide and startChat. voiceMessageManager
     * is still null if the page is destroyed before startChat creates it, hence the safe call.
     */
    override fun onDestroy() {
        super.onDestroy()
        listQuickRe.viewTreeObserver.removeOnGlobalLayoutListener(rvQuickReplyListener)
        PushGuideManager.unRegisterListener(pushGuideListener)
        voiceMessageManager?.onDestroy()
    }

    /**
     * Fallback replies taken from resources, used when the presenter's template list is empty. The
     * time-card check still runs against these defaults.
     */
    override fun showDefaultQuickReplies() {
        quickLoading.hide()
        listQuickRe.show()
        val texts = getQuickReplyTexts()
        val tips = texts.map {
            HitchImTempEntity(it)
        }
        quickAdapter.setNewData(tips)
        checkCanSendTimeCard(tips)
    }

    /**
     * markTimeCardChecked is called before the asynchronous query, so any later reply load that
     * consults hasCheckedTimeCard will skip the query. The query only runs while the page is
     * resumed. A null card leaves the list untouched; otherwise the card is put in front, turning
     * [r1, r2, r3] into [card, r1, r2, r3].
     */
    private fun checkCanSendTimeCard(tips: List<HitchImTempEntity>) {
        if (presenter.canSendTimeCard() && !presenter.hasCheckedTimeCard()) {
            presenter.markTimeCardChecked()
            cancelTimeCardJob()
            timeCardJob = lifecycleScope.launchWhenResumed {
                val timeCard = presenter.queryTimeCardTemp() ?: return@launchWhenResumed
                val quickEntities = tips.toMutableList()
                quickEntities.add(0, timeCard)
                quickAdapter.setNewData(quickEntities)
            }
        }
    }

    override fun showTopTips() {
        tv_top_tips.show()
    }

    /**
     * Keeps the built dialog in loadingDialog so that dismissSafeAuthLoading can close it later.
     */
    override fun showSafeAuthLoading() {
        val builder = HMUIDialogHelper.Builder06(this)
        // The !! fails at once if the drawable resource cannot be resolved.
        val drawable = ContextCompat.getDrawable(this, R.drawable.hitch_driver_safe_auth)!!
        builder.setIcon(drawable)
        builder.setTitle(getString(R.string.hitch_driver_safe_auth_loading))
        val dialog = builder.build()
        loadingDialog = dialog
        dialog?.show()
    }

    override fun dismissSafeAuthLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Stream value passed to voice playback. It starts at 3 and is overwritten by the choice made
     * in the long-press tips. onPlayStarted shows the tips automatically only while it is 0.
     */
    internal var tipsPosition = 3

    /**
     * Wires up the banner: close hides it and records the show time; open sets the flag for a
     * dialog on resume and opens notification settings. The banner appears now only when
     * shouldShowDailyDialog allows it, and later whenever the registered listener fires.
     */
    internal fun showPushGuide() {
        PushGuideManager.registerListener(pushGuideListener)

        tvTip.setText(R.string.hitch_push_guide_top_tip)
        ivClose.setOnClickListener {
            llNotificationTip.hide()
            PushGuideManager.recordTipShowTime(this)
        }
        tvOpen.setOnClickListener {
            PushGuideManager.needShowDialogWhenResume = true
            PushGuideManager.openSettingNotification(this)
        }

        if (PushGuideManager.shouldShowDailyDialog(this)) {
            llNotificationTip.show()
            PushGuideManager.recordTipShowTime(this)
        } else {
            llNotificationTip.hide()
        }
    }

    private val pushGuideListener by lazy {
        object : PushGuideManager.PushGuideListener {
            override fun onShowPushGuideTip() {
                llNotificationTip.show()
            }
        }
    }

    internal val voicePlayPopTips by lazy {
        HitchVoicePlayPopTips(this)
    }

    /**
     * Navigation helper for order and journey pages. It runs in the activity's own coroutine
     * scope.
     */
    private val orderJump by lazy {
        HitchChatOrderJump(this, coroutine)
    }

    /**
     * Cleared only by updateJourneyJumpState(1) and never set back to true. After that the journey
     * arrows stay hidden and onOrderClick does nothing.
     */
    private var journeyArrowVisible = true

    /**
     * Called once from startChat, before the presenter handles the intent, so the list, adapter
     * and listeners exist before any presenter callback arrives. Child clicks, long clicks and
     * card buttons from the adapter all arrive with a position into adapter.data.
     */
    @SuppressLint("ClickableViewAccessibility")
    internal fun initViews() {
        ivTitleLeft.setOnClickListener {
            finish()
        }

        rvConversation.layoutManager = LinearLayoutManager(this)
        rvConversation.adapter = adapter
        rvConversation.addItemDecoration(SpaceItemDecoration(this))

        ivVoiceInput.setVisible(true)
        ivVoiceInput.setOnClickListener { onVoiceInputToggle() }
        btnVoiceInput.setOnTouchListener { view, event -> onVoiceTouch(view, event) }

        etMessage.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // 有输入内容时展示发送按钮
                if (s.isNullOrEmpty()) {
                    tvSend.visibility = View.GONE
                    tvPan.visibility = View.VISIBLE
                    updateMoreEntrance(true)
                } else {
                    tvSend.visibility = View.VISIBLE
                    tvPan.visibility = View.GONE
                    updateMoreEntrance(false)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        tvSend.setOnClickListener { onSendClick(it) }

        listQuickRe.viewTreeObserver.addOnGlobalLayoutListener(rvQuickReplyListener)

        adapter.setOnItemChildClickListener { _, view, position ->
            onMessageItemClick(view, position)
        }

        adapter.setOnItemChildLongClickListener { _, view, position ->
            onMessageItemLongClick(view, position)
        }

        adapter.setOnCardConfirmListener { entity, position ->
            clickFastReplyCard(entity, position, true)
        }
        adapter.setOnCardCancelListener { entity, position ->
            clickFastReplyCard(entity, position, false)
        }
        adapter.setOnContentChangedListener {
            scrollToEnd()
        }

        tvPosi.setOnClickListener { onAddressClick(it) }
        llPosition.setOnClickListener { onPositionClick(it) }
        llTransferOperation.setOnClickListener { onTransferOperationClick(it) }
        llCamera.setOnClickListener { onCameraClick(it) }
        llGallery.setOnClickListener { onGalleryClick(it) }
        ivMore.setOnClickListener { onMoreClick(it) }
        etMessage.setOnClickListener { onInputClick(it) }

        // The compact order bar and the top card each pad the conversation list by their own
        // height, through their layout listeners below.
        llOrder?.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onPanelLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }

        llOrder.setOnClickListener { onOrderClick(it) }

        llTopOrderCard?.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onOrderCardLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }

        llTopOrderCard?.setOnClickListener { onTopCardClick(it) }

        // When the keyboard opens, the bottom panel and the more menu close. The handler returns
        // false.
        HMUIKeyboardHelper.setKeyboardListener(this) { show, keyboardHeight ->
            onKeyboardStateChanged(show, keyboardHeight)
        }

        phoneIV?.setOnClickListener { onPhoneIconClick(it) }
    }

    /**
     * Resolves the tapped row with getOrNull, so a stale position gives null, and each branch
     * checks for the message type it expects before parsing. Parsed bodies are cached in
     * entity.messageBody, so later taps skip the JSON step.
     */
    private fun onMessageItemClick(view: View, position: Int) {
        val entity = getMessageList().getOrNull(position)
        val message = entity?.message
        when (view.id) {
            R.id.iv_send_status -> {
                // Resend differs by type. Type 13 is resent directly when upLoadStatus is 1;
                // otherwise the audio is uploaded again and resent in the callback. Type 21
                // re-uploads the image before resending. Any other row goes straight to
                // resendMessage, and the row is redrawn so its status icon updates.
                if (entity != null && message != null && message.type == 13) {
                    val voiceMessage = JsonWrapper.fromJson(message.data, ImVoiceMessage::class.java) ?: return
                    if (voiceMessage.upLoadStatus == 1) {
                        presenter.resendMessage(message)
                        adapter.notifyItemChanged(position)
                    } else {
                        voiceMessageManager?.reUpload(voiceMessage) {
                            presenter.resendMessage(message)
                            adapter.notifyItemChanged(position)
                        }
                    }
                } else if (entity != null && message != null && message.type == 21) {
                    lifecycleScope.launchWhenCreated {
                        resendImgMessage(entity, message, adapter, position)
                    }
                } else {
                    presenter.resendMessage(message)
                    adapter.notifyItemChanged(position)
                }
            }
            R.id.iv_avatar -> {
                if (entity == null) return
                presenter.onAvatarClick(entity.type)
            }
            R.id.llMap -> {
                // A type-2 row opens the navigation page with lat and lon as strings and the short
                // address as the name. The long address is passed as a separate argument.
                if (entity == null || entity.message?.type != 2) return
                val mapMessage = (entity.messageBody as? ImMapMessage)
                    ?: JsonWrapper.fromJson(entity.message?.data, ImMapMessage::class.java)?.also {
                        entity.messageBody = it
                    }
                    ?: return
                HitchImNavigationActivity.start(
                    this,
                    HitchMapNavigationEntity(mapMessage.lat.toString(), mapMessage.lon.toString(), null, null, mapMessage.shortAddress),
                    presenter.getUserRole(),
                    mapMessage.longAddress
                )
            }
            R.id.imageContent -> {
                if (entity == null || entity.message?.type != 21) return
                val imageMessage = (entity.messageBody as? ImImageMessage)
                    ?: JsonWrapper.fromJson(entity.message?.data, ImImageMessage::class.java).also {
                        entity.messageBody = it
                    }
                imageMessage ?: return
                HitchChatImgPreviewActivity.start(this, imageMessage.imagePath, imageMessage.imageUrl ?: "")
            }
            R.id.tvCallPhoneTips -> {
                if (entity == null || entity.message?.type != 5) return
                // callType 2 calls through makePhoneCall, and callType 0 calls callJourneyPhone
                // with the message's paxJourneyGuid. Any other value, or a failed parse, does
                // nothing.
                val callMessage = JsonWrapper.fromJson(entity.message?.data, HitchCallPhoneMessage::class.java)
                when (callMessage?.callType) {
                    2 -> presenter.makePhoneCall()
                    0 -> callMessage?.let { presenter.callJourneyPhone(it.paxJourneyGuid) }
                }
            }
            R.id.llTransfer, R.id.tvType -> {
                if (entity != null && entity.message?.type == 8) {
                    presenter.onTransferClick(entity)
                }
            }
            // The agree and disagree buttons are shared by type-10 and type-23 rows; clickTimeCard
            // sorts out which handling applies.
            R.id.tvAgree -> {
                clickTimeCard(entity, position, true)
            }
            R.id.tvDisagree -> {
                clickTimeCard(entity, position, false)
            }
            R.id.llVoice -> {
                if (entity == null || message == null || message.type != 13) return
                val voiceMessage = (entity.messageBody as? ImVoiceMessage)
                    ?: JsonWrapper.fromJson(message.data, ImVoiceMessage::class.java).also {
                        entity.messageBody = it
                    }
                if (voiceMessage != null) {
                    // On the first play, hasPlayed is set and the rewritten JSON is saved by
                    // message id, so the flag survives a reload. Playback uses the stream kept in
                    // tipsPosition.
                    if (voiceMessage.hasPlayed != true) {
                        voiceMessage.hasPlayed = true
                        JsonWrapper.toJson(voiceMessage)?.let {
                            ImData.updateMessageData(message.id, it)
                        }
                    }
                    voiceMessageManager?.play(window.decorView.rootView, message, position, tipsPosition)
                }
                // The play tap is tracked even when the body fails to parse. A missing msgId is
                // sent as an empty string.
                val ubtParams = presenter.getUbtParams()
                ubtParams["msg_id"] = message.msgId ?: ""
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_VOICE_PLAY, ubtParams)
            }
            R.id.tvRefuseOrder -> {
                if (entity != null && message != null && message.type == 17) {
                    presenter.refuseInvite(message, entity.type)
                }
            }
            // These two ids are shared by two row types: type 17 opens the invite flow and type 22
            // opens the driver journey.
            R.id.tvAcceptOrder, R.id.clJourneyInfo -> {
                if (entity == null || message == null) return
                if (message.type == 17) {
                    clickInviteCard(entity, message)
                } else if (message.type == 22) {
                    safeRun {
                        clickDriverJourneyDetail(entity)
                    }
                }
            }
            R.id.detailButton -> {
                safeRun {
                    if (entity != null) {
                        clickDriverJourneyDetail(entity)
                    }
                }
            }
        }
    }

    /**
     * Opens the scheme page with the invite's ids, key_from 23 and scheme_type invite_scheme. Ids
     * fall back to empty strings when journeyInfo is missing. Tracking then records the invite's
     * confirmResult.
     */
    private fun clickInviteCard(entity: HitchChatItemEntity, message: ImMessage) {
        val inviteMessage = (entity.messageBody as? ImInviteSendMessage)
            ?: JsonWrapper.fromJson(message.data, ImInviteSendMessage::class.java)?.also {
                entity.messageBody = it
            }
            ?: return
        val paxJourneyGuid = inviteMessage.journeyInfo?.paxJourneyGuid ?: ""
        val driverJourneyGuid = inviteMessage.journeyInfo?.driverJourneyGuid ?: ""
        val journeyLineId = inviteMessage.journeyInfo?.journeyLineId ?: ""
        val msgId = message.msgId ?: ""
        val hitchPercent = inviteMessage.journeyInfo?.hitchPercent ?: 0.0
        val bundle = Bundle()
        bundle.putString("key_passenger_order_id", paxJourneyGuid)
        bundle.putString("key_driver_order_id", driverJourneyGuid)
        bundle.putInt("key_from", 23)
        bundle.putString("scheme_type", "invite_scheme")
        bundle.putString("line_id", journeyLineId)
        bundle.putString("key_from_im_invite_message_id", msgId)
        // The percentage is sent as the Double's string form, for example "0.0" when absent.
        bundle.putString("key_hitch_percent", hitchPercent.toString())
        val intent = Intent(this, HitchDriverSchemeActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
        val ubtParams = presenter.getUbtParams()
        // card_ver is "1" only for entity types 2008 and 1008; for example, type 1008 reports "1"
        // and type 17 reports "0".
        ubtParams["card_ver"] = if (2008 != entity.type && 1008 != entity.type) "0" else "1"
        ubtParams["click_type"] = "1"
        ubtParams["click_result"] = inviteMessage.confirmResult.toString()
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_INVITE_CARD, ubtParams)
    }

    // 协商出发时间卡片的同意 / 拒绝
    private fun clickTimeCard(entity: HitchChatItemEntity?, position: Int, agree: Boolean) {
        // A type-23 row reuses these buttons but is handled as a quick card. A null row or any
        // other type is ignored.
        if (entity == null || entity.message?.type != 10) {
            if (entity != null && entity.message?.type == 23) {
                safeRun {
                    clickFastReplyCard(entity, position, agree)
                }
            }
            return
        }
        val ubtParams = presenter.getUbtParams()
        ubtParams["click_type"] = if (agree) "1" else "2"
        val timeCard = (entity.messageBody as? HitchImTimeCardMessage)
            ?: JsonWrapper.fromJson(entity.message?.data, HitchImTimeCardMessage::class.java)?.also {
                entity.messageBody = it
            }
        timeCard?.updateMsgId = entity.message?.msgId ?: ""
        // A reply is valid only for this conversation's passenger journey and only while the order
        // status is not 0, not -1 and at most 30. For example, status 20 with agree gives
        // msgStatus 1. Status 40, or a card for another order, gives -1, reports click_result 2
        // and shows the error text. In both cases the card is still sent and saved.
        if (presenter.getPaxJourneyGuid() == timeCard?.paxOrderId
            && presenter.getOrderStatus() != 0
            && -1 != presenter.getOrderStatus()
            && 30 >= presenter.getOrderStatus()
        ) {
            timeCard?.msgStatus = if (agree) 1 else 2
            ubtParams["click_result"] = "1"
        } else {
            timeCard?.msgStatus = -1
            ubtParams["click_result"] = "2"
            showError("\u8be5\u534f\u5546\u51fa\u53d1\u65f6\u95f4\u5df2\u5931\u6548")
        }
        // The presenter reply and the local copy both use the updated card. Writing it into
        // message.data and ImData keeps the row showing the new msgStatus after a reload.
        if (timeCard != null) {
            presenter.replyTimeCard(timeCard)
            val message = entity.message
            if (message != null) {
                val json = JsonWrapper.toJson(timeCard)
                if (json != null) {
                    message.data = json
                    ImData.updateMessage(message)
                    adapter.notifyItemChanged(position)
                }
            }
        }
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_TIME_CARD, ubtParams)
    }

    /**
     * Long-pressing a voice row opens the stream-choice tips. The chosen value is stored in
     * tipsPosition and used for this play and later ones. The method returns true for every child,
     * so every long click is consumed.
     */
    private fun onMessageItemLongClick(view: View, position: Int): Boolean {
        val entity = getMessageList().getOrNull(position)
        val message = entity?.message
        if (view.id == R.id.llVoice && message != null && message.type == 13) {
            voicePlayPopTips.show(view, tipsPosition) { streamType ->
                tipsPosition = streamType
                voiceMessageManager?.play(window.decorView.rootView, message, position, streamType)
            }
        }
        return true
    }

    /**
     * Uses the same validity rule as clickTimeCard. When valid, agree stores tip2Type and cancel
     * stores tip1Type as the status; otherwise the status is 3, which is tracked as click_result
     * 2. The loading indicator stays up until the presenter's reply callback, which saves the card
     * JSON and redraws the row.
     */
    internal fun clickFastReplyCard(entity: HitchChatItemEntity, position: Int, agree: Boolean) {
        val card = (entity.messageBody as? VehicleImQuickCardEntity)
            ?: JsonWrapper.fromJson(entity.message?.data, VehicleImQuickCardEntity::class.java)?.also {
                entity.messageBody = it
            }
            ?: return
        card.updateMsgId = entity.message?.msgId ?: ""
        if (presenter.getPaxJourneyGuid() == card.paxOrderGuid
            && presenter.getOrderStatus() != 0
            && -1 != presenter.getOrderStatus()
            && 30 >= presenter.getOrderStatus()
        ) {
            card.status = if (agree) card.tip2Type else card.tip1Type
        } else {
            card.status = 3
        }
        showLoading()
        val event = ClickButtonEvent("hitch", "hitch_im_chat", "negotiation_card")
        event.putAllBusinessInfo(
            hashMapOf(
                "click_result" to (if (3 == card.status) 2 else 1).toString(),
                "click_type" to (if (agree) 1 else 2).toString(),
                "order_status" to presenter.getOrderStatus().toString(),
                "pax_journey_guid" to card.paxOrderGuid,
                "user_role" to presenter.getUserRole().toString(),
                "content" to card.text
            )
        )
        HiUBT.getInstance().track(event)
        presenter.replyQuickCard(card) {
            hideLoading()
            val message = entity.message
            if (message != null) {
                JsonWrapper.toJson(card)?.let {
                    message.data = it
                    ImData.updateMessage(message)
                }
            }
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Uploads the stored image path first. If the returned URL is null or empty, the message is
     * still resent with its old data. A row without an image path is dropped without resending.
     */
    private fun resendImgMessage(
        data: HitchChatItemEntity,
        entity: ImMessage,
        chatAdapter: HitchChatAdapter,
        position: Int
    ) {
        lifecycleScope.launchWhenCreated {
            val imageMessage = (data.messageBody as? ImImageMessage)
                ?: JsonWrapper.fromJson(entity.data, ImImageMessage::class.java)
            val imagePath = imageMessage?.imagePath ?: return@launchWhenCreated
            val imageUrl = aliOssHelper.uploadImage(imagePath)
            if (!imageUrl.isNullOrEmpty()) {
                imageMessage.imageUrl = imageUrl
                JsonWrapper.toJson(imageMessage)?.let {
                    entity.data = it
                }
            }
            presenter.resendMessage(entity)
            chatAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Parses and caches the journey card, then opens it once the activity is at least created. A
     * failed parse is cached as null and opens nothing.
     */
    internal fun clickDriverJourneyDetail(data: HitchChatItemEntity) {
        val journeyInfo = (data.messageBody as? ImDriverJourneyInfoMessage)
            ?: JsonWrapper.fromJson(data.message?.data, ImDriverJourneyInfoMessage::class.java).also {
                data.messageBody = it
            }

        if (journeyInfo != null) {
            lifecycleScope.launchWhenCreated {
                orderJump.openDriverJourney(journeyInfo)
            }
        }
    }

    /**
     * The permission helper is created on the first voice toggle. voiceMessageManager is assigned
     * only in startChat, so voice actions before that are skipped by the safe calls.
     */
    private var voicePermissionHelper: HitchVoicePermissionHelper? = null
    internal var voiceMessageManager: HitchVoiceMessageManager? = null
    /**
     * false means the text box is showing. onVoiceInputToggle flips it after switching the views.
     */
    private var voiceMode = false
    /**
     * Time of the last press on the record button, used to report how long it was held.
     */
    private var voiceRecordStartTime = 0L

    /**
     * Without record permission the toggle only requests it and keeps the current mode. Leaving
     * voice mode restores the text box and keyboard and reapplies the send/more state for any
     * typed text. Entering voice mode hides the keyboard and bottom panel and unchecks tvPan.
     * switch_mode is tracked as 1 after entering voice mode and 2 after leaving it.
     */
    private fun onVoiceInputToggle() {
        if (voicePermissionHelper == null) {
            voicePermissionHelper = HitchVoicePermissionHelper(this, this)
        }
        val helper = voicePermissionHelper
        if (helper != null && !helper.hasPermission()) {
            voicePermissionHelper?.requestPermission()
            return
        }
        if (voiceMode) {
            ivVoiceInput.setImageResource(R.drawable.hitch_im_mode_voice)
            etMessage.visibility = View.VISIBLE
            btnVoiceInput.visibility = View.GONE
            HMUIKeyboardHelper.showKeyboard(etMessage, false)
            if (etMessage.text.isNullOrEmpty()) {
                updateMoreEntrance(true)
            } else {
                tvSend.visibility = View.VISIBLE
                tvPan.visibility = View.GONE
                updateMoreEntrance(false)
            }
        } else {
            ivVoiceInput.setImageResource(R.drawable.hitch_im_mode_text)
            etMessage.visibility = View.GONE
            btnVoiceInput.visibility = View.VISIBLE
            HMUIKeyboardHelper.hideKeyboard(etMessage)
            rlBottomPan.hide()
            tvSend.visibility = View.GONE
            tvPan.visibility = View.VISIBLE
            updateMoreEntrance(true)
            tvPan.isChecked = false
        }
        voiceMode = !voiceMode
        val ubtParams = presenter.getUbtParams()
        ubtParams["switch_mode"] = if (voiceMode) "1" else "2"
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_VOICE_SWITCH, ubtParams)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onVoiceTouch(view: View, event: MotionEvent?): Boolean {
        val y = event?.y ?: 0f
        // 上下超出按钮四分之一屏高视为取消录音
        val offset = DeviceUtil.getScreenHeight(this) / 4
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                btnVoiceInput.background = ContextCompat.getDrawable(this, R.drawable.hitch_shape_radius_4dp_f6f6f6)
                val rootView = window.decorView.rootView
                voiceMessageManager?.startRecord(rootView)
                voiceRecordStartTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_MOVE -> {
                if (!(y < -offset) && !(y > view.height + offset)) {
                    voiceMessageManager?.showRecordingState()
                } else {
                    voiceMessageManager?.showCancelState()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                btnVoiceInput.background = ContextCompat.getDrawable(this, R.drawable.hitch_shape_stroke_d8d8d8_radius_4)
                voiceMessageManager?.stopRecord()
                val ubtParams = presenter.getUbtParams()
                // The hold time is measured from the last ACTION_DOWN on this button.
                ubtParams["record_time"] = (System.currentTimeMillis() - voiceRecordStartTime).toString()
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_VOICE_RECORD, ubtParams)
            }
            else -> Unit
        }
        return false
    }

    /**
     * Blank input is not sent, but the box is cleared either way. getInputText trims, so "  hi "
     * is sent as "hi".
     */
    private fun onSendClick(v: View?) {
        cancelTimeCardJob()
        if (getInputText().isNotBlank()) {
            presenter.sendTextMessage(getInputText())
        }
        etMessage.setText("")
    }

    /**
     * Business type 2 never shows the transfer entry. Otherwise only role 1 sees it, and not while
     * the order status is 10.
     */
    private fun updateTransferEntrance(order: HitchImPaxOrderDetail) {
        if (presenter.getImBizType() == 2) {
            llTransferOperation.hide()
            return
        }
        if (presenter.getUserRole() == 1 && order.status != 10) {
            llTransferOperation.show()
        } else {
            llTransferOperation.hide()
        }
    }

    private fun setOrderStatusColor(view: TextView, status: Int) {
        val color = ORDER_STATUS_TEXT_COLOR_MAP[status] ?: ORDER_STATUS_TEXT_COLOR_MAP[-1]
        if (color != null) {
            view.setTextColor(color)
        }
    }

    /**
     * Fills the top order card. An address gets a city prefix before the separator character only
     * when the start and end city codes differ and that city name is non-empty. The order guid is
     * stored as dateText's tag so that onUpdateArriveTime touches only the matching order. Status
     * labels and the arrow follow journeyType 2, 4 or any other value.
     */
    private fun updateOrderCard(order: HitchImPaxOrderDetail, isFree: Boolean) {
        val crossCity = order.startPosition?.cityCode != order.endPosition?.cityCode
        llTopOrderCard?.findViewById<TextView>(R.id.startAddressText)?.text =
            if (crossCity && !TextUtils.isEmpty(order.startPosition?.cityName)) {
                "${order.startPosition?.cityName ?: ""}\u00b7${order.startPosition?.shortAddr ?: ""}"
            } else {
                order.startPosition?.shortAddr ?: ""
            }
        llTopOrderCard?.findViewById<TextView>(R.id.endAddressText)?.text =
            if (crossCity && !TextUtils.isEmpty(order.endPosition?.cityName)) {
                "${order.endPosition?.cityName ?: ""}\u00b7${order.endPosition?.shortAddr ?: ""}"
            } else {
                order.endPosition?.shortAddr ?: ""
            }
        llTopOrderCard?.findViewById<TextView>(R.id.dateText)?.tag = order.orderGuid

        when (order.journeyType) {
            2 -> {
                updateTransferEntrance(order)
                llTopOrderCard?.findViewById<TextView>(R.id.dateText)?.text = getPlanTimeText(order, isFree)
                llTopOrderCard?.findViewById<TextView>(R.id.stateText)?.let { stateView ->
                    stateView.text = when (order.status) {
                        -1 -> "\u5df2\u53d6\u6d88"
                        10 -> if (!isDriverRole()) "\u5f85\u8f66\u4e3b\u63a5\u5355" else "\u5f85\u63a5\u5355"
                        20 -> if (isDriverRole()) "\u5f85\u53d1\u4ef6\u4eba\u652f\u4ed8" else "\u8ba2\u5355\u5f85\u652f\u4ed8"
                        30 -> if (isDriverRole()) "\u53d1\u4ef6\u4eba\u5df2\u652f\u4ed8" else "\u5f85\u8f66\u4e3b\u5230\u8fbe"
                        40 -> if (isDriverRole()) "\u5f85\u53d6\u4ef6" else "\u8f66\u4e3b\u5df2\u5230\u8fbe"
                        50 -> "\u6b63\u5728\u9001\u4ef6"
                        55 -> if (isDriverRole()) "\u5f85\u6536\u4ef6" else "\u8f66\u4e3b\u5230\u8fbe\u9001\u4ef6\u70b9"
                        60 -> "\u8ba2\u5355\u5df2\u5b8c\u6210"
                        else -> ""
                    }
                    setOrderStatusColor(stateView, order.status)
                }
                // Types 2 and 4 hide the arrow here, while the default branch follows
                // journeyArrowVisible. The block after the when can still override both.
                iconArrow?.visibility = View.INVISIBLE
            }
            4 -> {
                llTopOrderCard?.findViewById<TextView>(R.id.dateText)?.text =
                    HitchDateUtils.getMonthDay(order.planStartTime, true)
                llTopOrderCard?.findViewById<TextView>(R.id.stateText)?.let { stateView ->
                    stateView.text = when (order.status) {
                        -1 -> stateView.getViewString(R.string.hitch_order_has_cancel)
                        20 -> if (isDriverRole()) "\u5f85\u63a5\u9a7e" else "\u5f85\u8f66\u4e3b\u5230\u8fbe"
                        40 -> if (isDriverRole()) "\u5f85\u4e58\u5ba2\u4e0a\u8f66" else "\u8f66\u4e3b\u5df2\u5230\u8fbe\u8d77\u70b9"
                        50 -> "\u884c\u7a0b\u4e2d"
                        60 -> if (isDriverRole()) {
                            "\u884c\u7a0b\u5b8c\u6210"
                        } else if (order.hasPostPay == 1 && order.hasPayPostOrder == 0) {
                            "\u884c\u7a0b\u5b8c\u6210-\u5f85\u652f\u4ed8"
                        } else {
                            "\u8ba2\u5355\u5b8c\u6210"
                        }
                        else -> ""
                    }
                    setOrderStatusColor(stateView, order.status)
                }
                iconArrow?.visibility = View.INVISIBLE
            }
            else -> {
                updateTransferEntrance(order)
                llTopOrderCard?.findViewById<TextView>(R.id.dateText)?.text = getPlanTimeText(order, isFree)
                llTopOrderCard?.findViewById<TextView>(R.id.stateText)?.let { stateView ->
                    stateView.text = when (order.status) {
                        -1 -> stateView.getViewString(R.string.hitch_order_has_cancel)
                        10 -> if (!isDriverRole()) {
                            stateView.getViewString(R.string.hitch_looking_for_driver)
                        } else {
                            "\u5f85\u63a5\u5355"
                        }
                        20 -> stateView.getViewString(
                            if (isDriverRole()) R.string.hitch_wait_pay else R.string.hitch_passenger_wait_pay
                        )
                        30 -> stateView.getViewString(
                            if (isDriverRole()) R.string.hitch_passenger_has_confirm else R.string.hitch_passenger_wait_driver
                        )
                        40 -> stateView.getViewString(
                            if (isDriverRole()) R.string.hitch_wait_passenger_goon else R.string.hitch_passenger_driver_arrived
                        )
                        50 -> stateView.getViewString(R.string.hitch_order_progress)
                        60 -> if (!isDriverRole() && order.hasPostPay == 1 && order.hasPayPostOrder == 0) {
                            stateView.getViewString(R.string.hitch_passenger_finish_not_pay)
                        } else {
                            "\u8ba2\u5355\u5df2\u5b8c\u6210"
                        }
                        else -> ""
                    }
                    setOrderStatusColor(stateView, order.status)
                }
                iconArrow?.visibility = if (journeyArrowVisible) View.VISIBLE else View.INVISIBLE
            }
        }

        // Runs last and overrides the branches. For the one package name compared here the arrow
        // is always shown; otherwise a driver without a driver journey guid never sees it.
        if (AppUtils.getAppPackageName() == "com.jingyao.freight") {
            iconArrow?.visibility = View.VISIBLE
        } else if (isDriverRole() && TextUtils.isEmpty(presenter.getDriverJourneyGuid())) {
            iconArrow?.visibility = View.INVISIBLE
        }
    }

    /**
     * A driver first uses the stored arrive time for this order. Failing that, the driver gets the
     * single plan time unless the order is free and both range ends are set. A passenger gets the
     * single plan time when status is not 10 and the order is not free, or when either range end
     * is empty. Otherwise a range is formatted, with unparsable ends read as 0. For example, a
     * passenger at status 10 with both ends set gets the range even for a paid order.
     */
    private fun getPlanTimeText(order: HitchImPaxOrderDetail, isFree: Boolean): String {
        if (isDriverRole()) {
            val arriveTime = HitchSp.getDataSp().getDriverImArriveTime(order.orderGuid)
            if (arriveTime.isNotEmpty()) {
                return HitchDateUtils.getMonthDay(arriveTime, true)
            }
            if (!isFree || order.startPlanStartTime.isEmpty() || order.endPlanStartTime.isEmpty()) {
                return HitchDateUtils.getMonthDay(order.planStartTime, true)
            }
        } else {
            if (order.status != 10 && !isFree
                || order.startPlanStartTime.isEmpty()
                || order.endPlanStartTime.isEmpty()
            ) {
                return HitchDateUtils.getMonthDay(order.planStartTime, true)
            }
        }
        return HitchDateUtils.formatTimeRange(
            order.startPlanStartTime.toLongOrDefault(0L),
            order.endPlanStartTime.toLongOrDefault(0L)
        )
    }

    /**
     * Each address is capped at half the screen width minus 70dp so the two fit side by side. The
     * ConstraintSet is cloned from the current layout and applied back, so only those two limits
     * change.
     */
    private fun updateAddressText(start: VehicleAddress?, end: VehicleAddress?) {
        val crossCity = start?.cityCode != end?.cityCode
        tvStartAddress.setCityAddressText(crossCity, start?.cityName, start?.shortAddr)
        tvEndAddress.setCityAddressText(crossCity, end?.cityName, end?.shortAddr)
        val maxWidth = DeviceUtil.getScreenWidth(this) / 2 - 70.dp2px()
        val set = ConstraintSet()
        set.clone(addressConstraint)
        set.constrainMaxWidth(tvStartAddress.id, maxWidth)
        set.constrainMaxWidth(tvEndAddress.id, maxWidth)
        set.applyTo(addressConstraint)
    }

    /**
     * Shows either the compact bar (llOrder) or the top card together with phoneIV, depending on
     * journeyStarted, and tags both as true. The bar's labels follow the same status tables as the
     * card. Type 4 formats its time with formatDate and hides ivJourneyGo.
     */
    override fun onShowOrderInfo(order: HitchImPaxOrderDetail, isFree: Boolean, journeyStarted: Boolean) {
        llOrder?.tag = true
        llTopOrderCard?.tag = true
        if (journeyStarted) {
            llOrder?.hide()
            llTopOrderCard?.show()
            phoneIV?.show()
        } else {
            llOrder?.show()
            llTopOrderCard?.hide()
            phoneIV?.hide()
        }

        updateOrderCard(order, isFree)

        updateAddressText(order.startPosition, order.endPosition)

        updateCallButton(order, isFree)

        tvTime?.tag = order.orderGuid

        // The exposure reports ver 1 when the top card is in use. The presenter's UBT params are
        // merged last, so they win on any shared key.
        val event = ExposeEvent("hitch", "hitch_im_chat", "hitch_im_chat_journey", "hitch_im_chat_journey", 1)
        val businessInfo = hashMapOf(
            "ver" to (if (journeyStarted) 1 else 0).toString(),
            "order_status" to presenter.getOrderStatus().toString(),
            "user_role" to presenter.getUserRole().toString()
        )
        businessInfo.putAll(presenter.getUbtParams())
        event.putAllBusinessInfo(businessInfo)
        HiUBT.getInstance().track(event)

        when (order.journeyType) {
            2 -> {
                updateTransferEntrance(order)
                tvTime?.text = getPlanTimeText(order, isFree)
                tvStatus.text = when (order.status) {
                    -1 -> "\u5df2\u53d6\u6d88"
                    10 -> if (!isDriverRole()) "\u5f85\u8f66\u4e3b\u63a5\u5355" else "\u5f85\u63a5\u5355"
                    20 -> if (isDriverRole()) "\u5f85\u53d1\u4ef6\u4eba\u652f\u4ed8" else "\u8ba2\u5355\u5f85\u652f\u4ed8"
                    30 -> if (isDriverRole()) "\u53d1\u4ef6\u4eba\u5df2\u652f\u4ed8" else "\u5f85\u8f66\u4e3b\u5230\u8fbe"
                    40 -> if (isDriverRole()) "\u5f85\u53d6\u4ef6" else "\u8f66\u4e3b\u5df2\u5230\u8fbe"
                    50 -> "\u6b63\u5728\u9001\u4ef6"
                    55 -> if (isDriverRole()) "\u5f85\u6536\u4ef6" else "\u8f66\u4e3b\u5230\u8fbe\u9001\u4ef6\u70b9"
                    60 -> "\u8ba2\u5355\u5df2\u5b8c\u6210"
                    else -> ""
                }
                ivJourneyGo?.hide()
            }
            4 -> {
                tvTime.text = HitchDateUtils.formatDate(order.planStartTime)
                tvStatus.text = when (order.status) {
                    -1 -> getString(R.string.hitch_order_has_cancel)
                    20 -> if (isDriverRole()) "\u5f85\u63a5\u9a7e" else "\u5f85\u8f66\u4e3b\u5230\u8fbe"
                    40 -> if (isDriverRole()) "\u5f85\u4e58\u5ba2\u4e0a\u8f66" else "\u8f66\u4e3b\u5df2\u5230\u8fbe\u8d77\u70b9"
                    50 -> "\u884c\u7a0b\u4e2d"
                    60 -> if (isDriverRole()) {
                        "\u884c\u7a0b\u5b8c\u6210"
                    } else if (order.hasPostPay == 1 && order.hasPayPostOrder == 0) {
                        "\u884c\u7a0b\u5b8c\u6210-\u5f85\u652f\u4ed8"
                    } else {
                        "\u8ba2\u5355\u5b8c\u6210"
                    }
                    else -> ""
                }
                ivJourneyGo?.hide()
            }
            else -> {
                updateTransferEntrance(order)
                tvTime?.text = getPlanTimeText(order, isFree)
                tvStatus.text = when (order.status) {
                    -1 -> getString(R.string.hitch_order_has_cancel)
                    10 -> if (!isDriverRole()) getString(R.string.hitch_looking_for_driver) else "\u5f85\u63a5\u5355"
                    20 -> getString(if (isDriverRole()) R.string.hitch_wait_pay else R.string.hitch_passenger_wait_pay)
                    30 -> getString(
                        if (isDriverRole()) R.string.hitch_passenger_has_confirm else R.string.hitch_passenger_wait_driver
                    )
                    40 -> getString(
                        if (isDriverRole()) R.string.hitch_wait_passenger_goon else R.string.hitch_passenger_driver_arrived
                    )
                    50 -> getString(R.string.hitch_order_progress)
                    60 -> if (!isDriverRole() && order.hasPostPay == 1 && order.hasPayPostOrder == 0) {
                        getString(R.string.hitch_passenger_finish_not_pay)
                    } else {
                        "\u8ba2\u5355\u5df2\u5b8c\u6210"
                    }
                    else -> ""
                }
                if (journeyArrowVisible) {
                    ivJourneyGo?.show()
                } else {
                    ivJourneyGo?.hide()
                }
            }
        }
        // Applied after the branches, so a driver without a driver journey guid never sees
        // ivJourneyGo.
        if (isDriverRole() && TextUtils.isEmpty(presenter.getDriverJourneyGuid())) {
            ivJourneyGo?.hide()
        }
    }

    /**
     * Only type 1 has an effect: it turns off order jumps for the rest of this page. Other values,
     * including null, change nothing.
     */
    override fun updateJourneyJumpState(type: Int?) {
        if (type == 1) {
            journeyArrowVisible = false
            iconArrow?.visibility = View.INVISIBLE
            ivJourneyGo?.hide()
        }
    }

    override fun getInputText() = etMessage.text.toString().trim()

    /**
     * Appends the entity and scrolls. The scroll waits until the page is resumed, so a message
     * added in the background is scrolled to on return.
     */
    override fun addMessage(entity: HitchChatItemEntity) {
        adapter.addData(entity)
        scrollToEnd()
    }

    /**
     * More than 10 messages render in a lifecycle coroutine that a newer large list cancels;
     * smaller lists are posted to the UI thread. For example, 11 messages go through messagesJob
     * and 10 go through runOnUiThread.
     */
    override fun onShowChatMessageList(messages: List<HitchChatItemEntity>) {
        if (messages.size > 10) {
            messagesJob?.cancel()
            messagesJob = lifecycleScope.launch {
                showMessages(messages)
            }
        } else {
            runOnUiThread {
                showMessages(messages)
            }
        }
    }

    override fun onShowChatTitle(title: String) {
        runOnUiThread {
            tvTitle.text = title
        }
    }

    /**
     * Drivers only. A non-empty time is formatted and written to tvTime and to the card's date
     * view, but only where the view's tag equals paxJourneyId, so an update for another order
     * leaves the text unchanged.
     */
    override fun onUpdateArriveTime(paxJourneyId: String, time: String) {
        if (!TextUtils.isEmpty(time) && isDriverRole()) {
            val formatted = HitchDateUtils.formatDate(time)
            val text = if (!TextUtils.isEmpty(formatted)) formatted else null
            if (text != null) {
                tvTime?.let {
                    if (paxJourneyId == it.tag) {
                        it.text = text
                    }
                }
                llTopOrderCard?.findViewById<TextView>(R.id.dateText)?.let {
                    if (paxJourneyId == it.tag) {
                        it.text = text
                    }
                }
            }
        }
    }

    /**
     * An empty template list falls back to the defaults from resources.
     */
    override fun onShowTempMessages(list: ArrayList<HitchImTempEntity>) {
        if (list.isEmpty()) {
            showDefaultQuickReplies()
            return
        }
        quickLoading.hide()
        listQuickRe.show()
        quickAdapter.setNewData(list)
        checkCanSendTimeCard(list)
    }

    /**
     * Applied only once the page is resumed, so grey mode set while paused shows on return.
     */
    override fun greyUpdate(isGrey: Boolean) {
        lifecycleScope.launchWhenResumed {
            adapter.setGreyMode(isGrey)
        }
    }

    /**
     * Toggles the input area and the disabled banner together. When enabled, quick replies show if
     * the presenter asks for them or the business type is 1, 2 or 3; type 4, for example, shows
     * them only when showQuickReply is true. When disabled, the keyboard is only closed if it is
     * open. The adapter's UBT params are refreshed in both cases.
     */
    override fun onChatEnableChanged(enable: Boolean, errMsg: String, loading: Boolean, showQuickReply: Boolean) {
        llInputMsg.setVisible(enable)
        rlBottomPan.setVisible(enable)
        if (enable) {
            presenter.onChatEnabled()
            val i = presenter.getImBizType()
            onShowQuickReList(showQuickReply || 2 == i || 1 == i || 3 == i)
        } else if (HMUIKeyboardHelper.isKeyboardShowing(this)) {
            HMUIKeyboardHelper.hideKeyboard(etMessage)
        }
        llDisableChat.setVisible(!enable)
        ivLoading.setVisible(loading)
        tvDisableChat.text = errMsg
        adapter.setExtraParams(presenter.getUbtParams())
    }

    override fun getMessageList(): List<HitchChatItemEntity> {
        return adapter.data
    }

    override fun onScrollToEnd() {
        scrollToEnd()
    }

    override fun stopVoice() {
        voiceMessageManager?.stopPlay()
    }

    /**
     * A call with true attaches the keyboard and panel utilities and the item listener, then asks
     * the presenter to load replies, which come back through onShowTempMessages. A call with false
     * only hides the list and stops the layout listener from scrolling.
     */
    private fun onShowQuickReList(show: Boolean) {
        quickReplyShown = show
        listQuickRe.setVisible(show)
        flQuick.setVisible(show)
        if (!show) {
            return
        }
        tvPan.setVisible(true)
        tvPan.isChecked = true
        KeyboardUtil.attach(this, rlBottomPan) { isShowing ->
            onKeyboardShowing(isShowing)
        }
        KPSwitchConflictUtil.attach(rlBottomPan, tvPan, etMessage) { view, switchToPanel ->
            onPanelSwitch(view, switchToPanel)
        }
        rlBottomPan.setIgnoreRecommendHeight(true)
        updateMoreEntrance(true)
        listQuickRe.layoutManager = LinearLayoutManager(this)
        quickAdapter.setOnItemChildClickListener { _, _, position ->
            safeRun {
                onQuickReplyClick(position)
            }
        }
        listQuickRe.adapter = quickAdapter
        presenter.loadQuickReplies()
    }

    /**
     * A stale position returns nothing. The item's type is sent along with its text.
     */
    private fun onQuickReplyClick(position: Int) {
        val item = quickAdapter.getItem(position) ?: return
        cancelTimeCardJob()
        presenter.sendTextMessage(item.text, item.type)
    }

    /**
     * The more menu closes on any keyboard change. An opening keyboard also unchecks tvPan and
     * scrolls to the end.
     */
    private fun onKeyboardShowing(isShowing: Boolean) {
        llMore.hide()
        if (isShowing) {
            tvPan.isChecked = false
            scrollToEnd()
        }
    }

    /**
     * Switching between keyboard and panel always shows the text box and hides the record button.
     * Focus follows the target: it is cleared for the panel and requested when leaving it.
     */
    private fun onPanelSwitch(view: View?, switchToPanel: Boolean) {
        ivVoiceInput.setImageResource(R.drawable.hitch_im_mode_voice)
        etMessage.visibility = View.VISIBLE
        btnVoiceInput.visibility = View.GONE
        llMore.hide()
        if (switchToPanel) {
            etMessage.clearFocus()
        } else {
            etMessage.requestFocus()
        }
        tvPan.isChecked = switchToPanel
        scrollToEnd()
    }

    // 更多 / 位置入口的展示
    internal fun updateMoreEntrance(show: Boolean) {
        // Business type 2 has its own layout. Otherwise role 1 on a type other than 4 gets ivMore,
        // and any other case gets tvPosi. On type 4 neither entry shows, whatever the role.
        if (presenter.getImBizType() == 2) {
            updateExpressMoreEntrance(show)
            return
        }
        if (presenter.getUserRole() == 1 && presenter.getImBizType() != 2 && presenter.getImBizType() != 4) {
            ivMore?.setVisible(show)
            tvPosi?.setVisible(false)
        } else {
            tvPosi?.setVisible(presenter.getImBizType() != 4 && show)
            ivMore?.setVisible(false)
        }
    }

    /**
     * On type 2, camera and gallery are always shown, and both exposures are tracked on every
     * call. The red dot on ivMore stays until onMoreClick stores the flag.
     */
    private fun updateExpressMoreEntrance(show: Boolean) {
        ivMore?.setVisible(show)
        tvPosi?.setVisible(false)
        llCamera?.setVisible(true)
        llGallery?.setVisible(true)
        HitchUbt.trackExpose(HitchExposeUbtLogValues.IM_EXPOSE_CHAT_MORE_CAMERA)
        HitchUbt.trackExpose(HitchExposeUbtLogValues.IM_EXPOSE_CHAT_MORE_ALBUM)
        ivMoreTip?.setVisible(!HitchSPConfig.getCreateSpHandle(application).getBoolean(HitchSPConfig.chatMoreRedDotTipKey()))
    }

    private fun onInputClick(v: View?) {
        if (llMore.isVisible()) {
            llMore.hide()
        }
    }

    private fun onPositionClick(v: View?) {
        presenter.trackPositionClick()
        ImSelectAddressActivity.start(this)
    }

    private fun onAddressClick(v: View?) {
        ImSelectAddressActivity.start(this)
    }

    private fun onTransferOperationClick(v: View?) {
        presenter.onTransferOperationClick()
    }

    private fun onCameraClick(v: View?) {
        safeRun {
            easyCaptureOrPick.takePhoto()
        }
    }

    private fun onGalleryClick(v: View?) {
        safeRun {
            easyCaptureOrPick.openGallery()
        }
    }

    /**
     * Opening the menu hides the keyboard and bottom panel and clears the red dot for good by
     * storing the flag. Closing the menu brings the keyboard back.
     */
    private fun onMoreClick(v: View?) {
        if (!llMore.isVisible()) {
            presenter.trackMoreClick()
            llMore.show()
            HMUIKeyboardHelper.hideKeyboard(etMessage)
            rlBottomPan.hide()
            tvPan.isChecked = false
            HitchSPConfig.getCreateSpHandle(this).putBoolean(HitchSPConfig.chatMoreRedDotTipKey(), true)
            ivMoreTip.hide()
        } else {
            HMUIKeyboardHelper.showKeyboard(etMessage, false)
            llMore.hide()
        }
    }

    /**
     * Replaces the whole list and jumps to the last item without animation. The voice manager is
     * given the same list.
     */
    internal fun showMessages(filteredMessages: List<HitchChatItemEntity>) {
        adapter.replaceData(filteredMessages)
        if (adapter.itemCount > 0) {
            rvConversation.scrollToPosition(adapter.itemCount - 1)
        }
        voiceMessageManager?.setMessages(filteredMessages)
    }

    /**
     * Deferred until the page is resumed, and itemCount is read at that moment, so the scroll
     * lands on the newest item even if more arrived while waiting.
     */
    private fun scrollToEnd() {
        lifecycleScope.launchWhenResumed {
            if (adapter.itemCount > 0) {
                rvConversation.scrollToPosition(adapter.itemCount - 1)
            }
        }
    }

    private fun onKeyboardStateChanged(show: Boolean, height: Int): Boolean {
        if (show) {
            rlBottomPan.hide()
            llMore.hide()
        }
        return false
    }

    /**
     * Uses screen coordinates from getLocationOnScreen plus the measured size, with edges counted
     * as inside. For example, a view at (0, 1500) measuring 1080x200 covers y 1500 through 1700.
     */
    private fun isTouchInView(view: View, x: Int, y: Int): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location.getOrNull(0) ?: 0
        val top = location.getOrNull(1) ?: 0
        val right = view.measuredWidth + left
        val bottom = view.measuredHeight + top
        return y in top..bottom && x >= left && x <= right
    }

    /**
     * On finger lift outside the input bar and the quick-reply list, this hides the keyboard and
     * bottom panel, so tapping the message area dismisses them. The event is always passed on to
     * normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            val x = ev.rawX.toInt()
            val y = ev.rawY.toInt()
            if (isTouchInView(llInputMsg, x, y)) {
                return super.dispatchTouchEvent(ev)
            }
            if (isTouchInView(listQuickRe, x, y)) {
                return super.dispatchTouchEvent(ev)
            }
            if (HMUIKeyboardHelper.isKeyboardShowing(this)) {
                HMUIKeyboardHelper.hideKeyboard(etMessage)
            }
            if (rlBottomPan.visibility == View.VISIBLE) {
                tvPan.isChecked = false
                rlBottomPan.hide()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Matches rows by msgId and copies the local state. When fromQuery is true it also replaces
     * the JSON and re-parses the cached body. Every row with that msgId is updated and redrawn.
     */
    override fun onUpdateMessage(message: ImMessage, fromQuery: Boolean) {
        adapter.data.forEachIndexed { index, entity ->
            if (TextUtils.equals(entity.message?.msgId, message.msgId)) {
                entity.message?.localState = message.localState
                if (fromQuery) {
                    entity.message?.data = message.data
                    entity.deserializationMessage(true)
                }
                adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Does nothing once journeyArrowVisible is false. Otherwise it passes the presenter's ids,
     * status, source and page origin to the jump helper, and tracks ver 1 when the top card was
     * the layout tapped.
     */
    private fun onOrderClick(v: View?) {
        if (journeyArrowVisible) {
            orderJump.jumpToOrder(
                presenter.getImBizType(),
                presenter.getUserRole(),
                presenter.getPaxJourneyGuid(),
                presenter.getOrderStatus(),
                presenter.getDriverJourneyGuid(),
                presenter.getSourceType(),
                presenter.getPageFrom()
            )
            val ubtParams = presenter.getUbtParams()
            ubtParams["order_status"] = presenter.getOrderStatus().toString()
            ubtParams["ver"] = (if (llTopOrderCard?.isVisible() == true) 1 else 0).toString()
            ubtParams["user_role"] = presenter.getUserRole().toString()
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_JOURNEY, ubtParams)
        }
    }

    private fun onPanelLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // 订单卡片可见时，消息列表顶部留出卡片高度
        if (v.visibility == View.VISIBLE) {
            rvConversation.setPadding(0, v.height, 0, 0)
        }
    }

    /**
     * Same padding rule as onPanelLayoutChange, here for the top card. Whichever visible view laid
     * out last sets the padding.
     */
    private fun onOrderCardLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        if (v.visibility == View.VISIBLE) {
            rvConversation.setPadding(0, v.height, 0, 0)
        }
    }

    private fun onTopCardClick(v: View?) {
        safeRun {
            onOrderClick(v)
        }
    }

    private fun onStatusSubtitleClick(imStatusEntity: HitchImStatusEntity, v: View?) {
        chatPopTipsView.showOnlinePopWindow(tvSubtitle, imStatusEntity)
    }

    /**
     * The click handler captures this status object, so each update rebinds it to show the newest
     * one.
     */
    override fun onShowImStatus(imStatusEntity: HitchImStatusEntity) {
        tvSubtitle.visibility = View.VISIBLE
        tvSubtitle.text = imStatusEntity.statusText
        tvSubtitle.setOnClickListener { onStatusSubtitleClick(imStatusEntity, it) }
    }

    private fun onDowngradeDialogDismiss(map: HashMap<String, String>, dialogInterface: DialogInterface) {
        HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_OUT_HITCH_IM_CHAT_DOWNGRADE_FLOAT, map)
    }

    /**
     * Hides the keyboard, drops pax_order_status from the tracking params and builds one of three
     * dialogs. Code 10 with type 1 offers to go back, code 10 with type 2 opens the order, and any
     * other code offers a call. Code 10 with another type returns before anything is shown or
     * tracked. The same params map feeds the page event and, on dismiss, the page-out event.
     */
    override fun showIMErrorDialog(code: Int, type: Int, journey: DriverPaxJourney?, detail: PassengerOrderDetail?) {
        if (HMUIKeyboardHelper.isKeyboardShowing(this)) {
            HMUIKeyboardHelper.hideKeyboard(etMessage)
        }
        val ubtParams = presenter.getUbtParams()
        ubtParams.remove("pax_order_status")
        val dismissListener = DialogInterface.OnDismissListener { onDowngradeDialogDismiss(ubtParams, it) }
        val dialog = if (code == 10) {
            when (type) {
                1 -> IMErrorDialog.newInstance(
                    getString(R.string.hitch_im_error_and_call_wait_for_driver_take_order),
                    getString(R.string.hitch_im_back),
                    object : IMErrorDialog.Callback {
                        override fun onClose() {}

                        override fun onConfirm() {
                            finish()
                        }
                    }
                )
                2 -> IMErrorDialog.newInstance(
                    getString(R.string.hitch_im_error_and_call_after_take_order),
                    getString(R.string.hitch_im_take_order),
                    object : IMErrorDialog.Callback {
                        override fun onClose() {}

                        override fun onConfirm() {
                            onOrderClick(null)
                        }
                    }
                )
                else -> return
            }
        } else {
            IMErrorDialog.newInstance(
                getString(R.string.hitch_im_error_and_call),
                getString(R.string.hitch_im_call),
                object : IMErrorDialog.Callback {
                    override fun onClose() {}

                    override fun onConfirm() {
                        presenter.makePhoneCall()
                    }
                }
            )
        }
        dialog.setOnDismissListener(dismissListener)
        dialog.show(supportFragmentManager)
        HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_HITCH_IM_CHAT_DOWNGRADE_FLOAT, ubtParams)
    }

    /**
     * Code 199 launches the auth edit flow and leaves the dialog open; any other code only
     * dismisses it.
     */
    private fun onAuthDialogClick(code: Int, view: View) {
        if (code == 199) {
            coroutine.launch {
                presenter.goToAuthEdit()
            }
        } else {
            HMUIDialogHelper.dismiss(view)
        }
    }

    /**
     * The button reads hitch_goto_edit for 199 and hitch_known otherwise. The icon is the timeout
     * one only for 501. The title uses hitch_auth_loading for 196 and 501 and hitch_auth_failed
     * for every other code.
     */
    override fun showAuthFailedDialog(code: Int, errorMsg: String) {
        val btnText = getString(if (code == 199) R.string.hitch_goto_edit else R.string.hitch_known)
        val builder = HMUIDialogHelper.Builder06(this)
        val icon = if (code == 501) R.drawable.hitch_auth_timeout_ic else R.drawable.hitch_error_cross
        val title = getString(if (code != 196 && code != 501) R.string.hitch_auth_failed else R.string.hitch_auth_loading)
        val drawable = ContextCompat.getDrawable(this, icon)!!
        builder.setIcon(drawable)
        builder.setTitle(title)
        builder.setMessage(errorMsg)
        val params = IDialogContentProvider.ButtonParams()
        params.setText(btnText)
        params.setStyle(0)
        params.setOnClickListener { view -> onAuthDialogClick(code, view) }
        builder.addButton(params)
        builder.build().show()
    }

    private val chatPopTipsView by lazy { HitchChatPopTips(this) }

    /**
     * The counter defaults to 1 and is increased before showing. With times < 4, the tip can
     * appear at stored values 1, 2 and 3 only, and each time only after more than 86,400,000 ms
     * since the last show.
     */
    override fun showOnlinePopTips(status: HitchImStatusEntity) {
        val times = HitchSPConfig.defaultSpHandle.getInt(
            HitchSPConfig.imOnlineStatusGuidTimesKey(), 1
        )
        val lastShowTime = HitchSPConfig.defaultSpHandle.getLong(
            HitchSPConfig.imOnlineStatusGuidLastTimeKey(), 0L
        )
        val now = System.currentTimeMillis()
        // 每天最多提示一次，累计不超过 3 次
        if (times < 4 && now - lastShowTime > 24 * 60 * 60 * 1000) {
            HitchSPConfig.defaultSpHandle.putInt(
                HitchSPConfig.imOnlineStatusGuidTimesKey(), times + 1
            )
            HitchSPConfig.defaultSpHandle.putLong(
                HitchSPConfig.imOnlineStatusGuidLastTimeKey(), now
            )
            chatPopTipsView.showOnlinePopWindow(
                tvSubtitle, status
            )
        }
    }

    override fun dial(phone: String) {
        VehicleSystemActivityDelegate.callPhone(this, phone)
    }

    /**
     * The enabled flag lives in ivPhone's tag and is read back on click. A disabled click only
     * tracks call_ver 0.
     */
    override fun updatePhoneEnable(enable: Boolean) {
        ivPhone?.tag = enable
        ivPhone.setImageResource(if (!enable) R.drawable.hitch_ic_im_phone_disable else R.drawable.hitch_ic_im_phone_enable)
        ivPhone.setOnClickListener { onPhoneStateClick() }
        refreshPhoneState(enable)
    }

    private fun onPhoneStateClick() {
        if (ivPhone?.tag == true) {
            presenter.makePhoneCall()
        } else {
            trackPhoneDisabledClick("0")
        }
    }

    /**
     * Calling is enabled for a paid order whose status is not 10, 60 or -1, or whenever
     * isPhoneAvailable is true. For example, a free order at status 30 is enabled only through
     * isPhoneAvailable.
     */
    private fun updateCallButton(order: HitchImPaxOrderDetail, isFree: Boolean) {
        val enable = !isFree && order.status != 10 && order.status != 60 && order.status != -1
                || presenter.isPhoneAvailable()
        ivPhone?.tag = enable
        ivPhone.setImageResource(if (!enable) R.drawable.hitch_ic_im_phone_disable else R.drawable.hitch_ic_im_phone_enable)
        ivPhone.setOnClickListener { onOrderPhoneClick(isFree, order) }
        refreshPhoneState(enable)
    }

    /**
     * A free order with the phone available uses callForFreeOrder; any other enabled case calls
     * callOrderPhone with the order.
     */
    private fun onOrderPhoneClick(isFree: Boolean, order: HitchImPaxOrderDetail) {
        if (ivPhone?.tag == true) {
            if (isFree && presenter.isPhoneAvailable()) {
                presenter.callForFreeOrder()
            } else {
                presenter.callOrderPhone(order)
            }
        } else {
            trackPhoneDisabledClick("0")
        }
    }

    /**
     * phoneIV's tag is set in refreshPhoneState. When it is true, the click is forwarded to
     * ivPhone so its current rules apply; otherwise a toast is shown and call_ver 1 is tracked.
     */
    private fun onPhoneIconClick(view: View) {
        if ((view.tag as? Boolean) == true) {
            ivPhone?.performClick()
        } else {
            toast("\u5efa\u7acb\u884c\u7a0b\u540e\u624d\u53ef\u901a\u8bdd")
            trackPhoneDisabledClick("1")
        }
    }

    private fun trackPhoneDisabledClick(callVer: String) {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_IM_PHONE_CALL,
            "pass_journey_guid" to presenter.getPaxJourneyGuid(),
            "user_role" to presenter.getUserRole().toString(),
            "order_status" to presenter.getOrderStatus().toString(),
            "call_ver" to callVer,
            "call_allow" to "0"
        )
    }

    /**
     * Copies the enabled state onto phoneIV and points the adapter's action and extra listeners at
     * ivPhone's click, so buttons inside messages follow ivPhone's current handler. The exposure
     * reports call_allow 1 when enabled and 2 when not.
     */
    private fun refreshPhoneState(enable: Boolean = false) {
        phoneIV?.setImageResource(
            if (!enable) R.drawable.vehicle_im_icon_phone_disable else R.drawable.vehicle_im_icon_phone_enabled
        )
        phoneIV?.tag = enable
        phoneIV?.setOnClickListener { onPhoneIconClick(it) }
        adapter.onActionListener = {
            ivPhone?.performClick()
        }
        adapter.onExtraListener = adapter.onActionListener
        val event = ExposeEvent("hitch", "hitch_im_chat", "im_call", "im_call", 1)
        event.putAllBusinessInfo(
            hashMapOf(
                "user_role" to presenter.getUserRole().toString(),
                "pass_journey_guid" to presenter.getPaxJourneyGuid(),
                "order_status" to presenter.getOrderStatus().toString(),
                "call_allow" to (if (enable) 1 else 2).toString(),
                "call_ver" to (if (llTopOrderCard?.isVisible() == true) 1 else 0).toString()
            )
        )
        HiUBT.getInstance().track(event)
    }

    /**
     * A null info shows nothing. Share taps are tracked with the free-order params.
     */
    override fun showFreeOrderShareDialog(info: PassengerOrderTip.FreeOrderTipsInfo?) {
        if (info != null) {
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_IM_CHAT_HITCH_FREEFEE_NOTIFY_SHARE,
                presenter.getFreeOrderUbtParams()
            )
            val dialog = HitchPassengerFreeOrderShareDialog.newInstance(info)
            dialog.shareCallback = {
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_IM_CHAT_HITCH_FREEFEE_NOTIFY_SHARE,
                    presenter.getFreeOrderUbtParams()
                )
            }
            dialog.show(supportFragmentManager)
        }
    }

    private val aliOssHelper by lazy { HitchAliOSSHelper(this) }

    /**
     * Adds 8dp below every row and 8dp above the first row only. For example, at density 3 the
     * offset is 24px, so rows sit 24px apart and the list starts 24px down.
     */
    class SpaceItemDecoration(var context: Context) : RecyclerView.ItemDecoration() {
        private val offset by lazy {
            (context.resources.displayMetrics.density * 8).toInt()
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val anInt = parent.getChildAdapterPosition(view)
            outRect.bottom = offset
            outRect.top = if (anInt == 0) {
                offset
            } else {
                0
            }
        }
    }

    /**
     * Runs once, from init. Views are built before the presenter reads the intent, stored history
     * is read on IO, and the voice manager is created before the refresh calls. The order refresh
     * also runs on IO, after which refreshChat and removeMessageAt run on the caller's context.
     */
    internal suspend fun startChat() {
        initViews()
        presenter.handleIntent(intent)
        HitchUbt.trackPageHash(
            HitchPageUbtLogValues.PAGE_HITCH_IM_CHAT,
            presenter.getExtraParams()
        )
        showPushGuide()
        withContext(Dispatchers.IO) {
            loadHistory(this@HitchChatActivity)
        }
        voiceMessageManager = HitchVoiceMessageManager(this@HitchChatActivity, adapter)
        voiceMessageManager?.setListener(object : HitchVoiceMessageManager.IHitchVoiceMessageManagerListener {
            // Positions come from the adapter. Each one is range-checked before the row's play
            // status changes and the row is redrawn.
            override fun onPlayCompleted(position: Int) {
                Logger.debug("HitchChatActivity", " $position is complete")
                if (position < adapter.data.size && position >= 0) {
                    adapter.data.getOrNull(position)?.voicePlayStatus = HitchChatItemEntity.VOICE_PLAY_STATUS_COMPLETE
                    adapter.notifyItemChanged(position)
                }
            }

            override fun onVoiceMessageSend(voiceMessage: ImVoiceMessage) {
                presenter.playVoice(voiceMessage)
            }

            override fun onVoiceRecordFinished(voiceMessage: ImVoiceMessage) {
                cancelTimeCardJob()
                // Resets the record button's background, as the up/cancel touch path does, before
                // handing the message to the presenter.
                findViewById<Button>(R.id.btnVoiceInput).background = ContextCompat.getDrawable(this@HitchChatActivity,R.drawable.hitch_shape_stroke_d8d8d8_radius_4)
                presenter.playVoice(voiceMessage)
            }

            override fun onPlayStarted(position: Int) {
                Logger.debug("HitchChatActivity", " $position is playing")
                if (position < adapter.data.size && position >= 0) {
                    adapter.data.getOrNull(position)?.voicePlayStatus = HitchChatItemEntity.VOICE_PLAY_STATUS_ING
                    adapter.notifyItemChanged(position)
                }
                // The tips appear on play start only when the stored stream value is 0.
                if (tipsPosition == 0) {
                    voicePlayPopTips.show(window.decorView.rootView)
                }
            }

            override fun onPlayStopped(position: Int, time: Int) {
                Logger.debug("HitchChatActivity", " $position is stop")
                if (position < adapter.data.size && position >= 0) {
                    val entity = adapter.data.getOrNull(position)
                    entity?.voicePlayStatus = HitchChatItemEntity.VOICE_PLAY_STATUS_COMPLETE
                    adapter.notifyItemChanged(position)
                    val map = presenter.getTrackParams()
                    map["msg_id"] = entity?.message?.msgId ?: ""
                    map["play_time"] = time.toString()
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_VOICE_PLAY_PAUSE,
                        map
                    )
                }
            }

        })
        withContext(Dispatchers.IO) {
            refreshStatus()
        }

        presenter.refreshChat()

        presenter.removeMessageAt()
    }

    /** Reads the conversation kept on the phone (off the main thread), so it shows at once when the chat refreshes. */
    private fun loadHistory(context: Context) {
        if (presenter.getTargetUserId().isNotEmpty()) ImData.getMessages(presenter.getTargetUserId())
    }

    /** The chat's state as the server keeps it (who may write, the order's stage). */
    private fun refreshStatus() {
        presenter.refreshOrder()
    }
}
