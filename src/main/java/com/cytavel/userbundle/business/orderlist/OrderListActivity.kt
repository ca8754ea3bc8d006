/*
 * Hosts an order list split into tabs, with optional help, invoice and balance-arrears notices
 * above it. init creates the presenter and wires the tab and toolbar listeners; every onResume
 * asks the presenter to load page data. The presenter answers through the View callbacks, which
 * fill the tabs and set notice visibility. Selecting a tab logs a click and swaps the matching
 * fragment into flContent. A bizType extra from startWithBizType picks which tab is selected
 * first.
 */
package com.cytavel.userbundle.business.orderlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.business.order.NewOrderFragment
import com.cytavel.business.order.NewOrderListServiceManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo
import com.cytavel.userbundle.business.orderlist.presenter.OrderPagesPresenter
import com.cytavel.userbundle.business.orderlist.presenter.OrderPagesPresenterImpl
import com.cytavel.userbundle.business.orderlist.view.setTabList
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.user_activity_order_list.*
import kotlin.math.abs

@Deprecated(
    message = "未找到使用场景, 同类名: com.cytavel.business.order.OrderListActivity"
)
class OrderListActivity : BaseActivity(), OrderPagesPresenter.View {

    /**
     * Assigned in init; onResume and the help and invoice clicks read it, so using it before init
     * has run throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: OrderPagesPresenter

    override fun getContentView(): Int {
        return R.layout.user_activity_order_list
    }

    override fun showTabs(tabs: MutableList<OrderTabInfo>) {
        tabLayout.setTabList(tabs)
        // A missing extra gives -1, which selectTabByType ignores, so the selection made by
        // setTabList stays.
        val bizType = intent.getIntExtra(EXTRA_BIZ_TYPE, -1)
        selectTabByType(bizType, tabs)
    }

    override fun onEmpty() {}

    /**
     * Negative types are a "no preference" marker. Each tab whose type matches is selected in
     * turn, so the last match wins: types [1, 2, 2] with type 2 select index 1, then index 2. Each
     * selection fires onTabSelected, which logs a click and swaps the content.
     */
    private fun selectTabByType(type: Int, tabs: MutableList<OrderTabInfo>) {
        if (type < 0) {
            return
        }
        tabs.forEachIndexed { index, item ->
            if (item.type == type && tabLayout.getTabAt(index) != null) {
                Logger.log("selectTabByType type = $type index =$index")
                tabLayout.getTabAt(index)?.select()
            }
        }
    }

    override fun setInvoiceVisible(visible: Boolean) {
        tvInvoice.setVisible(visible)
    }

    override fun showBalanceNotice(visible: Boolean, balance: Double) {
        userBalanceNoticeView.setVisible(visible)
        if (visible) {
            // The absolute value is shown, so a balance of -12.5 appears as 12.5; a whole Double
            // such as -12.0 prints as 12.0.
            val balanceStr = "欠费${abs(balance)}元"
            val tips = getString(R.string.user_balance_detail_notice, balanceStr)
            val span = SpannableString(tips)
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_ff5600))
            // The colour covers only the first place balanceStr appears in the formatted tip.
            span.setSpan(colorSpan, tips.indexOf(balanceStr), tips.indexOf(balanceStr) + balanceStr.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            balanceDetailTv.text = span
            // The click listener is attached only when the notice is shown.
            userBalanceNoticeView.setOnClickListener { onBalanceNoticeClick() }
        }
    }

    override fun setHelpVisible(visible: Boolean) {
        tvHelp.setVisible(visible)
    }

    override fun init() {
        super.init()
        // The activity is both the Context and the View the presenter reports to.
        presenter = OrderPagesPresenterImpl(this, this)
        setPresenter(presenter)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Reselecting the current tab does nothing, so tapping it again does not reload its
            // content.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A tab with no text is logged with an empty label.
                val orderList = tab?.text?.toString() ?: ""
                UbtUtil.addPlatformClickBtn("APP_我的订单", orderList, null)
                updateShowTabContent(tab)
            }
        })

        ivBack.setOnClickListener { onBackClick() }

        tvHelp.setOnClickListener { onHelpClick() }

        tvInvoice.setOnClickListener { onInvoiceClick() }
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Page data reloads on every resume, including the first one after init.
        presenter.loadPageData()
    }

    private fun updateShowTabContent(tab: TabLayout.Tab?) {
        // A tag that is missing or not an OrderTabInfo makes item null. The else branch then shows
        // nothing.
        val item = tab?.tag as? OrderTabInfo
        if (NewOrderListServiceManager.newOrderTypes().contains(item?.type)) {
            // Types in the new-order list share NewOrderFragment, tagged by the type's string,
            // with the type's code passed as "type".
            FragmentManagementUtil.showFragment(
                this, supportFragmentManager, R.id.flContent,
                NewOrderFragment::class.java,
                item?.type.toString(), Bundle().apply {
                    putString("type", item?.type?.toString())
                }, true, true, null
            )
        } else {
            // Other types only switch content when historyPages has an entry for them. Otherwise
            // the current content stays. A status page gets its status type, as it reads it.
            item?.let { NewOrderListServiceManager.getPages()[it.type] }?.let {
                FragmentManagementUtil.showFragment(
                    this, supportFragmentManager, R.id.flContent,
                    it.getFragmentClass(),
                    it.getPageType().toString(), Bundle().apply { putInt("orderStatusType", it.getPageType()) }, true, true, null
                )
            }
        }
    }

    private fun onBackClick() {
        finish()
    }

    private fun onHelpClick() {
        presenter.openHelp()
    }

    private fun onInvoiceClick() {
        presenter.openInvoice()
    }

    private fun onBalanceNoticeClick() {
        HelloRouter.navigate(this, "/balance/detail")
    }

    companion object {
        /**
         * Intent extra key read in showTabs.
         */
        const val EXTRA_BIZ_TYPE = "bizType"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, OrderListActivity::class.java))
        }

        /**
         * 可以通过bizType 参数来控制默认选中的tab
         */
        @JvmStatic
        fun startWithBizType(context: Context, bizType: Int) {
            val intent = Intent(context, OrderListActivity::class.java)
            intent.putExtra(EXTRA_BIZ_TYPE, bizType)
            context.startActivity(intent)
        }
    }
}
