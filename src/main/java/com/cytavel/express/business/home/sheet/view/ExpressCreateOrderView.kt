/*
 * Inflates the sender part of an express order form and fills in the start address, sender name
 * and phone. setSelectState moves the start-address text through three states. Loading and failure
 * show a message in dark text capped at 250dp and hide the start and end labels. The okay state
 * shows the stored startAddr's trimmed short address in blue, capped at 160dp, with the labels
 * shown. setStartAddress stores an address and applies that same okay styling directly when the
 * address is non-null. senderAddress, startName and startPhone read back what was set.
 */
package com.cytavel.express.business.home.sheet.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cytavel.ads.ext.getDp2px
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

class ExpressCreateOrderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {
    lateinit var tvStartText: TextView
    lateinit var tvEndText: TextView
    /**
     * The lateinit field is typed TextView, so the layout's ivEndImg view must be a TextView or a
     * subclass for the assignment in init to succeed.
     */
    lateinit var ivEndImg: TextView
    lateinit var tvStartAddress: TextView
    private lateinit var tvEndAddress: TextView
    /**
     * The field starts at START_LOADING, so the loading message shows until a caller moves to
     * another state.
     */
    private var state = State.START_LOADING
    var startAddr: HitchRouteAddress? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.express_create_order_view, this)
        tvStartText = findViewById(R.id.tvStartText)
        tvEndText = findViewById(R.id.tvEndText)
        ivEndImg = findViewById(R.id.ivEndImg)
        tvStartAddress = findViewById(R.id.tvStartAddress)
        tvEndAddress = findViewById(R.id.tvEndAddress)

        // The initial state is applied only after all views are bound, because every branch of
        // setSelectState touches them.
        setSelectState(state)
    }

    /**
     * A new HitchRouteAddr is built on each read. Each field missing from startAddr becomes an
     * empty string, false for recommend, or -1 for addrType, so a null startAddr gives an object
     * made entirely of these defaults.
     */
    val senderAddress: HitchRouteAddr
    get() {
        return HitchRouteAddr().apply {
            shortAddr = startAddr?.shortAddress ?: ""
            longAddr = startAddr?.longAddress ?: ""
            lat = startAddr?.lat ?: ""
            lon = startAddr?.lon ?: ""
            cityCode = startAddr?.cityCode ?: ""
            cityName = startAddr?.cityName ?: ""
            adCode = startAddr?.adCode ?: ""
            recommend = startAddr?.recommend ?: false
            poiId = startAddr?.poiId ?: ""
            addrType = startAddr?.addrType ?: -1
        }
    }

    fun setStartAddress(startAddr: HitchRouteAddress?) {
        // The 160dp cap is set even for a null address, which narrows the current text without
        // changing it or the labels.
        tvStartAddress.maxWidth = getDp2px(160)
        // The address is stored before the null check, so passing null clears what senderAddress
        // and START_OKAY read.
        this.startAddr = startAddr
        startAddr?.let {
            tvStartAddress.text = it.shortAddress?.trim() ?: ""
            tvStartAddress.setTextColor(ContextCompat.getColor(context, R.color.express_color_0b82f1))
            tvStartText.show()
            tvEndText.show()
            ivEndImg.show()
        }
    }

    fun setStartAddrClick(clickListener: OnClickListener) {
        findViewById<ConstraintLayout>(R.id.rlStartAddress).setOnClickListener(clickListener)
    }

    fun setStartFrequentAddrClick(clickListener: OnClickListener) {
        findViewById<LinearLayout>(R.id.llStartFrequent).setOnClickListener(clickListener)
    }

    /**
     * If either value is null, the generic sender prompt is shown and both fields are hidden; only
     * when both are non-null are they shown. Both texts are set either way, so a null value leaves
     * its field empty.
     */
    fun setSenderInfo(name: String?, phone: String?) {
        if (name == null || phone == null) {
            findViewById<TextView>(R.id.tvSenderInfo).show()
            findViewById<TextView>(R.id.tvSenderName).hide()
            findViewById<TextView>(R.id.tvSenderPhone).hide()
        } else {
            findViewById<TextView>(R.id.tvSenderInfo).hide()
            findViewById<TextView>(R.id.tvSenderName).show()
            findViewById<TextView>(R.id.tvSenderPhone).show()
        }
        findViewById<TextView>(R.id.tvSenderName).text = name
        findViewById<TextView>(R.id.tvSenderPhone).text = phone
    }

    /**
     * This returns the name field's text even while the field is hidden, so after a null name it
     * is an empty string.
     */
    val startName: String
        get() {
            return findViewById<TextView>(R.id.tvSenderName).text.toString()
        }

    val startPhone: String
        get() {
            return findViewById<TextView>(R.id.tvSenderPhone).text.toString()
        }

    fun setEndAddrClick(clickListener: OnClickListener) {
        findViewById<ConstraintLayout>(R.id.rlEndAddress).setOnClickListener(clickListener)
    }

    /**
     * The state is stored first, so START_OKAY is recorded even when its branch returns early.
     */
    fun setSelectState(state: State) {
        this.state = state
        when (state) {
            State.START_LOADING -> {
                tvStartAddress.maxWidth = getDp2px(250)
                tvStartAddress.text = context.getString(R.string.express_get_start_location_loading)
                tvStartAddress.setTextColor(ContextCompat.getColor(context, R.color.express_color_333333))
                tvStartText.hide()
                tvEndText.hide()
                ivEndImg.hide()
            }
            State.START_FAIL -> {
                tvStartAddress.maxWidth = getDp2px(250)
                tvStartAddress.text = context.getString(R.string.express_start_location_loading_fail_sheet)
                tvStartAddress.setTextColor(ContextCompat.getColor(context, R.color.express_color_333333))
                tvStartText.hide()
                tvEndText.hide()
                ivEndImg.hide()
            }
            State.START_OKAY -> {
                tvStartAddress.maxWidth = getDp2px(160)
                // With no stored address, START_OKAY stops after the width change and leaves the
                // previous message, colour and label visibility in place.
                startAddr ?: return
                tvStartText.show()
                tvEndText.show()
                ivEndImg.show()
                tvStartAddress.text = startAddr?.shortAddress?.trim() ?: ""
                tvStartAddress.setTextColor(ContextCompat.getColor(context, R.color.express_color_0b82f1))
            }
        }
    }

    enum class State {
        START_LOADING, START_OKAY, START_FAIL
    }

}
