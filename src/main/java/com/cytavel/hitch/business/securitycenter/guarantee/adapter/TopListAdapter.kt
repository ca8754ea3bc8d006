/*
 * Binds GuaranteeItem rows for one order's safety tools. Icons are shown only when a URL exists.
 * INSURE and CONTACT rows get a text button whose colour depends on status. The SOUND_RECORD row
 * gets a switch and a chronometer that mirror HitchAudioRecordManager's recording state for
 * orderGuid. Switch changes, and the status "1" case during binding, go to actionCallback, so it
 * should be set before the list binds.
 */
package com.cytavel.hitch.business.securitycenter.guarantee.adapter

import android.Manifest
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.business.securitycenter.model.entity.GuaranteeItem
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.ChronometerFormatFix
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission

class TopListAdapter(layoutId: Int, val orderGuid:String) : BaseQuickAdapter<Any, BaseViewHolder>(layoutId) {

    /**
     * Gets the item, the switch's checked state, the switch itself and the chronometer's current
     * text; while null, every switch event is dropped.
     */
    internal var actionCallback: (( item: GuaranteeItem?, isChecked: Boolean?, switchButton: SwitchButton?, startTime: String?) -> Unit)? = null

    /**
     * 录音权限是否打开
     */
    private fun hasRecordPermission(): Boolean {
        // Both permissions must be granted; if either is missing, the recording switch is forced
        // off below.
        return AndPermission.hasPermissions(mContext, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        // Items that are not GuaranteeItem make this cast throw.
        bindItem(helper, item as GuaranteeItem?)
    }

    protected fun bindItem(helper: BaseViewHolder?, item: GuaranteeItem?) {
        val ivIcon = helper?.getView<ImageView>(R.id.ivIcon)
        val tvTip = helper?.getView<TextView>(R.id.tvTip)
        val btnTv = helper?.getView<TextView>(R.id.btn_tv)
        val btLayout = helper?.getView<LinearLayout>(R.id.bt_layout)
        val bnSwitch = helper?.getView<SwitchButton>(R.id.bn_switch)
        val vhronometer = helper?.getView<Chronometer>(R.id.view_chronometer)
        val llRecording = helper?.getView<LinearLayout>(R.id.layout_audio_recording)

        val iconUrl = item?.getIconUrl()
        ivIcon?.let {
            // A null or empty URL hides the icon, so the row shows no image.
            if (iconUrl.isNullOrEmpty()){
                it.hide()
            }else{
                it.show()
                it.loadImage(iconUrl)
            }
        }
        tvTip?.text = item?.getItemName()
            //工具类型：，紧急联系人：CONTACT；录音设置：SOUND_RECORD；保险服务：INSURE
        when (item?.getItemId()) {
            "INSURE", "CONTACT" -> {
                btLayout?.visibility = View.VISIBLE
                bnSwitch?.visibility = View.GONE
                llRecording?.visibility = View.GONE
                btnTv?.text = item?.getButtonLabel()
                // Only status "0" gets the first colour; any other value, including null, gets the
                // second.
                if (item?.getStatus() == "0") {
                    helper?.setTextColor(R.id.btn_tv, ContextCompat.getColor(mContext, R.color.hitch_color_242729))
                } else {
                    helper?.setTextColor(R.id.btn_tv, ContextCompat.getColor(mContext, R.color.hitch_color_ff879099))
                }
            }
            "SOUND_RECORD" -> {
                btLayout?.visibility = View.GONE
                bnSwitch?.visibility = View.VISIBLE
                llRecording?.visibility = View.VISIBLE

                // The chronometer is stopped and reset to the placeholder string on every bind.
                // Because row views are reused, a row could otherwise keep ticking from an earlier
                // binding.
                vhronometer?.stop()
                vhronometer?.text = mContext.getString(R.string.hitch_safe_guarantee_start_time)
                val audioRecordGuid = HitchAudioRecordManager.currentOrderGuid()
                val startTime = HitchAudioRecordManager.recordStartTime()
                if (bnSwitch != null && hasRecordPermission()) {
                    when {
                        // A recording is running for this order, so the chronometer resumes from
                        // the stored start time. Chronometer.base is compared with
                        // SystemClock.elapsedRealtime(), so startTime must come from that clock.
                        audioRecordGuid == orderGuid && startTime != null -> {
                            vhronometer?.onChronometerTickListener = ChronometerFormatFix()
                            vhronometer?.base = startTime
                            vhronometer?.start()
                            bnSwitch.setCheckedNoEvent(true)
                        }
                        // No recording is running for this order, but the server status is "1".
                        // The switch is shown on, and the callback fires during binding with the
                        // placeholder text as startTime. This happens again on every rebind of
                        // this row.
                        item?.getStatus() == "1" -> {
                            bnSwitch.setCheckedNoEvent(true)
                            this@TopListAdapter.actionCallback?.invoke(item, true, bnSwitch, vhronometer?.text.toString())
                        }
                        else -> bnSwitch.setCheckedNoEvent(false)
                    }
                } else {
                    // A missing switch view or a missing permission always leaves the switch off,
                    // whatever the status.
                    bnSwitch?.setCheckedNoEvent(false)
                }
            }
            else->{

            }
        }
        // The listener is attached only after the initial state has been set. The reported text is
        // whatever the chronometer shows at toggle time, for example the placeholder when it is
        // not running. A null item means toggles are ignored.
        bnSwitch?.setOnCheckedChangeListener { _, isChecked ->
            item?.let {
                this@TopListAdapter.actionCallback?.invoke(item, isChecked, bnSwitch, vhronometer?.text.toString())
            }
        }
    }


    /**
     * Same effect as assigning actionCallback directly.
     */
    fun setActionCallback(actionCallback: ( item: GuaranteeItem?, isChecked: Boolean?, switchButton: SwitchButton?, startTime: String?) -> Unit) {
        this.actionCallback = actionCallback
    }



}
