/*
 * Shows one prize's value in one of three styles: an image, a discount figure with a suffix, or an
 * amount with a prefix and an optional note line. populate picks the style. Each style method sets
 * which of the five child views, looked up once in init, are visible. The amount text is sized by
 * its character count, and heights and margins are changed by cloning this layout into a
 * ConstraintSet, editing it and applying it back. Failures while changing constraints are reported
 * rather than thrown.
 */
package com.cytavel.homepage.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.cytavel.homepage.config.reportPointException
import com.cytavel.homepage.model.PrizeEntity
import com.cytavel.homepage.utils.setDinText
import com.cytavel.imageloader.loadImage
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R

/**
 * 领券价值展示控件
 */
class HomeCouponValueView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var moneyPreTv: TextView? = null
    private var moneyTv: TextView? = null
    private var moneyAfterTv: TextView? = null
    private var moneyNoteTv: TextView? = null
    private var iconIv: ImageView? = null

    init {
        inflate(getContext(), R.layout.home_coupon_value_view, this)
        moneyPreTv = findViewById(R.id.moneyPreTv)
        moneyTv = findViewById(R.id.moneyTv)
        moneyAfterTv = findViewById(R.id.moneyAfterTv)
        moneyNoteTv = findViewById(R.id.moneyNoteTv)
        iconIv = findViewById(R.id.iconIv)
    }

    /**
     * Sets a fixed height, converted from dp to px, on one child by editing a clone of the current
     * constraints. Any exception is reported under the same key that changeMarginBottom uses.
     */
    private fun changeHeight(elementId: Int, height: Float) {
        val cSet = ConstraintSet()
        try {
            cSet.clone(this)
            cSet.constrainHeight(elementId, DeviceUtil.dp2px(context, height))
            cSet.applyTo(this)
        } catch (e: Exception) {
            reportPointException("attr_coupon_changeConstraint", e)
        }
    }

    /**
     * Works like changeHeight but sets the bottom margin, in dp, of the given child.
     */
    private fun changeMarginBottom(viewId: Int, height: Float) {
        val cset = ConstraintSet()
        try {
            cset.clone(this)
            cset.setMargin(viewId, ConstraintSet.BOTTOM, DeviceUtil.dp2px(context, height))

            cset.applyTo(this)
        } catch (e: Exception) {
            reportPointException("attr_coupon_changeConstraint", e)
        }
    }

    /**
     * 金额券显示，分上下两种情况
     */
    private fun populateDefaultStyle(coupon: PrizeEntity) {
        // Long amounts get a smaller prefix with a 1dp bottom margin: "1000" (length 4) gives
        // 12sp, "50" gives 18sp with no margin. A null worth counts as length 0.
        iconIv?.visibility = View.GONE
        moneyPreTv?.let {
            if ((coupon.worth?.length ?: 0) >= 4) {
                changeMarginBottom(R.id.moneyPreTv, 1f)
                it.textSize = 12f
            } else {
                changeMarginBottom(R.id.moneyPreTv, 0f)
                it.textSize = 18f
            }
            it.visibility = View.VISIBLE
        }
        // If worth is null or empty, moneyTv keeps whatever text and visibility it had before.
        populateMoney(coupon.worth)
        moneyAfterTv?.visibility = View.GONE
        populateNoteTv(coupon)
    }

    private fun populateDiscountStyle(coupon: PrizeEntity) {
        iconIv?.visibility = View.GONE
        moneyPreTv?.visibility = View.GONE
        populateMoney(coupon.discount)

        // A single-character discount gets a 2dp suffix margin and longer ones get 1dp. An empty
        // or null discount leaves the margin as it was, but the suffix is still shown below.
        val len = coupon.discount?.length ?: 0
        if (len > 0) {
            if (len == 1) {
                changeMarginBottom(R.id.moneyAfterTv, 2f)
            } else {
                changeMarginBottom(R.id.moneyAfterTv, 1f)
            }
        }

        moneyAfterTv?.visibility = View.VISIBLE
        populateNoteTv(coupon)
    }

    /**
     * 图片券显示
     */
    private fun populateIconStyle(coupon: PrizeEntity) {
        // Hides all four text views, including the note, so only the loaded icon remains.
        moneyPreTv?.visibility = View.GONE
        moneyTv?.visibility = View.GONE
        moneyAfterTv?.visibility = View.GONE
        moneyNoteTv?.visibility = View.GONE
        iconIv?.let {
            it.visibility = View.VISIBLE
            it.loadImage(coupon.icon)
        }
    }

    /**
     * 金额券，根据字符长度调节文本框高度
     */
    private fun populateMoney(text: String?) {
        // Returns before touching moneyTv, so its visibility, size and text stay as they were.
        if (text.isNullOrEmpty()) {
            return
        }
        // Picks box height and text size (sp) as a pair: "5" gives 35dp/32sp, "100" gives
        // 32dp/28sp, "1000" gives 21dp/18sp.
        val fontSize = when (text.length) {
            1 -> {
                changeHeight(R.id.moneyTv, 35f)
                32
            }
            else -> {
                if (text.length >= 4) {
                    changeHeight(R.id.moneyTv, 21f)
                    18
                } else {
                    changeHeight(R.id.moneyTv, 32f)
                    28
                }
            }
        }
        moneyTv?.let {
            it.textSize = fontSize.toFloat()
            it.setDinText(text)
            it.visibility = View.VISIBLE
        }
    }

    /**
     * 金额券下的描述是否展示
     */
    private fun populateNoteTv(coupon: PrizeEntity) {
        // The note shows discountFormat verbatim, or is hidden when that value is null or empty.
        moneyNoteTv?.let {
            if (coupon.discountFormat.isNullOrEmpty()) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.text = coupon.discountFormat
            }
        }
    }

    /**
     * 配置控件
     */
    fun populate(coupon: PrizeEntity?) {
        // A null prize leaves the view as it was. The icon check runs first, so a prize that is
        // both icon-style and discount is shown as an image.
        if (coupon == null) {
            return
        }
        if (coupon.isIconStyleCoupon()) {
            populateIconStyle(coupon)
        } else {
            if (coupon.isDiscountCoupon()) {
                populateDiscountStyle(coupon)
            } else {
                populateDefaultStyle(coupon)
            }
        }
    }
}
