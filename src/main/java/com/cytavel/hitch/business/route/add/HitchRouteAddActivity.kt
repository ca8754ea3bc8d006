/*
 * Lets a user pick a home and a company address and morning and evening times, then submits one or
 * two commute routes through the presenter. Saved addresses reach the screen through showHomeAddr
 * and showCompanyAddr, and picked ones through selectAddress feeding onActivityResult. Either way,
 * the chosen HitchRouteAddress is stored as the tag of the matching TextView, and buildRoutes
 * later reads those two tags. The submitting flag and a throttled click guard the save button.
 * onAddSuccess or onAddFailed then closes the screen after a one-second delay, returning the
 * caller's callback id and a boolean outcome.
 */
package com.cytavel.hitch.business.route.add

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.isLogin
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.route.add.presenter.HitchRouteAddPresenter
import com.cytavel.hitch.business.route.add.presenter.HitchRouteAddPresenterImpl
import com.cytavel.hitch.event.CommonAddrChangEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.userbundle.business.login.LoginActivity
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_activity_add_route.*
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class HitchRouteAddActivity: BaseActivity(), HitchRouteAddPresenter.View {

    /**
     * Read from the intent in init; picks the route type, peopleType and the tracked user_type.
     */
    private var passenger = false

    /**
     * Built on first use and given this activity for both of its arguments; the results of
     * loadAddresses and submitRoutes come back through the View callbacks below.
     */
    private val presenter by lazy {
        HitchRouteAddPresenterImpl(this, this)
    }

    /**
     * The text shows the address for display, while the tag holds the full HitchRouteAddress that
     * buildRoutes and refreshAddressViews cast back.
     */
    private val homeAddrView by lazy {
        includeHome.findViewById<View>(R.id.tvHomeAddr) as TextView
    }

    private val companyAddrView by lazy {
        includeCompany.findViewById<View>(R.id.tvCompanyAddr) as TextView
    }

    /**
     * Set when save is tapped and cleared on the login redirect, in onAddFailed, or inside the
     * delayed finish after success, so a second tap during submission does nothing.
     */
    private var submitting = false

    /**
     * A no-argument Handler bound to the thread that first touches it (the UI thread here); it
     * only runs the one-second delayed finishes.
     */
    private val handler by lazy {
        Handler()
    }

    /**
     * PoiPageStarter 页面传值
     **/
    private val poiPageStarter by lazy {
        // Tied to this activity so startForResult can suspend until the picker returns.
        PoiPageStarter.DynamicBuilder()
            .setActivity(this)
            .build()
    }

    override fun init() {
        super.init()
        // Listeners read passenger only when tapped, so wiring them before the flag is read is
        // harmless; loadAddresses runs last, once the flag is set.
        initListeners()
        passenger = intent.getBooleanExtra(EXTRA_IS_PASSENGER, false)
        presenter.loadAddresses()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun getContentView() = R.layout.hitch_activity_add_route

    /**
     * Receives real results and also the results that selectAddress forwards directly with
     * RESULT_OK; the result code itself is never checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (requestCode == REQUEST_SELECT_ADDRESS && null != data) {
            // Runs for every non-null result, before the check for a selected address.
            SearchAddressManager.handleSearchResult(data)
            // With no selected address in the result, no view or tag changes.
            if (data?.getSerializableExtra("key.select.address.data") == null)
                return
            // The default of -1 matches neither branch, so only the button state and the address
            // views are refreshed.
            val searchType = data.getIntExtra("searchType",-1)
            val address = data.getSerializableExtra("key.select.address.data" ) as SearchHisInfo
            if (searchType == SearchType.HOME.type){
                HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_HOME,"vauleState" to "1")
                homeAddrView.text = address.name?:""
                // Coordinates are stored as strings, converted from the search result's lat and
                // lng.
                homeAddrView.tag = HitchRouteAddress(
                    address.lng.toString(), address.lat.toString(), address.address, address.name,
                    address.cityCode, address.cityName, address.adCode, address.poiId
                )
            } else if (searchType == SearchType.COMPANY.type){
                HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_COMPANY,"vauleState" to "1")
                companyAddrView.text = address.name?:""
                companyAddrView.tag = HitchRouteAddress(
                    address.lng.toString(), address.lat.toString(), address.address, address.name,
                    address.cityCode, address.cityName, address.adCode, address.poiId
                )
            }
            // The save button is updated from the plain name just written; refreshAddressViews
            // then rewrites both texts from the tags.
            updateSaveButton()
            refreshAddressViews()

        }
    }

    /**
     * Restores the save label and hides the spinner and cover. With needFinish, the screen closes
     * after 1000 ms with EXTRA_CALLBACK_RESULT false; without it, submitting is cleared at once so
     * the user can retry.
     */
    override fun onAddFailed(needFinish: Boolean) {
        loadingView.hide()
        tvSaveRoute.text = getString(R.string.hitch_save)
        coverView.hide()

        if (needFinish) {
            handler.postDelayed({
                // Echoes the caller's id back, or "" when none was passed.
                val callBackId = this@HitchRouteAddActivity.intent?.getStringExtra(EXTRA_CALLBACK_ID) ?: ""
                val data = Intent().apply {
                    putExtra(EXTRA_CALLBACK_ID, callBackId)
                    putExtra(EXTRA_CALLBACK_RESULT, false)
                }
                setResult(Activity.RESULT_CANCELED, data)
                submitting = false
                finish()
                findViewById<View?>(R.id.coverView)?.hide()
            }, 1000)
        } else {
            submitting = false
        }
    }

    /**
     * Posts CommonAddrChangEvent so subscribers can reload the common addresses. The save button
     * is relabeled and made non-clickable, and after 1000 ms the screen closes with
     * EXTRA_CALLBACK_RESULT true.
     */
    override fun onAddSuccess() {
        EventBus.getDefault().post(CommonAddrChangEvent())
        toast(getString(R.string.hitch_add_success))
        loadingView.hide()
        tvSaveRoute.text = getString(R.string.hitch_has_add)
        tvSaveRoute.isClickable = false
        handler.postDelayed({
            val callBackId = this@HitchRouteAddActivity.intent?.getStringExtra(EXTRA_CALLBACK_ID) ?: ""
            val data = Intent().apply {
                putExtra(EXTRA_CALLBACK_ID, callBackId)
                putExtra(EXTRA_CALLBACK_RESULT, true)
            }
            setResult(Activity.RESULT_CANCELED, data)
            submitting = false
            finish()
            findViewById<View?>(R.id.coverView)?.hide()
        }, 1000)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending delayed finish so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onStart() {
        super.onStart()
        // 统计EBU日志 页面上报
        HitchUbt.trackPage( HitchPageUbtLogValues.PAGE_HOME_OFFICE_ROUTE,"user_type" to  if(passenger) USER_TYPE_PASSENGER else USER_TYPE_DRIVER)
    }

    override fun onStop() {
        super.onStop()
        // 统计EBU日志 退出页面
        HitchUbt.trackPageOut( HitchPageOutUbtLogValues.PAGE_HOME_OFFICE_ROUTE_OUT,"user_type" to if(passenger) USER_TYPE_PASSENGER else USER_TYPE_DRIVER)
    }

    /**
     * Unlike onActivityResult, this shows shortAddress directly, without calling
     * refreshAddressViews.
     */
    override fun showCompanyAddr(companyAddr: HitchRouteAddress) {
        companyAddrView.text = companyAddr.shortAddress
        companyAddrView.tag = companyAddr
    }

    override fun showHomeAddr(homeAddr: HitchRouteAddress) {
        homeAddrView.text = homeAddr.shortAddress
        homeAddrView.tag = homeAddr
    }

    /**
     * Blanks the save label while the spinner shows; onAddFailed and onAddSuccess put a label
     * back.
     */
    override fun showLoading() {
        coverView.show()
        loadingView.show()
        tvSaveRoute.text = ""
    }

    /****************
    //////////////////// PrivateMethod ////////////////////
     *  *************/
    /** 封装调用PoiPageStarter 逻辑*/
    private suspend fun selectAddress(defCityName: String, addressInfo: SearchHisInfo?, isHome: Boolean = true) {
        // Each value prefers the saved address and falls back to LocationManager. For example,
        // with no saved address and no current location, lat and lng both become 0.0.
        LocationManager.getInstance().run {
            val cityName = addressInfo?.cityName ?: getCityName()
            val defCityCode = addressInfo?.cityCode ?: getCurrentCityCode()
            val lat = addressInfo?.lat ?: getCurrentLatLng()?.latitude ?: 0.0
            val lng = addressInfo?.lng ?: getCurrentLatLng()?.longitude ?: 0.0
            val hint = if (isHome) "输入家庭地址" else "输入公司地址"
            // Suspends until the picker closes; the result can be null, which onActivityResult
            // ignores.
            val data = poiPageStarter.startForResult(
                2,
                hint,
                defCityName,
                cityName,
                defCityCode,
                lat,
                lng,
                defCityName,
                if (isHome) 3 else 4,
                1,
                false,
                false,
                true,
                PoiPageStarter.buildParams("", "", "", "")
            )
            // Tags the result so onActivityResult can tell a home pick from a company pick.
            data?.putExtra("searchType",if (isHome) SearchType.HOME.type else SearchType.COMPANY.type)
            onActivityResult(REQUEST_SELECT_ADDRESS,RESULT_OK,data)
        }
    }

    /**
     * Both tags must already hold a HitchRouteAddress, or the casts throw. The morning route runs
     * home→company and the evening route company→home, and each is null when its time is empty.
     * For example, with only "18:00" set, this returns Pair(null, company→home at 18:00). Route
     * type is 1 for passengers and 4 for drivers, and peopleType is 0 or 1.
     */
    private fun buildRoutes(id: Long): Pair<HitchRoute?, HitchRoute?> {
        val fromAddr = homeAddrView.tag as HitchRouteAddress
        val toAddr = companyAddrView.tag as HitchRouteAddress
        val upWork = tvUpworkTime.text.toString()
        val downWork = tvDownworkTime.text.toString()
        val type = if (passenger) PASSENGER_ROUTE_TYPE else DRIVER_ROUTE_TYPE
        val peopleType = if (passenger) 0 else 1
        val upRoute = if (upWork.isNotEmpty()) HitchRoute(id, fromAddr, toAddr, upWork, type, getString(R.string.hitch_route_go_to_work), arrayListOf(), peopleType, WORK_DAYS) else null
        val downRoute = if (downWork.isNotEmpty()) HitchRoute(id, toAddr, fromAddr, downWork, type, getString(R.string.hitch_route_get_off_work), arrayListOf(), peopleType, WORK_DAYS) else null
        return Pair(upRoute, downRoute)
    }

    private fun initListeners() {
        topBar.setOnLeftClickListener { finish() }

        includeHome.setOnClickListener {
            coroutine.launch {
                // Seeds the picker with the presenter's saved home address, if any, inside the
                // activity's coroutine scope.
                selectAddress(defCityName ="", addressInfo = presenter.getHomeAddr(),isHome = true)
            }
        }
        includeCompany.setOnClickListener {
            coroutine.launch {
                selectAddress(defCityName = "",addressInfo=presenter.getCompanyAddr(),isHome = false)
            }
        }
        tvUpworkTime.setOnClickListener {
            val upworkTime = tvUpworkTime.text.toString()
            // The dialog opens on the current value, or on 9:00 when nothing is chosen yet.
            val defTime = if (upworkTime.isNotEmpty()) upworkTime else DEFAULT_UPWORK_TIME
            HitchDialogUtils.showTimeSelectDialog(this,
                defTime,
                getString(R.string.hitch_please_select_upwork_time),
                getString(R.string.hitch_dialog_confirm),
                {
                    // This callback tracks vauleState "0", the result callback tracks "1"; after
                    // either one, the evening dialog opens if no evening time is set, so both
                    // times are asked in sequence.
                    HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_GO_TO_WORK,"vauleState" to "0")
                    if (tvDownworkTime.text.toString().isEmpty()){
                        showOffworkTimeDialog()
                    }

                }
            ) { hour, minute ->
                val hourStr = if (hour.length == 2) "0$hour" else hour
                HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_GO_TO_WORK,"vauleState" to "1")
                // Strips the hour and minute unit strings from the picker values and joins them as
                // hour:minute.
                tvUpworkTime.text =
                    "${hourStr.replace(getString(R.string.hitch_hour), "")}:${minute.replace(getString(R.string.hitch_min), "")}"
                updateSaveButton()
                if (tvDownworkTime.text.toString().isEmpty()){
                    showOffworkTimeDialog()
                }
            }
        }

        tvDownworkTime.setOnClickListener { showOffworkTimeDialog() }

        // Two guards apply: the throttle drops taps within 1000 ms, and the submitting flag drops
        // taps while a submission is running.
        tvSaveRoute.setOnClickListener { throttleClick(1000L) {
            if (submitting)
                return@throttleClick
            // 页面按钮点击上报
            HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_FIRST)

            submitting = true
            // When logged out, the presenter is told a login is pending and the login screen
            // opens; no routes are sent on this tap.
            if (!isLogin()) {
                presenter.setLoginPending(true)
                LoginActivity.start(this)
                submitting = false
                return@throttleClick
            }
            // Routes are always built with id 0 here.
            presenter.submitRoutes(passenger, buildRoutes(0))
        } }
    }

    /**
     * Enabled only with both addresses and at least one time; for example, home, company and
     * "9:00" with no evening time gives true.
     */
    private fun updateSaveButton() {
        val startAddr = homeAddrView.text.toString()
        val endAddr = companyAddrView.text.toString()
        val upworkTime = tvUpworkTime.text.toString()
        val downworkTime = tvDownworkTime.text.toString()
        tvSaveRoute.isEnabled =
            startAddr.isNotEmpty() && endAddr.isNotEmpty() && (upworkTime.isNotEmpty() || downworkTime.isNotEmpty())
    }

    private fun refreshAddressViews() {
        // Nullable casts, because either address may still be unset.
        val homeAddress = homeAddrView.tag as HitchRouteAddress?
        val companyAddress = companyAddrView.tag as HitchRouteAddress?
        val localCityAddress = (null != homeAddress && null != companyAddress) && homeAddress.cityCode != companyAddress.cityCode
       homeAddrView.setCityAddressText(localCityAddress,homeAddress?.cityName,homeAddress?.shortAddress)
       companyAddrView.setCityAddressText(localCityAddress,companyAddress?.cityName,companyAddress?.shortAddress)
    }

    private fun showOffworkTimeDialog() {
        val downworkTime = tvDownworkTime.text.toString()
        // The dialog opens on the current value, or on 18:00 when nothing is chosen yet.
        val defTime = if (downworkTime.isNotEmpty()) downworkTime else DEFAULT_DOWNWORK_TIME
        HitchDialogUtils.showTimeSelectDialog(
            this,
            defTime,
            getString(R.string.hitch_please_select_offwork_time),
            getString(R.string.hitch_dialog_confirm),
            {
                HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_GO_OFF,"vauleState" to "0")
            }
        ) { hour, minute ->
            val hourStr = if (hour.length == 2) "0$hour" else hour
            HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_GO_OFF,"vauleState" to "1")
            tvDownworkTime.text =
                "${hourStr.replace(getString(R.string.hitch_hour), "")}:${minute.replace(getString(R.string.hitch_min), "")}"
            updateSaveButton()
        }
    }

    companion object {
        const val EXTRA_IS_PASSENGER = "intent_is_passenger"
        const val EXTRA_CALLBACK_ID = "key_callback_id"
        const val EXTRA_CALLBACK_RESULT = "key_callback_result"

        /**
         * Used both as the picker request code and as the code selectAddress passes when
         * forwarding results itself.
         */
        private const val REQUEST_SELECT_ADDRESS = 100

        private const val PASSENGER_ROUTE_TYPE = 1

        private const val DRIVER_ROUTE_TYPE = 4

        private const val DEFAULT_UPWORK_TIME = "9:00"

        private const val DEFAULT_DOWNWORK_TIME = "18:00"

        private const val USER_TYPE_PASSENGER = "1"

        private const val USER_TYPE_DRIVER = "2"

        private const val USER_TYPE_OTHER ="3"

        /**
         * Neither starter puts EXTRA_CALLBACK_ID, so the result echoes "" unless a caller adds it.
         */
        fun start(context: Context, isPassenger: Boolean) {
            context.startActivity<HitchRouteAddActivity>(
                EXTRA_IS_PASSENGER to isPassenger
            )
        }

        /**
         * Does nothing when the context is not an Activity.
         */
        fun startForResult(context: Context, isPassenger: Boolean, requestCode: Int) {
            if (context is Activity) {
                context.startActivityForResult<HitchRouteAddActivity>(
                    requestCode,
                    EXTRA_IS_PASSENGER to isPassenger
                )
            }
        }

        /**
         * One list held in the companion and passed to every HitchRoute that buildRoutes creates.
         */
        private var WORK_DAYS = arrayListOf(1, 2, 3, 4, 5)
    }
}
