package com.cytavel.mapcommon.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.jingyao.freight.R
import com.cytavel.mapcommon.model.api.order.NaviSettingModel
import com.cytavel.mapcommon.util.VehicleNaviSettingsManager
import kotlinx.coroutines.launch

/**
 * 司机导航设置页：展示已保存的设置，确认后保存并以 RESULT_OK 返回，导航页据此重新加载设置
 */
class VehicleNaviSettingActivity : AppCompatActivity() {

    private val settingsManager by lazy { VehicleNaviSettingsManager.getInstance(application) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vehicle_navi_setting_activity)
        lifecycleScope.launch {
            show(settingsManager.asyncLoadNaviSettings())
        }
        findViewById<Button>(R.id.btn_navi_setting_confirm).setOnClickListener {
            val model = read()
            lifecycleScope.launch {
                settingsManager.saveNaviSettings(model)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    private fun show(model: NaviSettingModel) {
        findViewById<CheckBox>(R.id.cb_avoid_congestion).isChecked = model.drivingStrategy.contains(0)
        findViewById<CheckBox>(R.id.cb_avoid_cost).isChecked = model.drivingStrategy.contains(1)
        findViewById<CheckBox>(R.id.cb_avoid_highway).isChecked = model.drivingStrategy.contains(2)
        findViewById<CheckBox>(R.id.cb_highway).isChecked = model.drivingStrategy.contains(3)
        findViewById<RadioGroup>(R.id.rg_broadcast).check(
            when (model.broadcastMode) {
                1 -> R.id.rb_broadcast_concise
                2 -> R.id.rb_broadcast_mute
                else -> R.id.rb_broadcast_detail
            }
        )
        findViewById<CheckBox>(R.id.cb_auto_zoom).isChecked = model.autoZoomMap
        findViewById<CheckBox>(R.id.cb_north_up).isChecked = model.trackingMode == 1
        findViewById<RadioGroup>(R.id.rg_map_mode).check(
            when (model.mapViewModeType) {
                1 -> R.id.rb_map_day
                2 -> R.id.rb_map_night
                else -> R.id.rb_map_auto
            }
        )
    }

    private fun read(): NaviSettingModel {
        val strategy = mutableListOf<Int>()
        if (findViewById<CheckBox>(R.id.cb_avoid_congestion).isChecked) strategy.add(0)
        if (findViewById<CheckBox>(R.id.cb_avoid_cost).isChecked) strategy.add(1)
        if (findViewById<CheckBox>(R.id.cb_avoid_highway).isChecked) strategy.add(2)
        if (findViewById<CheckBox>(R.id.cb_highway).isChecked) strategy.add(3)
        return NaviSettingModel(
            drivingStrategy = strategy,
            broadcastMode = when (findViewById<RadioGroup>(R.id.rg_broadcast).checkedRadioButtonId) {
                R.id.rb_broadcast_concise -> 1
                R.id.rb_broadcast_mute -> 2
                else -> 0
            },
            autoZoomMap = findViewById<CheckBox>(R.id.cb_auto_zoom).isChecked,
            trackingMode = if (findViewById<CheckBox>(R.id.cb_north_up).isChecked) 1 else 0,
            mapViewModeType = when (findViewById<RadioGroup>(R.id.rg_map_mode).checkedRadioButtonId) {
                R.id.rb_map_day -> 1
                R.id.rb_map_night -> 2
                else -> 0
            }
        )
    }
}
