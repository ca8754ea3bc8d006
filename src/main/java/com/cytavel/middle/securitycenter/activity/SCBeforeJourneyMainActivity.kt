/*
 * Shows a security-center screen whose tips, article column and settings list come from the view
 * model's main result and are re-fetched after a retry tap or a successful return from a launched
 * page. onCreate reads the user and product type from the intent, subscribes to the view model,
 * then builds views and makes the first fetch. Each result either fills the content or swaps in
 * the exception layout. A scroll listener slides and shrinks the toolbar title toward the back
 * button and fades in the toolbar background as the page scrolls.
 */
package com.cytavel.middle.securitycenter.activity

import com.cytavel.bundlelibrary.util.isLogin
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.adapter.SecurityColumnAdapter
import com.cytavel.middle.securitycenter.adapter.SecuritySettingAdapter
import com.cytavel.middle.securitycenter.net.result.ColumnItem
import com.cytavel.middle.securitycenter.net.result.SecurityCenterColumn
import com.cytavel.middle.securitycenter.net.result.SecurityCenterSettings
import com.cytavel.middle.securitycenter.net.result.SecurityCenterTip
import com.cytavel.middle.securitycenter.net.result.SettingItem
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.vm.SecurityCenterVm
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.activity_sc_before_trip_security_center_main.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity

/**
 * Fields read from the intent in onCreate are passed unchanged to every fetch and to the police
 * and share screens.
 */
class SCBeforeJourneyMainActivity : BaseActivity() {
    /**
     * Created lazily so the first access, in observeViewModel, comes after the activity exists.
     */
    private val securityCenterVm: SecurityCenterVm by lazy {
        ViewModelProviders.of(this).get(SecurityCenterVm::class.java)
    }
    override fun getContentView(): Int = R.layout.activity_sc_before_trip_security_center_main

    private val columnAdapter: SecurityColumnAdapter = SecurityColumnAdapter()
    private val settingAdapter: SecuritySettingAdapter = SecuritySettingAdapter()

    private var userType: Int = 1
    private var productType: Int = 44

    private var immersionBar: ImmersionBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A userType of 1 selects passenger tips; any other value selects driver tips.
        userType = intent.getIntExtra("userType", 1)
        productType = intent.getIntExtra("productType", 4)
        // Observers are registered before initView starts the first fetch.
        observeViewModel()
        initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pages closed without RESULT_OK leave the current data on screen.
        if (resultCode != Activity.RESULT_OK)
            return
        when (requestCode) {
            // Code 0 comes from openUrl and code 1 from the emergency-contact screen; any of the
            // three listed codes triggers a fresh fetch.
            requestCodeZero, requestCodeOne, requestCodeTwo -> {
                securityCenterVm.fetchMainData(userType, productType)
            }
        }
    }

    private fun initView() {
        //沉浸式
        immersionBar = ImmersionBar.with(this).apply {
            statusBarView(R.id.viewStatusBar).init()
        }
        //状态栏
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        // A height of 0 or less leaves the placeholder's layout height unchanged.
        if (statusBarHeight > 0) {
            val layoutParams = viewStatusBarTop.layoutParams
            layoutParams.height = statusBarHeight
            viewStatusBarTop.layoutParams = layoutParams
        }

        ivBack.setOnClickListener {
            onBackPressed()
        }
        scrollView.setOnScrollChangeListener(scrollChangeListener)
        // A toolbar layout pass can move the title again, so the current scroll transition is
        // re-applied each time.
        layoutToolbar.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            scrollChangeListener.onScrolled(scrollView.scrollY)
        }

        rvColumn.layoutManager = LinearLayoutManager(this@SCBeforeJourneyMainActivity, RecyclerView.HORIZONTAL, false)
        rvColumn.adapter = columnAdapter
        rvSettings.layoutManager = LinearLayoutManager(this@SCBeforeJourneyMainActivity)
        rvSettings.adapter = settingAdapter

        securityCenterVm.fetchMainData(userType, productType)

        // 隐藏分享页面
        llShareOrder.hide()

        initListeners()
    }

    private fun initListeners() {
        layoutException?.setOnClickListener {
            securityCenterVm.fetchMainData(userType, productType)
        }
        // Only ColumnItem entries open a page; any other item type is ignored.
        columnAdapter.setOnItemClickListener { adapter, item, position ->
            val data = adapter.getItem(position)
            if (data is ColumnItem) {
                openUrl(data.url)
            }
        }
        llColumnAll?.setOnClickListener {
            // The passed index is not read by openColumnMore; both paths open the same moreUrl.
            openColumnMore(columnAdapter.itemCount + 1)
        }
        settingAdapter.setOnItemClickListener { adapter, item, position ->
            val data = adapter?.getItem(position)
            if (data is SettingItem) {
                // Types other than 1, 2 and 4 do nothing when tapped.
                when (data.type) {
                    1 -> {
                        // When not logged in, checkLogin opens the login route and the tap is
                        // dropped.
                        if (checkLogin()) {
                            // A status of 1 opens the screen without expecting a result; any other
                            // status starts it with request code 1, so a RESULT_OK return
                            // refetches the main data.
                            if (data.status == 1) {
                                this@SCBeforeJourneyMainActivity.startActivity<EmergencyContactActivity>()
                            } else {
                                AnkoInternals.internalStartActivityForResult(
                                    this@SCBeforeJourneyMainActivity,
                                    EmergencyContactActivity::class.java,
                                    1,
                                    emptyArray()
                                )
                            }
                        }
                    }
                    2 -> {
                        AutoShareSettingActivity.startFromActivity(
                            this@SCBeforeJourneyMainActivity,
                            2,
                            productType
                        )
                    }
                    4 -> {
                        openUrl(data.url)
                    }
                }
            }
        }
        llCallPolice?.setOnClickListener {
            SecurityCenterStarter.startCallPolice(this@SCBeforeJourneyMainActivity, userType, productType)
        }
    }

    private fun observeViewModel() {
        securityCenterVm.mainResultData.observe(this, Observer { data ->
            if (data != null) {
                // A null result shows the exception layout through setExceptionVisible(false).
                bindTips(if (userType == 1) data.passengerTips else data.driverTips)
                bindColumn(data.securityColumn)
                bindSettings(data.ecsortSet)
            } else {
                val local = securityCenterVm.mainResultData.value
                bindTips(if (userType == 1) local?.passengerTips else local?.driverTips)
                bindColumn(local?.securityColumn)
                bindSettings(local?.ecsortSet)
            }
            setExceptionVisible(data != null)
        })
        securityCenterVm.apiState.observe(this, Observer {
            ApiState.handleState(this, it, null)
        })
    }

    /**
     * At most two tips are shown. One tip may wrap to two lines, while two or more are limited to
     * one line each. A null or empty list hides both rows.
     */
    private fun bindTips(tips: List<SecurityCenterTip>?) {
        if (!tips.isNullOrEmpty()) {
            if (tips.size == 1) {
                tvTip1.maxLines = 2
            } else {
                tvTip1.maxLines = 1
            }
            llTip1.show()
            tips[0].let {
                bindTip(it, ivTip1, tvTip1)
            }
            if (tips.size > 1) {
                llTip2.show()
                tips[1].let {
                    bindTip(it, ivTip2, tvTip2)
                }
            } else {
                llTip2.hide()
            }
        } else {
            llTip1.hide()
            llTip2.hide()
        }
    }

    private fun bindTip(tip: SecurityCenterTip, icon: ImageView, content: TextView) {
        content.text = tip.content
        // A null or empty icon URL hides the icon and shows only the text.
        if (!tip.icon.isNullOrEmpty()) {
            icon.show()
            val target = Glide.with(this).load(tip.icon).into(icon)
            if (target == null) {
                icon.hide()
            }
        } else {
            icon.hide()
        }
    }

    /**
     * The column section stays hidden unless there is at least one item.
     */
    private fun bindColumn(column: SecurityCenterColumn?) {
        if (column != null && !column.columnItems.isNullOrEmpty()) {
            layoutColumn.show()
            tvColumnTitle.text = column.title
            columnAdapter.setNewData(column.columnItems)
            // Footers are cleared first, so repeated results never stack more than one "more"
            // footer.
            columnAdapter.removeAllFooterView()
            if (column.moreFlag) {
                val footerView =
                        LayoutInflater.from(this).inflate(R.layout.item_sc_security_center_column_more, rvColumn, false)
                columnAdapter.addFooterView(footerView, -1, RecyclerView.HORIZONTAL)
                footerView.setOnClickListener {
                    // The count includes the footer just added.
                    openColumnMore(columnAdapter.itemCount)
                }
            }
        } else {
            layoutColumn.hide()
        }
    }

    private fun openColumnMore(index: Int) {
        val data = securityCenterVm.mainResultData.value
        val url = data?.securityColumn?.moreUrl
        // An empty moreUrl becomes null, so openUrl opens nothing.
        openUrl(url?.takeIf { it.isNotEmpty() })
    }

    private fun bindSettings(settings: SecurityCenterSettings?) {
        if (settings != null&&!settings.setList.isNullOrEmpty()) {
            layoutSettings.show()
            tvSettingsTitle.text = settings.title
            settingAdapter.setNewData(settings.setList)
        } else {
            layoutSettings.hide()
        }
    }


    /**
     * By default the page opens for result with request code 0, so a RESULT_OK return refreshes
     * the screen. A null URL, or a failed login check when needLogin is set, opens nothing.
     */
    private fun openUrl(url: String?, forResult: Boolean = true, needLogin: Boolean = false) {
        if (!needLogin || checkLogin()) {
            if (url != null) {
                val builder = WebStarter.with(this@SCBeforeJourneyMainActivity)
                        .setUrl(url)
                val intent = builder.buildIntent()
                if (forResult) {
                    startActivityForResult(intent, 0)
                } else {
                    startActivity(intent)
                }
            }
        }
    }

    private fun setExceptionVisible(visible: Boolean) {
        // Exactly one of the exception and content layouts is visible at a time.
        if (visible) {
            layoutException.hide()
            layoutContent.show()
        } else {
            layoutException.show()
            layoutContent.hide()
        }
    }

    /**
     * Returns false after routing to the login page; callers do not retry their action after
     * login.
     */
    private fun checkLogin(): Boolean {
        if (!isLogin()) {
            HelloRouter.build(
                    this@SCBeforeJourneyMainActivity,
                    "/user/login"
            ).start()
            return false
        }
        return true
    }

    /**
     * Holds the title's starting centers and the target centers, and maps scroll distance to a 0–1
     * progress.
     */
    private val scrollChangeListener = object : NestedScrollView.OnScrollChangeListener {
        private var titleCenterX: Float = 0f
        private var titleCenterY: Float = 0f
        private var statusBarCenterX: Float = 0f
        private var backCenterY: Float = 0f

        private var scaleTarget: Float = 0f

        // Uses left/right and top/bottom in the parent's coordinates, which
        // offsetLeftAndRight/offsetTopAndBottom also change.
        private fun View.centerX(): Float = (left + right.toFloat()) / 2
        private fun View.centerY(): Float = (top + bottom.toFloat()) / 2

        private fun captureInitialPositions() {
            // Positions are captured once, at the first call where the title has positive centers;
            // later calls keep those values.
            if (titleCenterX <= 0 || titleCenterY <= 0) {
                titleCenterX = tvToolTitle.centerX()
                titleCenterY = tvToolTitle.centerY()
                statusBarCenterX = viewStatusBarTop.centerX()
                backCenterY = ivBack.centerY()
                // Evaluates to 15 / 28 ≈ 0.536, the title scale at full progress.
                scaleTarget = 15f / (63f - 35f)
            }
        }

        private fun clamp(value: Float, min: Float, max: Float): Float {
            return when {
                value < min -> min
                value > max -> max
                else -> value
            }
        }

        private fun applyTransition(percent: Float) {
            if (titleCenterX > 0 && titleCenterY > 0) {
                // The target center is interpolated from the captured start, then offset by its
                // distance from the current center. This makes repeated calls land on an absolute
                // position instead of adding up shifts. For example, with start 300, target 100
                // and percent 0.5, the target is 200; if the title is now at 250, it moves by -50.
                ViewCompat.offsetLeftAndRight(tvToolTitle, ((statusBarCenterX - titleCenterX) * percent + titleCenterX - tvToolTitle.centerX()).toInt())
                ViewCompat.offsetTopAndBottom(tvToolTitle, ((backCenterY - titleCenterY) * percent + titleCenterY - tvToolTitle.centerY()).toInt())
                // Scale runs linearly from 1 at percent 0 to about 0.536 at percent 1; at 0.5 it
                // is about 0.768.
                tvToolTitle.scaleX = (scaleTarget - 1) * percent + 1f
                tvToolTitle.scaleY = percent * (scaleTarget - 1) + 1f
            }
        }

        fun onScrolled(scrollY: Int) {
            // Skipped until real scroll events have captured positions, so early layout passes do
            // nothing.
            if (titleCenterX > 0 && titleCenterY > 0) {
                onScrollChange(null, 0, scrollY, 0, 0)
            }
        }

        override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            captureInitialPositions()
            // Equal centers would divide by zero, so no transition is applied.
            if (titleCenterY != backCenterY) {
                // Progress reaches 1 once scrollY equals the vertical gap between title and back
                // button; e.g. a gap of 100 and scrollY 50 gives 0.5.
                val percent = clamp(scrollY / (titleCenterY - backCenterY), 0f, 1f)
                applyTransition(percent)
                // The background stays transparent for the first half of progress, then fades in
                // linearly: percent 0.75 gives alpha 0.5, and percent 1 gives 1.
                val toolbarAlpha = clamp((percent - 0.5f) * 2f, 0f, 1f)
                viewToolbarBG.alpha = toolbarAlpha
            }
        }
    }

    companion object {
        /**
         * These codes are the ones onActivityResult accepts for a refetch.
         */
        private const val requestCodeZero = 0
        private const val requestCodeOne = 1
        private const val requestCodeTwo = 2
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the status-bar setup made in initView; it stays null if initView never ran.
        immersionBar?.destroy()
    }
}
