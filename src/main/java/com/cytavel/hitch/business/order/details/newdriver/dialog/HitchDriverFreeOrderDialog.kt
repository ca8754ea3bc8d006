/*
 * Runs a bottom-sheet dialog in which a driver picks an amount, in cents, to waive for a
 * passenger, then passes that amount and the shown greeting to `callback`. `newInstance` packs the
 * text info and cap into the arguments, `onCreate` reads them back, and `onViewCreated` binds
 * views, wires listeners, draws a random preset and logs its exposure. The field `amount` is
 * written only by `setAmountViews`, which the random preset, the full waiver and typed input all
 * go through, and the confirm button reports it. Random presets are kept at or below `maxAmount`,
 * while typed values are clamped between `minAmount` and `maxAmount`.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.widget.DecimalInputTextWatcher
import com.cytavel.hitch.business.widget.keyboard.util.KeyboardUtil
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.jingyao.freight.R
import java.math.BigDecimal
import java.util.Random
import kotlin.math.max
import kotlin.math.min

class HitchDriverFreeOrderDialog : HitchBaseDialog() {

    companion object {

        private const val FREE_ORDER_TEXT_INFO_KEY = "key_free_order_text_info"
        private const val MAX_AMOUNT_KEY = "key_max_amount"

        /**
         * Stores both values in the fragment's arguments Bundle, so they are restored when the
         * system recreates the dialog.
         */
        fun newInstance(
            freeOrderTextInfo: DriverOrderDetail.FreeOrderTextInfo,
            maxAmount: Int
        ): HitchDriverFreeOrderDialog {
            return HitchDriverFreeOrderDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(FREE_ORDER_TEXT_INFO_KEY, freeOrderTextInfo)
                    putInt(MAX_AMOUNT_KEY, maxAmount)
                }
            }
        }
    }

    /**
     * Receives the amount in cents and the greeting text read at click time; if it is null,
     * confirming only dismisses.
     */
    var callback: ((_amount: Int, _blessing: String) -> Unit)? = null
    /**
     * Shared by every tracking call here; it has to be filled before the view is created, because
     * exposure is first logged in `onViewCreated`.
     */
    var exposeParams: HashMap<String, String> = hashMapOf()

    override fun getContentViewId(): Int = R.layout.hitch_dialog_driver_free_order
    override fun getTheme(): Int = R.style.HitchBottomSheetDialogSoftKeyboardTheme
    override fun useBottomSheet(): Boolean = true

    private var freeOrderTextInfo: DriverOrderDetail.FreeOrderTextInfo? = null
    /**
     * Stays null until `onCreate`; while it is null, the random pick, the full waiver and typed
     * input all leave `amount` unchanged.
     */
    private var maxAmount: Int? = null
    private val random = Random()
    // lower bound for a typed-in amount, in cents
    private var minAmount = 100
    /**
     * Currently shown amount in cents, starting at 0 until a value is applied.
     */
    private var amount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            freeOrderTextInfo =
                getSerializable(FREE_ORDER_TEXT_INFO_KEY) as? DriverOrderDetail.FreeOrderTextInfo
            // `getInt` yields 0 when the key is absent.
            maxAmount = getInt(MAX_AMOUNT_KEY)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back press and outside taps are ignored, so only the close icon and the confirm button
        // end the dialog.
        isCancelable = false
        setCanceledOnTouchOutside(false)
        bindViews()
        initListeners()
        // Views must be bound before the pick writes to them, and exposure follows the pick so
        // `value_freefee` carries the chosen amount.
        pickRandomAmount()
        trackExposeRandomAmount()
    }

    private fun bindViews() {
        view?.findViewById<ImageView>(R.id.ivIcon)?.loadImage(
            "https://resource.example/hitch_icon_free_order_red_packet.webp"
        )
        context?.let {
            view?.findViewById<TextView>(R.id.tvAmount)?.typeface =
                TypefacesTools.getTypeface(it)
        }
        view?.findViewById<TextView>(R.id.tvTitle)?.text =
            freeOrderTextInfo?.freeAmountTitles?.freeAmountMainTitle.orEmpty()
        view?.findViewById<TextView>(R.id.tvSubTitle)?.text =
            freeOrderTextInfo?.freeAmountTitles?.freeAmountSubTitle.orEmpty()
        maxAmount?.let {
            view?.findViewById<EditText>(R.id.etAmount)?.hint =
                " 本单最多可为乘客减免${formatMoney(it)}元"
        }
    }

    private fun initListeners() {
        view?.findViewById<IconFontTextView>(R.id.ivClose)
            ?.setOnClickListener { dismiss() }
        view?.findViewById<TextView>(R.id.tvButton)
            ?.setOnClickListener {
                // `tvBless` is read as displayed, because `setAmountViews` keeps the previous
                // greeting whenever the new one is empty.
                callback?.invoke(
                    amount,
                    view?.findViewById<TextView>(R.id.tvBless)?.text?.toString().orEmpty()
                )
                dismiss()
            }
        view?.findViewById<LinearLayout>(R.id.llRefreshAmount)
            ?.setOnClickListener {
                resetAmount()
                // Sent before the exposure below updates `value_freefee`, so this click carries
                // the previously exposed amount.
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_FREEFEE_POPUP_RANDOM_AMOUNT,
                    exposeParams
                )
                trackExposeRandomAmount()
            }
        // Same redraw-and-log sequence as the refresh row.
        view?.findViewById<View>(R.id.vRedPacket)
            ?.setOnClickListener {
                resetAmount()
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_FREEFEE_POPUP_RANDOM_AMOUNT,
                    exposeParams
                )
                trackExposeRandomAmount()
            }
        view?.findViewById<RadioButton>(R.id.rbAllFree)
            ?.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // The watcher sees empty text, parses nothing and only hides the clear icon,
                    // so the full amount set next is not overwritten.
                    view?.findViewById<EditText>(R.id.etAmount)?.setText("")
                    maxAmount?.let {
                        setAmountViews(
                            amount = it,
                            blessing = freeOrderTextInfo?.otherGreetingText.orEmpty()
                        )
                    }
                }
                // Runs on both check and uncheck, so the color and the click log also fire when
                // `resetAmount` clears the group.
                context?.let {
                    view?.findViewById<RadioButton>(R.id.rbAllFree)?.setTextColor(
                        it.getContextColor(
                            if (isChecked) R.color.hitch_color_FE7619 else R.color.hitch_color_5A6066
                        )
                    )
                }
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_FREEFEE_POPUP_TOTALFREE,
                    exposeParams
                )
            }
        view?.findViewById<RadioButton>(R.id.rbOtherPrice)
            ?.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // The edit row is only ever shown here, never hidden again.
                    view?.findViewById<ConstraintLayout>(R.id.llEditAmount)
                        ?.setVisible(isChecked)
                    view?.findViewById<EditText>(R.id.etAmount)
                        ?.let(KeyboardUtil::showKeyboard)
                }
                context?.let {
                    view?.findViewById<RadioButton>(R.id.rbOtherPrice)?.setTextColor(
                        it.getContextColor(
                            if (isChecked) R.color.hitch_color_FE7619 else R.color.hitch_color_5A6066
                        )
                    )
                }
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_FREEFEE_POPUP_OTHER,
                    exposeParams
                )
            }
        view?.findViewById<EditText>(R.id.etAmount)
            ?.let {
                it.addTextChangedListener(object : DecimalInputTextWatcher(
                    it,
                    3,
                    1
                ) {

                    override fun afterTextChanged(s: Editable) {
                        super.afterTextChanged(s)
                        s.toString().toDoubleOrNull()
                            ?.let {
                                // Checking the other-price button fires its listener (edit row,
                                // keyboard, click log) only if it was not already checked.
                                view?.findViewById<RadioGroup>(R.id.rgPrice)?.check(R.id.rbOtherPrice)
                                // Builds the BigDecimal from the text form to avoid binary
                                // fractions, then truncates to cents: "12.5" gives 1250.
                                val yuan = BigDecimal(it.toString()).multiply(
                                    BigDecimal(100)
                                ).toInt()
                                maxAmount?.let {
                                    // Example with `maxAmount` 1000: 0.5 gives 50, which is raised
                                    // to 100, and 12.5 gives 1250, which is lowered to 1000; the
                                    // field's text itself stays as typed.
                                    val amount = min(max(yuan, minAmount), it)
                                    setAmountViews(
                                        amount = amount,
                                        blessing = freeOrderTextInfo?.otherGreetingText.orEmpty()
                                    )
                                }
                            }
                        // The clear icon is visible exactly while the field holds text.
                        view?.findViewById<ImageView>(R.id.ivClear)
                            ?.setVisible(s.toString().isNotEmpty())
                    }
                })
            }
        view?.findViewById<ImageView>(R.id.ivClear)
            ?.setOnClickListener {
                view?.findViewById<EditText>(R.id.etAmount)?.setText("")
            }
    }

    /**
     * Pick first, then clear the field, which leaves `amount` alone, then uncheck both buttons so
     * the random preset is what stays shown.
     */
    private fun resetAmount() {
        pickRandomAmount()
        view?.findViewById<EditText>(R.id.etAmount)?.setText("")
        view?.findViewById<RadioGroup>(R.id.rgPrice)?.clearCheck()
    }

    private fun pickRandomAmount() {
        // Drawn once per call in 0..99; each recursive redraw draws again.
        val index = random.nextInt(100)
        maxAmount?.let {
            // Keeps only presets with a non-null amount not above the cap; when none remain, the
            // full cap is shown with the generic greeting.
            freeOrderTextInfo?.freeAmountTextInfo
                ?.filter { info ->
                    val freeAmount = info?.randomFreeAmount
                    freeAmount != null && it >= freeAmount
                }?.also { list ->
                    if (list.isEmpty()) {
                        setAmountViews(
                            amount = it,
                            blessing = freeOrderTextInfo?.otherGreetingText.orEmpty()
                        )
                    } else if (list.size == 1) {
                        // A single preset is shown even if it equals the current amount.
                        val info = list.getOrNull(0)
                        info?.randomFreeAmount?.let { amount ->
                            setAmountViews(
                                amount = amount,
                                blessing = info.greeting.orEmpty()
                            )
                        }
                    } else {
                        // Example: 3 presets and index 47 pick 47 % 3 = 2.
                        val randIndex = index % list.size
                        val tmp = list[randIndex]?.randomFreeAmount ?: 0
                        // A zero or negative preset leaves the current amount and greeting
                        // unchanged.
                        if (tmp > 0) {
                            // A new preset is shown only if it differs from what is on screen;
                            // otherwise the method recurses while some other positive preset
                            // differs, ending after a random number of draws.
                            if (amount != tmp && it >= tmp) {
                                setAmountViews(
                                    amount = tmp,
                                    blessing = list[randIndex]?.greeting.orEmpty()
                                )
                            } else if (list.any { info ->
                                    info?.randomFreeAmount.let { a -> a != null && a > 0 && a != amount }
                                }) {
                                // same amount as shown now: draw again
                                pickRandomAmount()
                            }
                        }
                    }
                }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setAmountViews(amount: Int, blessing: String) {
        // The only write to `amount`, so the confirm button and exposure always match the
        // displayed text.
        this.amount = amount
        formatMoney(amount).let {
            view?.findViewById<TextView>(R.id.tvAmount)?.text = it
            // Button text reuses the same formatted string as the large amount label.
            view?.findViewById<TextView>(R.id.tvButton)?.text = "为TA减免${it}元"
        }
        // An empty greeting keeps the previous one instead of blanking it.
        if (blessing.isNotEmpty()) {
            view?.findViewById<TextView>(R.id.tvBless)?.text = blessing
        }
    }

    private fun trackExposeRandomAmount() {
        HitchUbt.trackExposeHash(
            HitchExposeUbtLogValues.EXPOSE_HITCH_FREEFEE_POPUP_RANDOM_AMOUNT,
            exposeParams.apply {
                // Writes into the shared map, so later click events also carry this value until
                // the next exposure replaces it.
                put("value_freefee", formatMoney(amount))
            }
        )
    }
}
