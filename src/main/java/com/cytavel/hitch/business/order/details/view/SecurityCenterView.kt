/*
 * Shows rotating safety tips in the vfTips flipper, fed by an inner BaseAdapter that draws each
 * tip with an optional action button. setData loads the tips, flip interval and sound tip index,
 * then showGuide rebuilds the adapter's list; when the guide is hidden or there are no tips, a
 * single default title is shown instead. The sound tip slot becomes either a recording-in-progress
 * line or the original tip plus a button that runs the callback from onRecordAudioClick. That
 * callback and the order id from setPaxOrderGuid are read when showGuide runs, so set them before
 * setData or refresh.
 */
package com.cytavel.hitch.business.order.details.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.hitch.business.model.details.model.entity.SecurityNotify
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.map.navigator.utils.visibleOrGone
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.publicbundle.logger.Logger
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_view_security_center.view.*

class SecurityCenterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val adapter = ViewFlipperAdapter(context)

    private var clickCallback: (()->Unit)? = null
    // Remembers the last showGuide mode so refresh can rebuild the same mode, for example after
    // the recording state changes; it starts false, so the first refresh from init shows only the
    // default title.
    private var isShow = false

    private var paxOrderId: String? = null

    // The callback is copied into the sound tip entity when showGuide runs, so registering it
    // later has no effect until the next refresh or setData.
    fun onRecordAudioClick(callback: (()->Unit)){
        this.clickCallback = callback
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_security_center, this)
        initView()
        refresh()
    }

    private fun getDefaultTitle(): String {
        // Uses the recording text only while this view's order is the one being recorded;
        // otherwise it uses the security center's default tips.
        return if (isAudioRecording()) {
            context.getString(R.string.hitch_order_audio_record_doing) ?: "行程录音进行中"
        } else HitchSecurityCenterManager.getDefaultTips(context)
    }

    private fun initView() {
        vfTips.setAutoStart(true)

        // Incoming tip animation: the view moves from 30dp below its place up to 0 while fading
        // from 0 to 1 over ANIM_DURATION.
        val hide = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat("translationY", 30.dpToPxInt().toFloat(), 0f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        ).apply { duration = ANIM_DURATION }
        vfTips.setInAnimation(hide)

        // Outgoing tip animation: the view moves from 0 up to 30dp above while fading out, so tips
        // appear to scroll upward.
        val show = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat("translationY", 0f, -30.dpToPxInt().toFloat()),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        ).apply { duration = ANIM_DURATION }
        vfTips.setOutAnimation(show)
        vfTips.adapter = adapter
    }

    private fun isAudioRecording():Boolean{
        // Recording alone is not enough: an empty or null order id, or a recording for another
        // order, counts as not recording.
        return SCAudioManager.isRecording() && !paxOrderId.isNullOrEmpty() && (SCAudioManager.getAudioRecordingOrderId() == paxOrderId)
    }

    fun refresh() {
        showGuide(isShow)
    }

    private var tipList: MutableList<TipEntity> = mutableListOf()
    // Keeps the original tip texts, because showGuide overwrites the sound slot in tipList; this
    // lets the slot get its text back after recording stops.
    private var tipStringList: List<String>? = null

    // -1 means there is no sound slot; getOrNull(-1) returns null, so showGuide skips the
    // replacement.
    private var soundTipIndex = -1

    fun setData(securityNotify: SecurityNotify) {
        vfTips.setFlipInterval(securityNotify.intervalTime)
        tipList.clear()
        tipList.addAll(securityNotify.securityTips.map {
            TipEntity().apply {
                tip = it
            }
        })

        tipStringList = securityNotify.securityTips
        // A null soundIndex falls back to -1, i.e. no sound slot.
        soundTipIndex = securityNotify.soundIndex ?: -1

        showGuide(true)
    }

    fun setPaxOrderGuid(paxOrderGuid:String?){
        this.paxOrderId = paxOrderGuid
    }

    fun showGuide(isShow: Boolean) {
        this.isShow = isShow
        if (isShow) {
            // Example: tips [A, B, C] with soundTipIndex 1 and no matching recording give [A, B
            // with button, C]; an index of 5 leaves the list unchanged.
            if (tipList.isNotEmpty()) {
                // The sound tip shows either the recording state or a button to enable recording
                if (tipList.getOrNull(soundTipIndex) != null) {
                    if (isAudioRecording()) {
                        tipList[soundTipIndex] = TipEntity().apply {
                            tip = context.getString(R.string.hitch_order_audio_record_doing) ?: "行程录音进行中"
                            buttonText = null
                            clickCallback = null
                        }
                    } else {
                        tipList[soundTipIndex] = TipEntity().apply {
                            tip = tipStringList?.getOrNull(soundTipIndex) ?: ""
                            buttonText = context.getString(R.string.hitch_go_to_setting) ?: "去开启"
                            clickCallback = this@SecurityCenterView.clickCallback
                        }
                    }

                }
                // The adapter copies the entity references into its own list, so later edits to
                // tipList show only after the next setTips.
                adapter.setTips(tipList)
            } else {
                adapter.setTips(getDefaultTitle())
            }
        } else {
            adapter.setTips(getDefaultTitle())
        }
        // Neither setTips overload notifies, so this call is what makes the flipper redraw.
        adapter.notifyDataSetChanged()
    }

    private class ViewHolder {
        var tvTip: TextView? = null
        var tvButton: TextView? = null
        var ivArrow: View? = null
        var viewSpace: View? = null
    }

    private class TipEntity {
        var tip = ""
        var buttonText: String? = null
        var clickCallback: (() -> Unit)? = null
    }

    private class ViewFlipperAdapter(val context: Context) : BaseAdapter() {

        /**
         * Replaced as a whole by either setTips overload; getCount and getView read it by
         * position.
         */
        private val tipList = mutableListOf<TipEntity>()

        fun setTips(tip: String) {
            tipList.clear()

            tipList.add(TipEntity().apply {
                this.tip = tip
            })

            Logger.debug("SecurityCenterView", "tips: ${tipList.joinToString()}")
        }

        fun setTips(tips: MutableList<TipEntity>) {
            tipList.clear()

            tipList.addAll(tips)

            Logger.debug("SecurityCenterView", "tips: ${tipList.joinToString()}")
        }

        override fun getCount(): Int {
            return tipList.size
        }

        override fun getItem(position: Int): Any? {
            return tipList.getOrNull(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A ViewHolder is created only when a row is inflated; recycled rows reuse the holder
            // and the click listener stored in their tag.
            val view = convertView ?: LayoutInflater.from(context)
                    .inflate(R.layout.hitch_item_security_center_tip, parent, false).apply {
                        tag = ViewHolder().apply {
                            tvTip = findViewById(R.id.tvSecurityTip)
                            tvButton = findViewById(R.id.tvSecurityButton)
                            ivArrow = findViewById(R.id.ivSecurityArrow)
                            viewSpace = findViewById(R.id.viewSpace)
                            // The listener reads the entity from the button's tag, not from a
                            // captured position, so a recycled row invokes the callback of the tip
                            // it currently shows.
                            tvButton?.setOnClickListener { clickView ->
                                throttleClick {
                                    (clickView.tag as? TipEntity)?.clickCallback?.invoke()
                                }
                            }
                        }
                    }

            (view.tag as? ViewHolder)?.run {
                tipList.getOrNull(position)?.let {
                    this.tvButton?.tag = it
                    // With a button, text is cut to 15 characters and the arrow and spacer are
                    // hidden; without one, text is cut to 19 characters.
                    if (it.buttonText.isNullOrEmpty().not()) {
                        this.tvButton?.show()
                        this.ivArrow?.hide()
                        this.viewSpace?.hide()
                        this.tvButton?.text = it.buttonText
                        this.tvTip?.filters = TIP_FILTER_WITH_BUTTON
                    } else {
                        this.tvButton?.hide()
                        // The arrow is shown only when several tips rotate, and the spacer only
                        // when exactly one tip is shown.
                        this.ivArrow?.visibleOrGone(count>1)
                        this.viewSpace?.visibleOrGone(count==1)
                        this.tvTip?.filters = TIP_FILTER
                    }
                    this.tvTip?.text = it.tip
                }
            }

            return view
        }

        companion object {

            /**
             * Character limits applied through InputFilter.LengthFilter on the tip TextView.
             */
            private const val TIP_MAX_LENGTH = 19
            private const val TIP_MAX_LENGTH_WITH_BUTTON = 15

            private val TIP_FILTER = arrayOf(
                    InputFilter.LengthFilter(TIP_MAX_LENGTH)
            )
            private val TIP_FILTER_WITH_BUTTON = arrayOf(
                    InputFilter.LengthFilter(TIP_MAX_LENGTH_WITH_BUTTON)
            )
        }
    }

    companion object {
        /**
         * Duration in milliseconds of both the in and out tip animations.
         */
        private const val ANIM_DURATION = 500L
    }
}
