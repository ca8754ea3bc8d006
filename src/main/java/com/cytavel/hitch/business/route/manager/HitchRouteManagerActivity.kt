/*
 * Shows a user's saved routes in passenger or driver mode, with row clicks that open a route for
 * editing and a button to add a new one. init reads the mode from the intent, binds RouteAdapter
 * over routeList, and passes the mode to the presenter. The View callbacks showRoutes and
 * setAddRouteVisible then update the list, the empty view and the add button. showRoutes also
 * records the route ids so that onStop can send them with the page-out event, which pairs with the
 * page event sent in onStart.
 */
package com.cytavel.hitch.business.route.manager

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.route.edit.HitchRouteEditActivity
import com.cytavel.hitch.business.route.manager.presenter.HitchRouteManagerPresenter
import com.cytavel.hitch.business.route.manager.presenter.HitchRouteManagerPresenterImpl
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.slideInOrOut
import com.cytavel.hitchplatform.utils.HitchItemDecoration

import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.publicbundle.utils.SystemUtils
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_route_manager_activity.*
import org.jetbrains.anko.startActivity

/**
 * <pre>
 * desc   :搭车-路线-路线管理界面
</pre> *
 */
class HitchRouteManagerActivity : BaseBackActivity(), HitchRouteManagerPresenter.View {


    companion object {

        private const val INTENT_IS_PASSENGER = "intent_is_passenger"

        fun start(context: Context, isPassenger: Boolean) {
            context.startActivity<HitchRouteManagerActivity>(INTENT_IS_PASSENGER to isPassenger)
        }

    }


    override fun getContentView(): Int = R.layout.hitch_route_manager_activity

    override fun getTopBarResid(): Int = R.id.topBar

    /**
     * It is created on first access, which happens in the setPresenter call in init.
     */
    val presenter by lazy { HitchRouteManagerPresenterImpl(this, this) }

    private lateinit var routeAdapter: RouteAdapter

    /**
     * The adapter is built over this same list, and the click handler looks routes up in it by
     * position, so it must match what the adapter shows.
     */
    private val routeList = mutableListOf<HitchRoute>()

    private var isPassenger = false

    /**
     * Holds the comma-joined journeyIds of the list last shown. It stays empty until showRoutes
     * runs and is sent with the page-out event in onStop.
     */
    private var lastRouteGuid = ""

    override fun init() {
        super.init()
        // A missing extra means driver mode; start() passes a Boolean, a scheme link the text "true".
        isPassenger = intent.extras?.get(INTENT_IS_PASSENGER)?.toString() == "true"
        setPresenter(presenter)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(HitchItemDecoration(this, 10f))
        routeAdapter = RouteAdapter(R.layout.hitch_item_manage_route, routeList)
        routeAdapter.bindToRecyclerView(recyclerView)
        routeAdapter.setEmptyView(R.layout.hitch_empty_view_route_manege)
        // The empty view stays hidden until showRoutes learns whether the list is empty, so it
        // does not show before any data has arrived.
        routeAdapter.emptyView.visibility = View.GONE
        routeAdapter.setOnItemClickListener { adapter, _, position ->
            HitchRouteEditActivity.start(this@HitchRouteManagerActivity, isPassenger, routeList[position], 3)
            // role is "1" for passenger mode and "2" for driver mode, the same coding onStop uses.
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_EDIT_ROUTE, "role" to if (isPassenger) "1" else "2", "route_guid" to "${routeList[position].journeyId}")
        }
        tvAddNewRoute.setOnClickListener { view ->
            HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_MANAGE_ADD)
            HitchRouteEditActivity.start(this@HitchRouteManagerActivity, isPassenger)
        }
        presenter.setPassenger(isPassenger)

        ivClose.setOnClickListener { slideInOrOut(llNotificationTip, 800L, false) }
        tvOpen.setOnClickListener { SystemUtils.openNotificationSettings(this) }
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun showRoutes(routeList: List<HitchRoute>) {
        // The empty view is set before replaceData, and an empty list shows it.
        routeAdapter.emptyView.visibility = if (routeList.isEmpty()) View.VISIBLE else View.GONE
        routeAdapter.replaceData(routeList)
        // joinToString separates with ", ", so journeyIds 7 and 9 give "7, 9".
        lastRouteGuid = routeList.joinToString { it.journeyId.toString() }
    }

    override fun setAddRouteVisible(visible: Boolean) {
        tvAddNewRoute.setVisible(visible)
    }

    class RouteAdapter(layoutResId: Int, data: MutableList<HitchRoute>) : BaseQuickAdapter<HitchRoute, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder?, item: HitchRoute) {
            bindRoute(helper, item)
        }

        private fun bindRoute(helper: BaseViewHolder?, item: HitchRoute) {
            val timeText = item.alertWeekdays?.run { HitchDateUtils.formatWeekdays(mContext, this) } ?: ""
            // A missing startTime or alertWeekdays becomes empty text, so a route with neither
            // shows just ", ".
            val timeAndDate = StringBuilder().also { it.append(item.startTime ?: "") }.also { it.append(", ").append(timeText) }
            helper?.setText(R.id.tvName, item.tag ?: "")
            helper?.setText(R.id.tvTime, timeAndDate)
            val sourceAddress = item.startAddress
            val targetAddress = item.endAddress
            // The cityCode values are compared after null-safe access. Two null addresses count as
            // the same city, while one null address and one known cityCode count as a cross-city
            // route. The same flag is passed to both rows so they use matching formats.
            val isCross = sourceAddress?.cityCode != targetAddress?.cityCode
            helper?.getView<TextView>(R.id.tvFrom)?.setCityAddressText(isCross, sourceAddress?.cityName, sourceAddress?.shortAddress)
            helper?.getView<TextView>(R.id.tvTo)?.setCityAddressText(isCross, targetAddress?.cityName, targetAddress?.shortAddress)
        }

    }

    override fun onStart() {
        super.onStart()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_MANAGE_ROUTE)
    }

    override fun onStop() {
        super.onStop()
        // This event reuses the role coding from the click events and adds lastRouteGuid as the
        // route_guid value.
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_MANAGE_ROUTE_OUT, "role" to if (isPassenger) "1" else "2", "route_guid" to lastRouteGuid)
    }

}
