/*
 * Shows a user's order list as business-type tabs whose pages are swapped into one content frame,
 * plus an optional row of status tabs in the newer layout. onCreate fixes the layout mode from an
 * intent flag or an A/B test result. init then binds views, builds the status row and wires
 * listeners. The presenter later calls back with the tabs, the help and invoice visibility and the
 * balance notice. Preselection from the intent waits for the first layout pass so that the tabs
 * exist when select() runs, and the mode flag and the grid config decide which views and fragment
 * classes are used.
 */
package com.cytavel.business.order

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.business.order.adapter.orderMenu.OrderMenuI
import com.cytavel.business.order.adapter.orderMenu.OrderPopupWindow
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.business.order.presenter.OrderPagesPresenter
import com.cytavel.business.order.presenter.OrderPagesPresenterImpl
import com.cytavel.business.order.utils.parseIntOrNull
import com.cytavel.business.order.widget.setCustomTabList
import com.cytavel.business.order.widget.setTabList
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.jingyao.freight.R

/**
 * Acts as the presenter's view and as the listener for the order menu popup; all view fields stay
 * null when the current layout lacks that id, so calls on them quietly do nothing.
 */
class OrderListActivity : BaseActivity(), OrderMenuI,OrderPagesPresenter.View {

    private var tracker: OrderTracker? = null

    private lateinit var presenter: OrderPagesPresenter

    /**
     * Fetched from the presenter only when the popup is first built, then indexed by tabLayout's
     * selected position, so its order has to match the business tabs.
     */
    private var menuTabs: MutableList<OrderTabInfo>? = null

    private var tabList: List<OrderTabInfo>? = null

    /**
     * Holds the four fixed status tabs in new mode and stays null in old mode.
     */
    private var statusTabs: MutableList<OrderTabInfo>? = null

    /**
     * The loaded business tab of type 99, if any; its presence decides whether the status row is
     * shown.
     */
    private var newOrderTab: OrderTabInfo? = null

    private var popupWindow: OrderPopupWindow? = null

    /**
     * The last business tab picked in new mode; switchToTab uses it to bring that page back when
     * the status row returns to "all".
     */
    private var currentTab: OrderTabInfo? = null

    /**
     * Must be set before getContentView runs, which is why onCreate sets it before calling super.
     */
    private var newOrderMode = false

    private var tabListContainer: ViewGroup? = null

    private var tabLayout: TabLayout? = null

    private var backButton: ImageView? = null

    private var helpView: TextView? = null

    private var invoiceView: TextView? = null

    private var balanceLayout: ViewGroup? = null

    private var balanceNoticeView: TextView? = null

    private var orderMenuView: CardView? = null

    private var naviLayout: RelativeLayout? = null

    private var statusTabLayout:TabLayout? = null

    private var moreBizLayout: ViewGroup? = null

    /**
     * Platform config flag that shows the menu trigger and, in old mode, narrows the tab bar.
     */
    private var myTripGrid: Boolean = false

    /**
     * Reused screen-position buffer; it is filled only when the popup is first created, so later
     * showings reuse that first position.
     */
    private val location = IntArray(2)

    /**
     * BIZ_TYPE_KEY is read as an int extra, ORDER_STATUS_KEY as a string matched against
     * OrderStatus.key, and NEW_ORDER_KEY as a string parsed and compared with NEW_ORDER_FLAG.
     */
    companion object {
        const val BIZ_TYPE_KEY = "bizType"
        const val ORDER_STATUS_KEY = "orderStatus"
        const val NEW_ORDER_KEY = "newOrder"
        const val NEW_ORDER_FLAG = 1
    }

    /**
     * Picks the layout from the mode, which relies on initNewOrderMode having run first.
     */
    override fun getContentView(): Int {
        return if (newOrderMode) R.layout.user_activity_new_order_list else R.layout.user_activity_order_list_old
    }

    /**
     * Order matters here: views are bound before the status tabs are built, because those tabs
     * need statusTabLayout. The listeners call the presenter only when clicked, after it exists.
     */
    override fun init() {
        super.init()
        loadTripGridConfig()
        HuskyAPM.pageLoadStartTime(this)
        bindViews()
        setupStatusTabs()
        presenter = OrderPagesPresenterImpl(this, this)
        setPresenter(presenter)
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tracker?.trackTabClick(tab?.tag as? OrderTabInfo)
                handleTabSelected(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })

        backButton?.setOnClickListener { finish() }
        helpView?.setOnClickListener { presenter.onHelpClick() }
        invoiceView?.setOnClickListener {
            tracker?.trackInvoiceClick()
            presenter.onInvoiceClick()
        }
        // Each layout has its own menu trigger, so only the one for the current mode is wired.
        if (newOrderMode){
            moreBizLayout?.setOnClickListener { onMenuButtonClicked() }
        }else{
            orderMenuView?.setOnClickListener { onMenuButtonClicked() }
        }
    }

    private fun loadTripGridConfig() {
        val enabled = ConfigCenterManager.getInstance().getConfig("Platform").getValue("my_trip_grid", false)
        // Falls back to false if the config returns null.
        myTripGrid = enabled ?: false
    }

    private fun bindViews() {
        tabListContainer = findViewById(R.id.ll_tabList)
        tabLayout = findViewById(R.id.tabLayout)
        backButton = findViewById(R.id.ivBack)
        helpView = findViewById(R.id.tvHelp)
        invoiceView = findViewById(R.id.tvInvoice)
        orderMenuView = findViewById(R.id.ivOrderMenu)
        moreBizLayout = findViewById(R.id.moreBizLL)
        naviLayout = findViewById(R.id.rl_navi)
        balanceLayout = findViewById(R.id.userBalanceNoticeView)
        balanceNoticeView = findViewById(R.id.balanceDetailTv)
        // In old mode statusTabLayout stays null, so every status-row call becomes a no-op.
        if (newOrderMode) {
            statusTabLayout = findViewById(R.id.statusTabLayout)
        }
    }

    private fun setupStatusTabs() {
        if (!newOrderMode) return
        // The order of this list fixes the tab indices that selectStatusByKey uses to pick a tab.
        val list = mutableListOf<OrderTabInfo>()
        list.add(OrderTabInfo(OrderStatus.ALL_ORDER.desc,OrderStatus.ALL_ORDER.type))
        list.add(OrderTabInfo(OrderStatus.UNPAID_ORDER.desc,OrderStatus.UNPAID_ORDER.type))
        list.add(OrderTabInfo(OrderStatus.ONGOING_ORDER.desc,OrderStatus.ONGOING_ORDER.type))
        list.add(OrderTabInfo(OrderStatus.FINISH_ORDER.desc,OrderStatus.FINISH_ORDER.type))
        statusTabs = list
        statusTabLayout?.setCustomTabList(list,R.layout.order_tab_custom_item_1)
        statusTabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Any status change is tracked and then routed through switchToTab, which also decides
            // whether the business row stays visible.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabInfo = tab?.tag as? OrderTabInfo
                tracker?.trackStatusTabClick(tabInfo)
                switchToTab(tabInfo)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })

    }

    override fun setInvoiceVisible(visible: Boolean) {
        invoiceView?.setVisible(visible)
    }


    /**
     * Stores the tabs and fills the bar, with a custom item layout in new mode. It then schedules
     * preselection, applies the grid-dependent visibility and margin, and closes the page-load
     * timing started in init.
     */
    override fun onTabsLoaded(tabs: List<OrderTabInfo>) {
        this.tabList = tabs
        updateAllOrderTab(tabs)
        if (newOrderMode){
            tabLayout?.setCustomTabList(tabs,R.layout.order_tab_custom_item)
        }else{
            tabLayout?.setTabList(tabs)
        }
        selectTabAfterLayout(tabs)
        updateMoreBizVisibility()
        adjustTabLayoutMargin()
        HuskyAPM.pageLoadFinishTime(this)
        tracker?.trackTabsLoaded(tabs)
    }

    private fun updateAllOrderTab(list: List<OrderTabInfo>) {
        if (!newOrderMode) return
        // Type 99 marks the "all orders" business tab; without it the status row is hidden.
        val allOrder = list.firstOrNull { it.type == 99 }
        newOrderTab = allOrder
        statusTabLayout?.visibility = if (allOrder == null) View.GONE else View.VISIBLE
        selectStatusAfterLayout()
    }

    private fun selectTabAfterLayout(tabList: List<OrderTabInfo>) {
        val statusKey = intent.getStringExtra(ORDER_STATUS_KEY)
        // In new mode a specific non-"all" status from the intent takes priority, so the business
        // tab is not preselected and the status selection alone drives the page.
        if (newOrderMode && !statusKey.isNullOrEmpty() && OrderStatus.ALL_ORDER.key != statusKey) {
            return
        }
        // One-shot listener that removes itself after the first layout pass.
        tabLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                selectTabByType(intent.getIntExtra(BIZ_TYPE_KEY, -1), tabList)
                tabLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun selectTabByType(bizType: Int, tabList: List<OrderTabInfo>) {
        // A negative value (the -1 default) means no type was requested. For example, bizType 2
        // with tab types [99, 2, 15] selects index 1.
        if (bizType < 0) return
        tabList.forEachIndexed { index, orderTabInfo ->
            if (orderTabInfo.type == bizType) {
                tabLayout?.getTabAt(index)?.let {
                    Logger.log("selectTabByType type = $bizType index =$index")
                    it.select()
                }
            }
        }
    }

    /**
     * In old mode every tab opens its business page. In new mode "all" types open the status
     * fragment, and other types open their business page.
     */
    private fun handleTabSelected(tab: TabLayout.Tab?) {
        val tabInfo = tab?.tag as? OrderTabInfo ?: return
        // Choosing the type-99 tab also selects a tab on the status row through findAllOrderTab.
        selectAllOrderIfNeeded(tabInfo)
        if (!newOrderMode) {
            showPageForTab(tabInfo)
            return
        }
        currentTab = tabInfo
        if (OrderStatus.ALL_ORDER.type == tabInfo.type) {
            showFragmentForTab(tabInfo)
            return
        }
        // The tab's tag object is rewritten to the ALL_ORDER type, so later selections of the same
        // tab take the branch above.
        if (99 == tabInfo.type) {
            tabInfo.type = OrderStatus.ALL_ORDER.type
            showFragmentForTab(tabInfo)
            return
        }
        showPageForTab(tabInfo)
    }


    /**
     * For the "all" status, it shows the status fragment if no business tab was picked or the
     * picked one is "all"; otherwise it restores that business page. In both cases the business
     * row is shown. Any other status shows its fragment and hides the business row.
     */
    private fun switchToTab(tabInfo: OrderTabInfo?) {
        tabInfo ?: return
        if (OrderStatus.ALL_ORDER.type == tabInfo.type) {
            if (currentTab == null || OrderStatus.ALL_ORDER.type == currentTab?.type) {
                showFragmentForTab(tabInfo)
            } else {
                showPageForTab(currentTab)
            }
            tabListContainer?.visibility = View.VISIBLE
        } else {
            showFragmentForTab(tabInfo)
            tabListContainer?.visibility = View.GONE
        }
    }

    private fun selectAllOrderIfNeeded(tab: OrderTabInfo?) {
        if (!newOrderMode) return
        if (tab != null && tab.type == 99) {
            findAllOrderTab()?.select()
        }
    }

    private fun selectStatusAfterLayout() {
        statusTabLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                val statusKey = intent.getStringExtra(ORDER_STATUS_KEY)
                // A missing status extra defaults to the "all" key.
                selectStatusByKey(statusKey ?: OrderStatus.ALL_ORDER.key)
                statusTabLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun selectStatusByKey(key: String) {
        val status = OrderStatus.values().firstOrNull { it.key == key }
        // An unknown key also falls back to the ALL_ORDER type.
        val statusType = status?.type ?: OrderStatus.ALL_ORDER.type
        statusTabs?.forEachIndexed { index, orderTabInfo ->
            if (orderTabInfo.type == statusType) {
                statusTabLayout?.getTabAt(index)?.select()
            }
        }
    }

    /**
     * Types not registered with NewOrderListServiceManager use built-in fragments tagged with the
     * type string. Registered types use the class and page type supplied by the service, with no
     * arguments.
     */
    private fun showPageForTab(tab: OrderTabInfo?) {
        tabListContainer?.visibility = View.VISIBLE
        if (!NewOrderListServiceManager.getPageTypes().contains(tab?.type)) {
            val args = Bundle()
            // A null tab produces the string "null" for both arguments.
            args.putString("type", tab?.type.toString())
            args.putString("event", tab?.type.toString())
            tracker?.trackPageShow(tab)
            // Types 2, 15 and 16 use NewOrderFragment; every other unregistered type uses
            // MyOrderFragment.
            val isNewOrder = tab?.type == 2 || tab?.type == 15 || tab?.type == 16
            FragmentManagementUtil.showFragment(
                this,
                supportFragmentManager,
                R.id.flContent,
                if (isNewOrder) NewOrderFragment::class.java else MyOrderFragment::class.java,
                tab?.type.toString(),
                args,
                true,
                true,
                null
            )
        } else {
            tab?.let { tab ->
                NewOrderListServiceManager.getPages()[tab.type]?.run {
                    FragmentManagementUtil.showFragment(
                        this@OrderListActivity,
                        supportFragmentManager,
                        R.id.flContent,
                        getFragmentClass(),
                        getPageType().toString(),
                        null,
                        true,
                        true,
                        null
                    )
                }
            }
        }
    }

    private fun findAllOrderTab(): TabLayout.Tab? {
        val allOrderIndex = statusTabs?.firstOrNull { it.type == OrderStatus.ALL_ORDER.type }?.type ?: 0
        return statusTabLayout?.getTabAt(allOrderIndex)
    }

    /**
     * Hides the notice and returns when it is not needed. Otherwise it formats the absolute fee
     * into the string resource and colors that substring.
     */
    override fun showBalanceNotice(noticeVisible: Boolean, arrearageFee: Double) {
        balanceLayout?.setVisible(noticeVisible)
        if (!noticeVisible) return
        // For example, an arrearageFee of -12.5 becomes "12.5" inside this text, because of the
        // absolute value and Double's toString.
        val textShow = "欠费" + Math.abs(arrearageFee) + "元"
        val noticeText = getString(R.string.user_balance_detail_notice, textShow)
        val spanStr = SpannableString(noticeText)
        // The span bounds come from locating textShow inside the formatted notice.
        spanStr.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_ff5600)),
            noticeText.indexOf(textShow),
            noticeText.indexOf(textShow) + textShow.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        balanceNoticeView?.text = spanStr
        // The click listener is set again on every call.
        balanceLayout?.setOnClickListener {
            openBalanceDetail()
        }
    }

    private fun openBalanceDetail() {
        HelloRouter.navigate(this, "/balance/detail")
    }

    override fun setHelpVisible(visible: Boolean) {
        helpView?.setVisible(visible)
    }

    /**
     * handleTabSelected is called directly because selecting the tab that is already selected
     * counts as a reselection, which this activity ignores.
     */
    override fun onMenuItemSelected(position: Int) {
        tabLayout?.getTabAt(position)?.let {
            tracker?.trackMenuItemClick(it.tag as? OrderTabInfo)
            handleTabSelected(it)
            it.select()
        }
    }

    override fun onPopupDismissed() {

    }

    private fun onMenuButtonClicked() {
        tracker?.trackMenuClick()
        showOrderMenuPopup()
    }

    /**
     * Builds the popup once, from the presenter's tabs, with a height equal to the screen height
     * minus the navigation bar and the current tab's type preselected. For example, 2000px minus
     * 150px gives 1850. Later calls only update the highlighted item.
     */
    private fun showOrderMenuPopup() {
        val navigation = naviLayout ?: return
        if (popupWindow == null) {
            menuTabs = presenter.getOrderTabs()
            val tabIndex = tabLayout?.selectedTabPosition ?: 0
            navigation.getLocationOnScreen(location)
            val screenHeight = resources.displayMetrics.heightPixels - navigation.height
            popupWindow = OrderPopupWindow(
                this,
                menuTabs as List<OrderTabInfo>,
                screenHeight,
                menuTabs?.get(tabIndex)!!.type
            )
            popupWindow!!.setMenuListener(this)
        } else {
            updatePopupSelection()
        }
        // The popup is anchored just below the navigation bar at its recorded screen position.
        popupWindow?.showAtLocation(tabListContainer, Gravity.NO_GRAVITY, location[0], location[1] + navigation.height)
    }

    private fun updatePopupSelection() {
        // Keeps the popup's highlight in step with the selected business tab.
        val tabIndex = tabLayout?.selectedTabPosition ?: 0
        menuTabs?.get(tabIndex)?.let {
            popupWindow?.setSelectedType(it.type)
        }
    }


    private fun initNewOrderMode() {
        // Only a parsed value equal to NEW_ORDER_FLAG turns new mode on; any other parsed value
        // keeps the old layout.
        val orderNew = intent.getStringExtra(NEW_ORDER_KEY)?.let { parseIntOrNull(it) }
        // Without an explicit flag in the intent the A/B test decides which list is shown
        newOrderMode = if (orderNew == null) {
            "202210311533049254" == CytaVelAbTest.getInstance()
                .getAbTestResult(this, "202210311533007160", "202210311533048742").getGroupId()
        } else {
            NEW_ORDER_FLAG == orderNew
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The mode has to be known before super.onCreate asks for the content view
        initNewOrderMode()
        // The tracker is created before super.onCreate, so the page-enter event is logged before
        // any view exists.
        tracker = OrderTracker(newOrderMode, intent)
        if (tracker!!.shouldTrackBizType()) {
            // An intent without a biz type is reported as 99.
            tracker!!.trackPageEnter(tracker!!.getSourceIntent()?.getIntExtra(BIZ_TYPE_KEY, 99))
        } else {
            tracker!!.trackDefaultPageEnter()
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Dismisses the popup and clears the reference before the activity goes away.
     */
    override fun onDestroy() {
        tracker?.trackPageLeave()
        popupWindow?.let {
            it.dismiss()
            popupWindow = null
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Asks the presenter to reload every time the page comes to the foreground.
        presenter.refresh()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * Applies only in old mode with the grid enabled. It sets the tab bar's height to 44dp and
     * adds a 52dp right margin.
     */
    private fun adjustTabLayoutMargin() {
        if (newOrderMode) return
        if (!myTripGrid) return
        val width = DeviceUtil.dp2px(this, 44f)
        val margin = DeviceUtil.dp2px(this, 52f)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width)
        params.setMargins(0, 0, margin, 0)
        tabLayout?.layoutParams = params

    }

    /**
     * New mode toggles the "more" layout, and old mode toggles the menu card, both from
     * myTripGrid.
     */
    private fun updateMoreBizVisibility() {
        if (newOrderMode) {
            moreBizLayout?.visibility = if (myTripGrid) View.VISIBLE else View.GONE
        } else {
            updateOrderMenuVisibility()
        }
    }

    private fun updateOrderMenuVisibility() {
        orderMenuView?.visibility = if (myTripGrid) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Looks up the registered page for the status type and passes that type as "orderStatusType".
     * Nothing is shown when the type has no registered page.
     */
    private fun showFragmentForTab(tatInfo: OrderTabInfo) {
        val args = Bundle()
        args.putInt("orderStatusType", tatInfo.type)
        val targetTripStatusId = tatInfo.type
        NewOrderListServiceManager.getPages().get(targetTripStatusId)?.apply {
            FragmentManagementUtil.showFragment(
                this@OrderListActivity,
                this@OrderListActivity.supportFragmentManager,
                R.id.flContent,
                getFragmentClass(),
                getPageType().toString(),
                args,
                true,
                true,
                null
            )
        }
    }
}
