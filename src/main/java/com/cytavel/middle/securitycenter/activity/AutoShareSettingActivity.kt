/*
 * Lets the user switch two automatic sharing settings, "cross" and "inner", on or off and pick a
 * time window for each, for the journey type passed in the intent. On start it asks AutoShareVm
 * for the current settings. Each AutoShareInfoResult that comes back replaces shareInfo and
 * redraws the switches, rows and time text. Every toggle or time pick goes through
 * postShareSetting. A successful save sets RESULT_OK and fetches the settings again, so the screen
 * shows the returned state, not the local edit. A switch can only be turned on while the emergency
 * contact list, reloaded on each resume, is non-empty.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.middle.securitycenter.dialog.AddContactsTipsDialog
import com.cytavel.middle.securitycenter.dialog.AutoShareTimePickDialog
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.vm.AutoShareVm
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.activity_sc_auto_share_setting.*
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 行程自动共享设置页
 */
class AutoShareSettingActivity : BaseBackActivity() {

	/**
	 * Set in init from the intent extra, which also falls back to 4. It is reused to fetch the
	 * settings again after each save.
	 */
	private var journeyType = 4

	/**
	 * Stays false until the contacts observer delivers a non-empty list. While false, turning
	 * either switch on is refused.
	 */
	private var hasContacts = false

	private val emergencyContactVm by lazy { ViewModelProviders.of(this).get(EmergencyContactVm::class.java) }

	private val autoShareVm by lazy { ViewModelProviders.of(this).get(AutoShareVm::class.java) }

	/**
	 * Starting values used until the first server result replaces them. A toggle or row tap before
	 * then reads these times.
	 */
	private var shareInfo = AutoShareInfoResult(
		crossStartTime = "00:00",
		crossEndTime = "24:00",
		innerStartTime = "21:00",
		innerEndTime = "06:00")

	companion object {

		const val journeyTypeKey = "journey_type"

		// The journey type is stored as an Int extra under journeyTypeKey, which init reads back.
		fun startFromActivity(activity: Activity, requestCode: Int = 0, journeyType: Int) {
			AnkoInternals.internalStartActivityForResult(activity, AutoShareSettingActivity::class.java, requestCode,
				arrayOf(journeyTypeKey to journeyType))
		}

		fun startFromContext(context: Context, journeyType: Int) {
			AnkoInternals.internalStartActivity(context, AutoShareSettingActivity::class.java,
				arrayOf(journeyTypeKey to journeyType))
		}
	}

	override fun getContentView(): Int {
		return R.layout.activity_sc_auto_share_setting
	}
	override fun getTopBarResid(): Int = R.id.top_bar

	override fun init() {
		super.init()
		// This must run before requestShareInfo, which needs the journey type.
		journeyType = intent.getIntExtra(journeyTypeKey, 4)
		autoShareVm.requestShareInfo(journeyType)
		initView()
		observeViewModels()
	}

	override fun onResume() {
		super.onResume()
		// Reloading on each resume picks up contacts that changed while this screen was in the
		// background.
		emergencyContactVm.loadEmergencyContacts()
	}

	override fun isTintStatusBar() = true

	/**
	 * 填入获取分享信息
	 */
	private fun applyShareInfo(g: AutoShareInfoResult) {
		shareInfo = g
		// Any status other than 1 is drawn as off. The time text is only refreshed when the
		// setting is on, so an off row keeps its old text.
		if (g.crossStatus == 1) {
			switchCross.setCheckedNoEvent(true)
			rlCross.show()
			tvCrossTips.hide()
			updateCrossTime(g.crossStartTime, g.crossEndTime)
		} else {
			switchCross.setCheckedNoEvent(false)
			rlCross.hide()
			tvCrossTips.show()
		}
		if (g.innerStatus == 1) {
			switchInner.setCheckedNoEvent(true)
			rlInner.show()
			updateInnerTime(g.innerStartTime, g.innerEndTime)
		} else {
			rlInner.hide()
			switchInner.setCheckedNoEvent(false)
		}
	}

	private fun initView() {
		switchCross.setOnCheckedChangeListener { _, isChecked ->
			if (isChecked) {
				// Without contacts the switch is put back to off and a tips dialog is shown;
				// nothing is saved.
				if (!hasContacts) {
					switchCross.setCheckedNoEvent(false)
					AddContactsTipsDialog.newInstance().show(supportFragmentManager)
				} else {
					rlCross.show()
					tvCrossTips.hide()
					// Both times fall back together when either one is empty, so a half-empty pair
					// is never sent.
					val startTime = if (shareInfo.crossStartTime.isEmpty()
								|| shareInfo.crossEndTime.isEmpty()) "00:00" else shareInfo.crossStartTime
					val endTime = if (shareInfo.crossStartTime.isEmpty()
								|| shareInfo.crossEndTime.isEmpty()) "24:00" else shareInfo.crossEndTime
					postShareSetting(
						shareType = false,
						status = 1,
						startTime = startTime,
						endTime = endTime
					)
				}
			} else {
				rlCross.hide()
				tvCrossTips.show()
				// Turning off still sends the stored times, with status 0.
				postShareSetting(
					shareType = false,
					status = 0,
					startTime = shareInfo.crossStartTime,
					endTime = shareInfo.crossEndTime
				)
			}
		}

		switchInner.setOnCheckedChangeListener { _, isChecked ->
			if (isChecked) {
				if (!hasContacts) {
					switchInner.setCheckedNoEvent(false)
					AddContactsTipsDialog.newInstance().show(supportFragmentManager)
				} else {
					rlInner.show()
					val startTime = if (shareInfo.innerStartTime.isEmpty()
								|| shareInfo.innerEndTime.isEmpty()) "21:00" else shareInfo.innerStartTime
					val endTime = if (shareInfo.innerStartTime.isEmpty()
								|| shareInfo.innerEndTime.isEmpty()) "06:00" else shareInfo.innerEndTime
					postShareSetting(
						shareType = true,
						status = 1,
						startTime = startTime,
						endTime = endTime
					)
				}
			} else {
				rlInner.hide()
				postShareSetting(
					shareType = true,
					status = 0,
					startTime = shareInfo.innerStartTime,
					endTime = shareInfo.innerEndTime
				)
			}
		}

		rlCross.setOnClickListener {
			// The picker opens with the current window. A pick is saved with status 1, but the row
			// text only changes after the save succeeds and the settings are fetched again.
			AutoShareTimePickDialog.newInstance(shareInfo.crossStartTime, shareInfo.crossEndTime).apply {
				setOnTimeSelectedListener { startTime, endTime ->
					postShareSetting(
						shareType = false,
						status = 1,
						startTime = startTime,
						endTime = endTime
					)
				}
			}.show(supportFragmentManager)
		}

		rlInner.setOnClickListener {
			AutoShareTimePickDialog.newInstance(shareInfo.innerStartTime, shareInfo.innerEndTime).apply {
				setOnTimeSelectedListener { startTime, endTime ->
					postShareSetting(
						shareType = true,
						status = 1,
						startTime = startTime,
						endTime = endTime
					)
				}
			}.show(supportFragmentManager)
		}
	}

	private fun updateCrossTime(start: String, end: String) {
		// These write into the shareInfo object that applyShareInfo just assigned, keeping it in
		// step with the displayed text.
		shareInfo.crossStartTime = start
		shareInfo.crossEndTime = end
		if (isOvernight(start, end)) {
			tvCrossTime.text = getString(R.string.sc_order_share_time_tomorrow, start, end)
		} else {
			tvCrossTime.text = getString(R.string.sc_order_share_time, start, end)
		}
	}

	private fun updateInnerTime(start: String, end: String) {
		shareInfo.innerStartTime = start
		shareInfo.innerEndTime = end
		if (isOvernight(start, end)) {
			tvInnerTime.text = getString(R.string.sc_order_share_time_tomorrow, start, end)
		} else {
			tvInnerTime.text = getString(R.string.sc_order_share_time, start, end)
		}
	}

	/**
	 * 比较的原则
	 * 开始时间大于等于结束时间
	 */
	private fun isOvernight(start: String, end: String): Boolean {
		// Hours and minutes are compared. For example, 21:00–06:00 gives 21:00 >= 06:00 and uses
		// the next-day text, while 00:00–24:00 and 08:00–08:30 are false.
		val startParts = start.split(":")
		val endParts = end.split(":")
		// A missing minute part counts as 0, and a non-numeric part throws NumberFormatException.
		// "24:00" counts as 1440 minutes, so 23:30–24:00 gives 1410 >= 1440, which is false.
		return startParts[0].toInt() * 60 + (startParts.getOrNull(1)?.toInt() ?: 0) >= endParts[0].toInt() * 60 + (endParts.getOrNull(1)?.toInt() ?: 0)
	}

	/**
	 * shareType: true 为 inner，false 为 cross；status: 1 开启，0 关闭
	 */
	private fun postShareSetting(shareType: Boolean,
								 status: Int,
								 startTime: String,
								 endTime: String) {
		// The result comes back through getSaveResult, not from this call.
		autoShareVm.saveShareSetting(shareType, status, startTime, endTime)
	}

	private fun observeViewModels() {
		emergencyContactVm.getEmergencyContacts().observe(this, Observer {
			// hasContacts follows the latest list, so an empty list sets it back to false.
			hasContacts = it.isNotEmpty()
		})

		autoShareVm.getSaveResult().observe(this, Observer {
			// 保存结束
			if (it) {
				setResult(Activity.RESULT_OK)
				autoShareVm.requestShareInfo(journeyType)
			}
		})

		// Each result replaces shareInfo as a whole, so values edited locally are lost.
		autoShareVm.getShareInfo().observe(this, Observer {
			// 信息获取返回
			applyShareInfo(it)
		})
	}
}
