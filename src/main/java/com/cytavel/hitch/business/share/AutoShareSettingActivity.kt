/*
 * Lets the user turn automatic trip sharing on or off for two kinds of trips, cross and inner, and
 * pick a time window for each. Each switch toggle or time pick goes to the presenter with status 1
 * or 0 plus the start and end times. The presenter answers through showSettings, showCrossTime and
 * showInnerTime, which update autoShareInfo and the views. autoShareInfo is the state shared by
 * the listeners and those callbacks: the listeners read times from it and the callbacks overwrite
 * it. Settings and emergency contacts are reloaded on every resume, and a switch cannot be turned
 * on while the presenter reports no emergency contacts.
 */
package com.cytavel.hitch.business.share

import android.app.Activity
import android.content.Context
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hitch.business.share.dialog.AddContactsTipsDialog
import com.cytavel.hitch.business.share.dialog.AutoShareTimePickDialog
import com.cytavel.hitch.business.share.model.entity.AutoShareInfoEntity
import com.cytavel.hitch.business.share.presenter.AutoShareSettingPresenter
import com.cytavel.hitch.business.share.presenter.AutoShareSettingPresenterImpl
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_activity_auto_share_setting.*
import org.jetbrains.anko.internals.AnkoInternals

class AutoShareSettingActivity:BaseBackActivity(),AutoShareSettingPresenter.View {


    /**
     * Built on first access, which happens in init through setPresenter; every later call uses
     * this one instance.
     */
    private val presenterLazy: Lazy<AutoShareSettingPresenter> = lazy {
        AutoShareSettingPresenterImpl(this, this)
    }
    private val sharePresenter: AutoShareSettingPresenter
        get() = presenterLazy.value
    /**
     * Defaults used until loadAutoShareInfo answers; showSettings replaces the whole object, while
     * showCrossTime and showInnerTime change its fields in place.
     */
    var autoShareInfo = AutoShareInfoEntity(
        crossStartTime = "00:00",
        crossEndTime = "24:00",
        innerStartTime = "21:00",
        innerEndTime = "06:00"
    )
    /**
     * Read from the launch intent in init, falling back to 1; sent to the presenter as the role
     * and logged as "role" in page tracking.
     */
    private var businessType = 1

    override fun getContentView(): Int {
        return R.layout.hitch_activity_auto_share_setting
    }

    override fun isTintStatusBar(): Boolean = true

    override fun init() {
        super.init()
        setPresenter(sharePresenter)
        businessType = intent.getIntExtra(businessTypeKey, 1)
        // Set here, before any listener below can send a request.
        sharePresenter.setRole(businessType)
        switchCross.setOnCheckedChangeListener { _, isCheck ->
            if(isCheck){
                // Turning a switch on without emergency contacts is reverted at once and the tips
                // dialog is shown; nothing is sent to the presenter.
                if(!sharePresenter.hasEmergencyContacts()){
                    //显示对话框
                    switchCross.setCheckedNoEvent(false)
                    AddContactsTipsDialog.newInstance().show(supportFragmentManager)
                }else{
                    rlCross.show()
                    tvCrossTips.hide()
                    // Saved times are reused; if either one is empty, the full-day window
                    // 00:00–24:00 is sent instead, which matches the initial defaults.
                    if(autoShareInfo.crossStartTime.isNotEmpty()&&autoShareInfo.crossEndTime.isNotEmpty())
                        sharePresenter.setCrossAutoShare(1, autoShareInfo.crossStartTime,autoShareInfo.crossEndTime)
                    else
                        sharePresenter.setCrossAutoShare(1, "00:00","24:00")
                }
            }else{
                //关闭自动分享
                rlCross.hide()
                tvCrossTips.show()
                // Turning the switch off still sends the current times, with status 0.
                sharePresenter.setCrossAutoShare(0,autoShareInfo.crossStartTime,autoShareInfo.crossEndTime)
            }
        }
        switchInner.setOnCheckedChangeListener { _, isCheck ->
            if(isCheck){
                if(!sharePresenter.hasEmergencyContacts()){
                    //显示对话框
                    switchInner.setCheckedNoEvent(false)
                    AddContactsTipsDialog.newInstance().show(supportFragmentManager)
                }else{
                    rlInner.show()
                    // Same fallback as the cross switch, here to the 21:00–06:00 window.
                    if(autoShareInfo.innerStartTime.isNotEmpty()&&autoShareInfo.innerEndTime.isNotEmpty())
                        sharePresenter.setInnerAutoShare(1, autoShareInfo.innerStartTime,autoShareInfo.innerEndTime)
                    else
                        sharePresenter.setInnerAutoShare(1, "21:00","06:00")
                }
            }else{
                //关闭自动分享
                rlInner.hide()
                sharePresenter.setInnerAutoShare(0,autoShareInfo.innerStartTime,autoShareInfo.innerEndTime)
            }
        }
        rlCross.setOnClickListener {
            // The dialog opens on the current window, and a picked window is sent with status 1.
            // The label changes only when the presenter calls showCrossTime.
            AutoShareTimePickDialog.newInstance(autoShareInfo.crossStartTime,autoShareInfo.crossEndTime).apply {
                setOnTimeSelectedListener { startTime, endTime ->
                    sharePresenter.setCrossAutoShare(1, startTime, endTime)
                }
            }.show(supportFragmentManager)
        }
        rlInner.setOnClickListener {
            AutoShareTimePickDialog.newInstance(autoShareInfo.innerStartTime,autoShareInfo.innerEndTime).apply {
                setOnTimeSelectedListener { startTime, endTime ->
                    sharePresenter.setInnerAutoShare(1, startTime, endTime)
                }
            }.show(supportFragmentManager)
        }
    }

    override fun onStart() {
        super.onStart()
        HitchUbt.trackPage(
            HitchPageUbtLogValues.PAGE_AUTO_JOURNEY_SHARE_SETTING,
            "role" to businessType.toString()
        )
    }

    override fun onStop() {
        super.onStop()
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_AUTO_JOURNEY_SHARE_SETTING_OUT,
            "role" to businessType.toString()
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the page reloads both contacts and settings.
        sharePresenter.loadEmergencyContacts()
        sharePresenter.loadAutoShareInfo()
    }

    override fun showSettings(entity: AutoShareInfoEntity) {
        this.autoShareInfo = entity
        // Status 1 means on; any other value, including 0, shows the switch off and hides the time
        // row. Times are only rendered for switches that are on.
        if(entity.crossStatus==1){
            switchCross.setCheckedNoEvent(true)
            rlCross.show()
            tvCrossTips.hide()
            showCrossTime(entity.crossStartTime,entity.crossEndTime)
        }else{
            switchCross.setCheckedNoEvent(false)
            rlCross.hide()
            tvCrossTips.show()
        }
        if(entity.innerStatus==1){
            switchInner.setCheckedNoEvent(true)
            rlInner.show()
            showInnerTime(entity.innerStartTime,entity.innerEndTime)
        }else{
            rlInner.hide()
            switchInner.setCheckedNoEvent(false)
        }

    }

    // 开始时间不早于结束时间时，结束时间算作次日
    private fun isNextDay(startTime: String, endTime: String): Boolean {
        // Hours and minutes are compared. For 21:00–06:00, 21:00 >= 06:00 gives next day. For
        // 00:00–24:00, 00:00 >= 24:00 gives same day. Equal hours such as 08:00–08:30 give same day.
        // An empty or non-numeric hour throws NumberFormatException.
        val start = startTime.split(":")
        val end = endTime.split(":")
        // Both sides are minutes since midnight; a missing minute part counts as 0, so "7" becomes
        // 420 and "7:30" becomes 450.
        return start[0].toInt() * 60 + (start.getOrNull(1)?.toInt() ?: 0) >=
            end[0].toInt() * 60 + (end.getOrNull(1)?.toInt() ?: 0)
    }

    override fun showInnerTime(startTime: String, endTime: String) {
        autoShareInfo.innerStartTime = startTime
        autoShareInfo.innerEndTime = endTime
        // Equal times also count as next day: 22:30–22:30 gives 1350 >= 1350, so the tomorrow
        // string is used.
        if(isNextDay(startTime,endTime)){
            tvInnerTime.text = getString(R.string.hitch_order_share_time_tomorrow,startTime,endTime)
        }else{
            tvInnerTime.text = getString(R.string.hitch_order_share_time,startTime,endTime)
        }
    }

    /**
     * Works like showInnerTime, but for the cross fields and label.
     */
    override fun showCrossTime(startTime: String, endTime: String) {
        autoShareInfo.crossStartTime = startTime
        autoShareInfo.crossEndTime = endTime
        if(isNextDay(startTime,endTime)){
            tvCrossTime.text = getString(R.string.hitch_order_share_time_tomorrow,startTime,endTime)
        }else{
            tvCrossTime.text = getString(R.string.hitch_order_share_time,startTime,endTime)
        }
    }

    override fun reset() {
    }

    companion object{

        /**
         * Extra key written by both launchers and read in init.
         */
        private const val businessTypeKey = "key_business_type"

        fun start(context: Context, businessType: Int = 1) {
            AnkoInternals.internalStartActivity(context,AutoShareSettingActivity::class.java, arrayOf(
                businessTypeKey to businessType
            ))
        }

        /**
         * Like start, but the caller receives the result under requestCode, which is 0 when
         * omitted.
         */
        fun startForResult(activity: Activity, requestCode: Int = 0, businessType: Int = 1) {
            AnkoInternals.internalStartActivityForResult(activity, AutoShareSettingActivity::class.java,requestCode,
                arrayOf(businessTypeKey to businessType)
            )
        }
    }

}
