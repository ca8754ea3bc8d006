package com.cytavel.hitch.business.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.HitchDriverMainFragment
import com.cytavel.hitch.business.main.passenger.HitchPassengerMainFragmentNew
import com.jingyao.freight.R

/**
 * The carpool home: the passenger tab and the driver tab under one title bar. The tab to open comes from the
 * extras "hitch_type" or "tab" (1 passenger, 2 driver); "source_type" tells where the user came from and is handed
 * to the tab's fragment. Opening it again (single top) switches to the tab the new intent names.
 */
class HitchMainActivityNew : HitchBaseActivity() {

    companion object {
        const val TYPE_PASSENGER = 1
        const val TYPE_DRIVER = 2
        const val KEY_HITCH_TYPE = "hitch_type"
        const val KEY_TAB = "tab"
        const val KEY_SOURCE_TYPE = "source_type"

        private const val TAG_PASSENGER = "hitch_tab_passenger"
        private const val TAG_DRIVER = "hitch_tab_driver"

        /** Opens the carpool home on the passenger ([TYPE_PASSENGER]) or driver ([TYPE_DRIVER]) tab. */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, hitchType: Int = TYPE_PASSENGER, sourceType: Int = 0) {
            val intent = Intent(context, HitchMainActivityNew::class.java)
                .putExtra(KEY_HITCH_TYPE, hitchType)
                .putExtra(KEY_SOURCE_TYPE, sourceType)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private var currentType = TYPE_PASSENGER
    private var sourceType = 0

    override fun getContentView(): Int = R.layout.hitch_activity_main_new

    override fun init() {
        super.init()
        findViewById<View>(R.id.fl_back)?.setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvTabPassenger)?.setOnClickListener { showTab(TYPE_PASSENGER) }
        findViewById<TextView>(R.id.tvTabDriver)?.setOnClickListener { showTab(TYPE_DRIVER) }
        readIntent(intent)
        showTab(currentType)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        readIntent(intent)
        showTab(currentType)
    }

    private fun readIntent(intent: Intent?) {
        val type = intent?.getIntExtra(KEY_HITCH_TYPE, 0)?.takeIf { it != 0 }
            ?: intent?.getIntExtra(KEY_TAB, 0)?.takeIf { it != 0 }
            ?: TYPE_PASSENGER
        currentType = if (type == TYPE_DRIVER) TYPE_DRIVER else TYPE_PASSENGER
        sourceType = intent?.getIntExtra(KEY_SOURCE_TYPE, 0) ?: 0
    }

    /** Shows the tab of [type], creating its fragment the first time; the other tab's fragment is kept hidden. */
    fun showTab(type: Int) {
        currentType = type
        val fm = supportFragmentManager
        val tag = if (type == TYPE_DRIVER) TAG_DRIVER else TAG_PASSENGER
        val otherTag = if (type == TYPE_DRIVER) TAG_PASSENGER else TAG_DRIVER
        val transaction = fm.beginTransaction()
        fm.findFragmentByTag(otherTag)?.let { transaction.hide(it) }
        val existing = fm.findFragmentByTag(tag)
        if (existing == null) {
            transaction.add(R.id.flHitchMainContainer, createTab(type), tag)
        } else {
            transaction.show(existing)
        }
        transaction.commitNowAllowingStateLoss()
        findViewById<TextView>(R.id.tvTabPassenger)?.isSelected = type == TYPE_PASSENGER
        findViewById<TextView>(R.id.tvTabDriver)?.isSelected = type == TYPE_DRIVER
    }

    private fun createTab(type: Int): Fragment {
        val fragment: HitchMainCommonChildFragment =
            if (type == TYPE_DRIVER) HitchDriverMainFragment() else HitchPassengerMainFragmentNew()
        fragment.arguments = Bundle().apply {
            putInt(HitchMainCommonChildFragment.KEY_ENTRANCE,
                if (type == TYPE_DRIVER) HitchMainCommonChildFragment.ENTRANCE_TYPE_4
                else HitchMainCommonChildFragment.ENTRANCE_TYPE_2)
            putInt(KEY_SOURCE_TYPE, sourceType)
            intent?.extras?.let { putAll(it) }
        }
        return fragment
    }

    /** The tab shown: [TYPE_PASSENGER] or [TYPE_DRIVER]. */
    fun getCurrentType(): Int = currentType

    /** True when the title bar shows the picture title (the driver pages paint it to match their header). */
    fun isTitleImageShown(): Boolean = findViewById<ImageView>(R.id.home_iv_title)?.visibility == View.VISIBLE
}
