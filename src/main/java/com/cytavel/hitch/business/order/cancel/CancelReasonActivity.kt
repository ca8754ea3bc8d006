/*
 * Lets the user pick a listed cancel reason or type a custom one, then hands it to the presenter
 * to cancel the order. init creates the presenter and asks it for reasons; the presenter answers
 * through showCancelReasonList and showBlackResult. Leaving by back or the top-bar arrow can first
 * show a retain dialog, limited by retainTimes and a count saved in shared preferences. A global
 * layout listener watches for the soft keyboard and scrolls the input into view. It is removed in
 * onDestroy.
 */
package com.cytavel.hitch.business.order.cancel

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.cancel.model.entity.CancelReasons
import com.cytavel.hitch.business.model.cancel.model.entity.CancleReason
import com.cytavel.hitch.business.order.cancel.dialog.CancelOrderRemainDialog
import com.cytavel.hitch.business.order.cancel.presenter.CancelReasonPresenter
import com.cytavel.hitch.business.order.cancel.presenter.CancelReasonPresenterImpl
import com.cytavel.hitch.business.widget.CheckableTextView
import com.cytavel.hitch.utils.HitchTextWatcher
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_activity_cancel_reasons.*
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class CancelReasonActivity : BaseBackActivity(), CancelReasonPresenter.View {


    private lateinit var presenter: CancelReasonPresenter
    /**
     * This is set from the clicked item. A value of 0 marks the custom-text entry, so it stays 0
     * both before any click and when that entry is picked.
     */
    private var reasonId: Int = 0
    /**
     * This comes from the loaded reasons. It caps how many times, counted across launches, the
     * retain dialog may appear.
     */
    private var retainTimes: Int = 0
    /**
     * Once the retain dialog has been shown, the next exit in this instance finishes directly.
     */
    private var isShowCancelRemain: Boolean = false
    private var isKeyboardShowing: Boolean = false
    private var listener: ViewTreeObserver.OnGlobalLayoutListener? = null
    override fun showBlackResult() {
        slBlackResult.show()
        slPullBlack.hide()
    }

    private var reason: String = ""
    override fun showCancelReasonList(cancle: CancelReasons) {

        // refundMsg is split on newlines. Only when there are at least two parts are the title and
        // tip filled; a single line leaves both views visible with their layout text.
        val show = cancle.refundMsg.isNotEmpty()
        backTitle.setVisible(show)
        backTip.setVisible(show)

        if (show) {
            val split = cancle.refundMsg.split("\n")
            if (split.size > 1) {
                backTitle.text = split[0]
                backTip.text = split[1]
            }
        }

        retainTimes = cancle.retainTimes



        // A new adapter is built on every load. Clicking a row marks only that position checked
        // and redraws the whole list, so at most one reason is selected.
        rlistReason.adapter = object :
                BaseQuickAdapter<CancleReason, BaseViewHolder>(R.layout.hitch_item_canclelist, cancle.list) {
            override fun convert(helper: BaseViewHolder, item: CancleReason) {
                val tvContent = helper.getView<CheckableTextView>(R.id.tvCancleType)
                val imBox = helper.getView<CheckableTextView>(R.id.imSelector)
                tvContent.text = item.content
                tvContent.isChecked = item.checked
                imBox.isChecked = item.checked

                helper.setOnClickListener(R.id.item) {
                    reasonId = item.reasonId

                    data.forEachIndexed { index, reason ->
                        reason.checked = index == helper.adapterPosition
                    }
                    notifyDataSetChanged()
                    // The entry with reasonId 0 opens the free-text box. For it, the submit state
                    // is left to the text watcher.
                    editReasonLayout.setVisible(item.reasonId == 0)
                    if (item.reasonId != 0) {
                        updateSubmitState(true)
                    }
                }
            }
        }

    }

    override fun onReset() {
    }

    override fun getTopBarResid(): Int = R.id.topBar

    override fun getContentView(): Int {
        return R.layout.hitch_activity_cancel_reasons
    }

    companion object {

        const val ORDER_INFO_KEY = "key.order.info"

        fun start(context: Context, orderInfo: CancelOrderInfo) {
            context.startActivity<CancelReasonActivity>(
                    CancelReasonActivity.ORDER_INFO_KEY to orderInfo)
        }
    }

    override fun init() {
        super.init()
        // A missing extra, or one of the wrong type, falls back to a default CancelOrderInfo.
        val orderInfo = intent.getSerializableExtra(ORDER_INFO_KEY) as? CancelOrderInfo
                ?: CancelOrderInfo()
        orderType = orderInfo.type
        presenter = CancelReasonPresenterImpl(orderInfo, this, this)
        setPresenter(presenter)

        rlistReason.layoutManager = LinearLayoutManager(this)

        inputLengthTv.text = getString(R.string.hitch_cancel_length, 0)

        presenter.loadCancelReasons()

        topBar.setOnLeftClickListener {
            handleExait()
        }

        initEditReason()

        mSubmitTv.setOnClickListener {
            onSubmitClick(it)
        }
        // Submit starts enabled, so onSubmitClick is what rejects an empty choice.
        updateSubmitState(true)

        // The blacklist row is only shown for orderType 1.
        coroutine.launch {
            if (orderType == 1) {
                slPullBlack.show()

            }
        }

        tvBlack.setOnClickListener {
            onBlackClick(it)
        }

    }

    private var orderType = 1

    private fun onBlackClick(view: View) {
        presenter.pullBlack()
    }

    private fun updateSubmitState(enable: Boolean) {
        mSubmitTv.isSelected = enable
        mSubmitTv.isEnabled = enable
    }


    /**
     * If the text box is visible, non-blank trimmed text is required and stored in reason.
     * Otherwise a listed reason must be chosen (reasonId > 0), and reason is not touched in that
     * branch.
     */
    private fun onSubmitClick(view: View) {
        if (editReasonLayout.visibility == View.VISIBLE) {
            val text = inputReasonEt?.editableText.toString()
            if (text.trim().isEmpty()) {
                toast(getString(R.string.hitch_cancle_input_err))
                return
            }

            reason = text.trim()
        } else {
            if (reasonId <= 0) {
                toast(getString(R.string.hitch_cancle_commit_err))
                return
            }
        }

        presenter.cancelOrder(reason, reasonId)
    }

    override fun onBackPressed() {
        handleExait()
    }

    /**
     * Example: with retainTimes 2 and a saved count of 1, the check 2 > 1 shows the dialog and
     * saves 2. On a later visit, 2 > 2 fails and the screen exits directly.
     */
    private fun handleExait() {
        // how often the retain dialog has been shown so far
        val showCount = HitchSPConfig.getCreateSpHandle(this).getInt(HitchSPConfig.getCancelRemainShowCountKey(), 0)
        if ((!isShowCancelRemain) && retainTimes > showCount) {
            val mdialog = CancelOrderRemainDialog(orderType)
            mdialog.setFinishCallback {
                presenter.onExit()
                finish()
            }
            mdialog.show(supportFragmentManager)
            isShowCancelRemain = true
            // The count goes up when the dialog is shown, not when it is closed.
            HitchSPConfig.getCreateSpHandle(this).putInt(HitchSPConfig.getCancelRemainShowCountKey(), showCount + 1)
        } else {
            presenter.onExit()
            finish()
        }
    }


    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * The keyboard counts as open when the hidden part below the visible frame is over a third of
     * the root height. For example, a 2400 px root with r.bottom at 1400 gives 1000 > 800. Only a
     * change of state triggers a scroll.
     */
    private fun checkKeyboardVisibility() {
        val r = Rect()
        window.decorView.getWindowVisibleDisplayFrame(r)
        val screenHeight = window.decorView.rootView.height

        val keypadHeight = screenHeight - r.bottom

        val isShown = keypadHeight > screenHeight / 3

        if (isKeyboardShowing != isShown) {
            isKeyboardShowing = isShown
            fullScroll()
        }
    }

    /**
     * This scrolls to the bottom and focuses the input only when the keyboard has just opened.
     */
    private fun fullScroll() {
        if (isKeyboardShowing) {
            mScrollView.fullScroll(NestedScrollView.FOCUS_DOWN)
            inputReasonEt.requestFocus()
        }

    }

    private fun initEditReason() {
        inputReasonEt.addTextChangedListener(object : HitchTextWatcher() {
            override fun afterTextChanged(s: Editable?) {

                // Length is measured on trimmed text. At exactly 100 characters the counter is
                // checked and its text replaced by hitch_input_count. The check listener is
                // attached again on every change.
                val text = s.toString().trim()
                inputLengthTv.text = getString(R.string.hitch_cancel_length, text.length)
                inputLengthTv.isChecked = text.length == 100
                inputLengthTv.setCheckChangeListener {
                    if (it) {
                        inputLengthTv.text = (getString(R.string.hitch_input_count))
                    }
                }
                // Any edit, even while a listed reason is selected, enables submit only when the
                // trimmed text is non-empty.
                updateSubmitState(text.length > 0)
            }
        })

        listener = ViewTreeObserver.OnGlobalLayoutListener {
            checkKeyboardVisibility()
        }
        inputReasonEt.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Removing the layout listener stops keyboard checks from firing against this destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        listener?.apply {
            inputReasonEt.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }


    }
}
