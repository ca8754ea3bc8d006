/*
 * Lets the user type a transfer amount and pick a remark for the other chat party, then hands the
 * actual transfer to the presenter. The caller passes a TransferData as a Serializable intent
 * extra. onCreate reads it, gives it to the presenter and builds the page: amount validation
 * against the configured limit, single-choice remark tags ending with a free-text "other" entry,
 * and warning texts. On confirm, the click is tracked with the amount and remark, then
 * presenter.startTransfer runs; the presenter reads the same values back through getTransferAmount
 * and getTransferRemark of its View interface.
 */
package com.cytavel.hitch.business.im.transfer

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hitch.business.im.transfer.model.TransferData
import com.cytavel.hitch.business.im.transfer.presenter.ImTransferAccountPresenter
import com.cytavel.hitch.business.im.transfer.presenter.ImTransferAccountPresenterImpl
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.widget.DecimalInputTextWatcher
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.fenToYuan
import com.cytavel.hitch.utils.loadAvatar
import androidx.core.view.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.ui.util.HMUIKeyboardHelper
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_activity_im_transfer_account.*
import org.jetbrains.anko.startActivityForResult
import java.util.HashMap

/**
 * desc：转账
 */
class HitchImTransferAccountActivity : BaseActivity(), ImTransferAccountPresenter.View {

    companion object {
        /**
         * launch writes the TransferData under this key and onCreate reads it back, so both must
         * use the same key.
         */
        private const val transferDataKey = "key_transfer_data"
        /**
         * Callers can compare this code in onActivityResult to recognise the result of this page.
         */
        const val REQUEST_CODE = 17

        fun launch(context: Activity, data: TransferData) {
            context.startActivityForResult<HitchImTransferAccountActivity>(REQUEST_CODE, transferDataKey to data)
        }
    }
    // App配置对象
    private val imConfig by lazy(LazyThreadSafetyMode.NONE) {
        // Null when there is no main config or no transfer config; callers then fall back to a 200
        // yuan limit and no preset tags.
        MainConfigMgr.getMainConfig(this)?.imTransferConfig
    }

    private val presenter by lazy(LazyThreadSafetyMode.NONE) {
        // The activity is passed both as the context and as the presenter's View.
        ImTransferAccountPresenterImpl(this, this)
    }

    // 转账数据
    private var transferData: TransferData? = null

    override fun getContentView() = R.layout.hitch_activity_im_transfer_account

    override fun isTintStatusBar() = true

    /**
     * A new map is built on each call, so it reflects transferData at that moment; before onCreate
     * reads the extra, the role, guid and user id are empty strings.
     */
    override fun getTrackParams() = HashMap<String, String>().apply {
        put("im_source", "") //im模块传空
        put("im_role", transferData?.role?.toString() ?: "")
        put("pax_journey_guid", transferData?.orderGuid ?: "")
        put("opposite_user_new_id", transferData?.targetUserId ?: "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setPresenter runs before super.onCreate, and the extra is read after it. A missing or
        // wrong-typed extra leaves transferData null; the page still builds, but without avatar or
        // name.
        presenter.let {
            setPresenter(it)
            super.onCreate(savedInstanceState)
            transferData = intent?.getSerializableExtra(transferDataKey) as? TransferData
            it.setTransferData(transferData)
        }

        // limitAmount is in fen and is shown in yuan, e.g. 20000 fen shows as 200; 200 is shown
        // when config has no limit.
        tvHint.text = "转账金额不得超出${imConfig?.limitAmount?.fenToYuan() ?: 200}元"
        findViewById<ImageView>(R.id.ivClose)
            .setOnClickListener {
                onClearAccountClick(this, it)
            }

        findViewById<TopBar>(R.id.top_bar)
            .setOnLeftClickListener {
                onBackClick(this)
            }

        //金额
        initAccountInput()
        //初始化备注
        initNoteTags()
        //警示语
        showTransferTips()

        // 对方信息
        transferData?.let {
            val ivAvatar = findViewById<ImageView>(R.id.ivAvatar)
            ivAvatar.loadAvatar("", it.targetAvatarIndex)
            findViewById<TextView>(R.id.tvName).text = it.targetName
        }

        // 确定按钮
        tvConfirm.setOnClickListener {
            onConfirmClick(this, it)
        }

    }

    override fun onStart() {
        super.onStart()
        HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_IM_TRANSFER, getTrackParams())
    }

    override fun onStop() {
        super.onStop()
        HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_OUT_IM_TRANSFER, getTrackParams())
    }

    private fun initAccountInput() {
        // super.afterTextChanged runs first, so the watcher's own digit rules apply before the
        // checks below read the text.
        etAccount.addTextChangedListener(object : DecimalInputTextWatcher(etAccount, 5, 2) {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                val content = editable.toString()
                tvHint.isVisible = content.isEmpty()
                ivClose.isVisible = content.isNotEmpty() // 清除按钮
                // Text that does not parse counts as 0, which keeps confirm disabled.
                val amount = content.toDoubleOrDefault(0.0)//转账金额 元为单位
                val limitAmount = imConfig?.limitAmount?.fenToYuan()
                    .toDoubleOrDefault(200.0) // 转账上限 元为单位
                // The comparison is strict: with a 200 yuan limit, "200" is allowed and "200.01"
                // shows the over-limit tip.
                val flagOver = amount > limitAmount//是否超出了转账限额
                tvOverTip.isVisible = flagOver // 设置超出限额警告
                //内容为空 或者 以.结尾 或者数字非正数 或者超出限额 不可以点确定
                tvConfirm.isEnabled = !(content.lastOrNull() == '.' || content.isEmpty() || amount <= 0 || flagOver)
            }
        })
    }

    private fun showTransferTips() {
        MainConfigMgr.getMainConfig(this)?.let { config ->
            tvTransferTitle.text = config.preventCheatTitle.let {
                if (it.isNullOrEmpty()) {
                    getString(R.string.hitch_chat_transfer_account_tips_title)
                } else {
                    it
                }
            }
            tvTransferTip.text = config.preventCheatInfo.let {
                if (it.isNullOrEmpty()) {
                    getString(R.string.hitch_chat_transfer_account_tips)
                } else {
                    it
                }
            }
        }
    }

    /**
     * May be an empty string; the presenter reads this value.
     */
    override fun getTransferAmount(): String {
        // 金额
        return etAccount.text.trim().toString()
    }

    /**
     * Returns the text of the first checked box. The last box is the "other" entry, which returns
     * the typed note instead, possibly empty. With nothing checked, a default text is chosen by
     * bizType.
     */
    override fun getTransferRemark(): String {
        flNote.apply {
            (0 until childCount).forEach { i ->
                (getChildAt(i) as? CheckBox)?.also {
                    if (it.isChecked) {
                        // 最后一项为其他备注 取输入框内容
                        return if (i == childCount - 1) {
                            etNote.text.toString()
                        } else {
                            it.text.toString()
                        }
                    }
                }
            }
        }

        // 没有选择选项 返回默认文案
        return if (transferData?.bizType == 2) {
            "示例快送"
        } else {
            "示例拼车"
        }
    }

    /**
     * 点击清除输入的金额
     */
    private fun onClearAccountClick(v: HitchImTransferAccountActivity, view: View) {
        // setText("") also fires the amount watcher, which hides the clear button and disables
        // confirm.
        etAccount.setText("")
        tvHint.isVisible = true
    }

    /**
     * 点击关闭
     */
    private fun onBackClick(v: HitchImTransferAccountActivity) {
        onBackPressed()
    }

    /**
     * 初始化备注
     */
    private fun initNoteTags() {
        // Preset tags from config come first and "other" is appended last; with no config only
        // "other" is shown.
        val list = arrayListOf<String>()
        imConfig?.let {
            it.tagList?.also {
                list.addAll(it)
            }
        }
        val extra = "其他备注"
        list.add(extra)
        list.forEachIndexed { index, s ->
            val item = View.inflate(this, R.layout.hitch_view_item_remark, null) as CheckBox
            item.text = s
            item.height = dpToPxInt(24)
            // Each listener keeps its own index and the shared list, so onNoteChecked can tell
            // whether the "other" entry fired.
            item.setOnCheckedChangeListener { buttonView, isChecked ->
                onNoteChecked(this, index, list, buttonView, isChecked)
            }
            flNote.addView(item)
        }
    }

    /**
     * 选中某个备注
     */
    private fun onNoteChecked(v: HitchImTransferAccountActivity, index: Int, list: List<String>, buttonView: CompoundButton, isChecked: Boolean) {
        flNote.apply {
            val childCount = childCount
            if (childCount > 0) {
                (0 until childCount).forEach { i ->
                    val child = getChildAt(i)
                    if (child is CheckBox) {
                        // Unchecking the previously checked box fires its listener again with
                        // isChecked false, which clears every box, including the tapped one; the
                        // following buttonView.isChecked assignment restores the tapped box.
                        child.isChecked = isChecked && i == index
                    }
                }
            }
        }
        /**
         * 1.其他备注选中
         * 2.当前radio选中
         * 3.状态:选中/不选中
         */
        buttonView.isChecked = isChecked
        // The note input appears only while the last ("other") box is checked.
        etNote.isVisible = index == list.size - 1 && isChecked

        /**
         * 编辑
         */
        if (etNote.isVisible) {
            // Make the note editable and focused, and open the keyboard only if it is not already
            // showing.
            etNote.isClickable = true
            etNote.isFocusable = true
            etNote.isFocusableInTouchMode = true
            etNote.requestFocus()
            //显示键盘
            if (!HMUIKeyboardHelper.isKeyboardShowing(v)) {
                val imm = v.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        } else {
            // Otherwise disable the note, drop focus and hide the keyboard if it is showing.
            etNote.isClickable = false
            etNote.isFocusable = false
            etNote.isFocusableInTouchMode = false
            etNote.clearFocus()
            //隐藏键盘
            if (HMUIKeyboardHelper.isKeyboardShowing(v)) {
                val imm = v.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(etNote.windowToken, 0)
            }
        }
    }

    /**
     * 点击确定
     */
    private fun onConfirmClick(v: HitchImTransferAccountActivity, view: View) {
        // The tracked amount and remark come from the same getters the presenter uses.
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_TRANSFER_CONFIRM, getTrackParams().also {
            it["transfer_amount"] = getTransferAmount()
            it["transfer_remark"] = getTransferRemark()
        })
        // The amount and remark are read by the presenter through the View methods above.
        presenter.startTransfer()
    }
}
