/*
 * Screen where the user turns automatic audio recording on or off for two separate settings,
 * "cross" and "inner", and picks a time window for each. The presenter loads the saved setting and
 * reports back through onSettingLoaded, which redraws both switches, time labels and rows and sets
 * the result returned to the caller. Turning a switch on is allowed only when the policy checkbox
 * is ticked and the audio and storage permissions are granted; otherwise the switch is put back.
 * Each switch stays unclickable from a change until the next onSettingLoaded re-enables it.
 */
package com.cytavel.hitch.business.securitycenter.model.api

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.securitycenter.audiorecord.AutoAudioRecordManager
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.business.securitycenter.model.entity.AutoAudioRecordEntity
import com.cytavel.hitch.business.securitycenter.presenter.AutoAudioRecordSettingPresenter
import com.cytavel.hitch.business.securitycenter.presenter.AutoAudioRecordSettingPresenterImpl
import com.cytavel.hitch.business.share.dialog.AutoShareTimePickDialog
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.loadAvatar

import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission

import org.jetbrains.anko.startActivityForResult

/**
 * 自动录音设置页面
 */

class AutoAudioRecordSettingActivity : HitchBaseActivity(), AutoAudioRecordSettingPresenter.View {
    /**
     * Created on first use with no locking, so it must only be touched from the main thread; the
     * activity is passed both as context and as the view that receives callbacks.
     */
    private val presenter: AutoAudioRecordSettingPresenter by lazy(LazyThreadSafetyMode.NONE) { AutoAudioRecordSettingPresenterImpl(this, this) }

    companion object {
        /**
         * Intent extra carrying the business type; it is read in onCreate and sent with page
         * tracking as "role".
         */
        const val KEY_BUSINESS_TYPE = "key_business_type"

        /**
         * Boolean result extra that is true when at least one of the two switches is on after the
         * last load.
         */
        const val KEY_RESULT_SETTING_HAS_SET = "key_result_setting_has_set"

        /**
         * Both parameters have defaults, so callers that pass no request code use 0 and callers
         * that pass no type get 1.
         */
        fun startForResult(activity: Activity, requestCode: Int = 0, businessType: Int = 1) {
            activity.startActivityForResult<AutoAudioRecordSettingActivity>(requestCode, KEY_BUSINESS_TYPE to businessType)
        }
    }

    /**
     * Stays 1 unless the launching intent supplies KEY_BUSINESS_TYPE.
     */
    private var businessType: Int = 1

    override fun getContentView(): Int {
        return R.layout.hitch_activity_auto_audio_record_setting
    }

    override fun init() {
        ImmersionBar.with(this)
            .statusBarView(R.id.viewStatusBar)
            .init()
        // Width and height set on LayoutParams are in pixels, and they are applied only when the
        // icon sits directly in a ConstraintLayout.
        val iconView = findViewById<View>(R.id.ivIcon) as ImageView?
        iconView?.let {
            it.layoutParams?.let {
                if (it is ConstraintLayout.LayoutParams) {
                    it.width = 234
                    it.height = 219
                    iconView.layoutParams = it
                }
            }
            iconView.loadAvatar("https://resource.51downapp.cn/hitch_auto_audio_record_title.webp")
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
        // Turning on leaves the switch locked only when the presenter update is sent; in every
        // other path the lock is lifted and the switch is flipped back without firing this
        // listener again.
        findViewById<SwitchButton>(R.id.switchCross).setOnCheckedChangeListener { button, isChecked ->
            button.isClickable = false
            // The block is inlined, so the labelled return leaves the whole listener and skips the
            // restore lines below.
            if (isChecked) {
                ensureAgreePolicy {
                    if (hasAudioPermission()) {
                        // Inside this branch isChecked is true, so the presenter always receives 1
                        // here.
                        presenter.updateCrossSetting(if (isChecked) 1 else 0)
                        return@setOnCheckedChangeListener
                    }
                    // Missing permission shows the settings prompt, then control falls through and
                    // the switch is put back off.
                    showPermissionDialog()
                }
                // Not allowed to enable yet: restore the switch
                button.isClickable = true
                findViewById<SwitchButton>(R.id.switchCross).setCheckedNoEvent(!isChecked)
            } else {
                // Turning off needs neither policy agreement nor permission.
                presenter.updateCrossSetting(if (isChecked) 1 else 0)
            }
        }
        findViewById<SwitchButton>(R.id.switchInner).setOnCheckedChangeListener { button, isChecked ->
            button.isClickable = false
            if (isChecked) {
                ensureAgreePolicy {
                    if (hasAudioPermission()) {
                        presenter.updateInnerSetting(if (isChecked) 1 else 0)
                        return@setOnCheckedChangeListener
                    }
                    showPermissionDialog()
                }
                // Not allowed to enable yet: restore the switch
                button.isClickable = true
                findViewById<SwitchButton>(R.id.switchInner).setCheckedNoEvent(!isChecked)
            } else {
                presenter.updateInnerSetting(if (isChecked) 1 else 0)
            }
        }
        // Tapping the row opens a time picker seeded with the current window, using "" for a
        // missing time, and sends the chosen start and end to the presenter.
        findViewById<RelativeLayout>(R.id.rlCross).setOnClickListener {
            runDelayed {
                ensureAgreePolicy {
                    val dialog = AutoShareTimePickDialog.newInstance(presenter.getSetting()?.crossStartTime ?: "", presenter.getSetting()?.crossEndTime ?: "")
                    dialog.setOnTimeSelectedListener { start, end ->
                        presenter.updateCrossTime(start, end)
                    }
                    dialog.show(supportFragmentManager)
                }
            }
        }
        findViewById<RelativeLayout>(R.id.rlInner).setOnClickListener {
            runDelayed {
                ensureAgreePolicy {
                    val dialog = AutoShareTimePickDialog.newInstance(presenter.getSetting()?.innerStartTime ?: "", presenter.getSetting()?.innerEndTime ?: "")
                    dialog.setOnTimeSelectedListener { start, end ->
                        presenter.updateInnerTime(start, end)
                    }
                    dialog.show(supportFragmentManager)
                }
            }
        }
        findViewById<TextView>(R.id.tvPolicy).setOnClickListener {
            HitchWebStarter.start(this, HitchH5Helper.getH5Url("guid=79f0e23b4cf7416281ce31ec6286da95"))
        }
    }

    /**
     * Inline, so a return inside the block can leave the calling lambda; when the checkbox is not
     * ticked the block is skipped and only a toast is shown.
     */
    private inline fun ensureAgreePolicy(block: () -> Unit) {
        if (findViewById<CheckBox>(R.id.cbPolicy).isChecked) {
            block()
        } else {
            toast("请先阅读并同意相关用户协议")
        }
    }

    /**
     * True only when both the audio recording and external storage permissions are held.
     */
    private fun hasAudioPermission(): Boolean {
        return AndPermission.hasPermissions(this, "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
    }

    private var permissionDialog: HitchBottomTipDialog? = null
    /**
     * The dialog is built once and reused, and it is shown only when it is not already on screen,
     * so repeated taps do not stack copies.
     */
    private fun showPermissionDialog() {
        if (permissionDialog == null) {
            val builder = HitchBottomTipDialog.Builder()
            builder.setTitle(getString(R.string.hitch_record_audio_permission_tip_title))
            builder.setSubtitle(getString(R.string.hitch_record_audio_permission_tip_subtitle))
            builder.setLeftButton(getString(R.string.hitch_cancel)) { dialog ->
                dialog.dismiss()
            }
            builder.setRightButton(getString(R.string.hitch_go_to_setting)) { dialog ->
                try {
                    // Opening the app's permission settings may throw, so the error is caught and
                    // the dialog still closes.
                    AndPermission.with(this).runtime().setting().start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dialog.dismiss()
            }
            permissionDialog = builder.build()
        }
        permissionDialog?.let {
            if (!it.isShowing) {
                it.show(supportFragmentManager)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before the presenter starts and before onStart, which sends businessType with page
        // tracking.
        businessType = intent.getIntExtra(KEY_BUSINESS_TYPE, businessType)
        setPresenter(presenter)
        // The presenter is registered and given the intent before it is asked to load, so
        // loadSetting can use both.
        presenter.handleIntent(intent)
        presenter.loadSetting()
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    /**
     * Runs after each load or update, so the result extra always reflects the latest state; the
     * cross hint text is shown only while the cross switch is off, and the inner switch has no
     * such hint.
     */
    override fun onSettingLoaded(setting: AutoAudioRecordEntity) {
        findViewById<SwitchButton>(R.id.switchCross).setCheckedNoEvent(setting.crossStatus == 1)
        findViewById<SwitchButton>(R.id.switchCross).isClickable = true
        findViewById<RelativeLayout>(R.id.rlCross).setVisible(findViewById<SwitchButton>(R.id.switchCross).isChecked)
        findViewById<TextView>(R.id.tvCrossTips).setVisible(!findViewById<SwitchButton>(R.id.switchCross).isChecked)
        findViewById<SwitchButton>(R.id.switchInner).setCheckedNoEvent(setting.innerStatus == 1)
        findViewById<SwitchButton>(R.id.switchInner).isClickable = true
        findViewById<RelativeLayout>(R.id.rlInner).setVisible(findViewById<SwitchButton>(R.id.switchInner).isChecked)

        setTimeText(findViewById<TextView>(R.id.tvCrossTime), setting.crossStartTime ?: "", setting.crossEndTime ?: "")
        setTimeText(findViewById<TextView>(R.id.tvInnerTime), setting.innerStartTime ?: "", setting.innerEndTime ?: "")

        val intent = Intent()
        intent.putExtra(KEY_RESULT_SETTING_HAS_SET,
            findViewById<SwitchButton>(R.id.switchCross).isChecked
            || findViewById<SwitchButton>(R.id.switchInner).isChecked)
        // The setting is passed to AutoAudioRecordManager each time it is loaded.
        AutoAudioRecordManager.updateSetting(setting)
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Times are compared as strings: for equal-width values like "22:00" and "06:00", "22:00" >
     * "06:00", so the window is treated as ending the next day and the tomorrow text is used.
     */
    private fun setTimeText(textView: TextView, startTime: String, endTime: String) {
        textView.text = if (startTime > endTime) {
            textView.getViewString(R.string.hitch_order_share_time_tomorrow, startTime, endTime)
        } else {
            textView.getViewString(R.string.hitch_order_share_time, startTime, endTime)
        }
    }

    override fun onStart() {
        super.onStart()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_AUTO_RECORD_SETTING,
            "role" to businessType.toString())
    }

    override fun onStop() {
        super.onStop()
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_HITCH_AUTO_RECORD_SETTING,
            "role" to businessType.toString())
    }
}
