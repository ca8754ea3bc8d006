/*
 * Shows a home page banner for an unpaid order, stored as a serializable HomeWaitPayOrder under
 * "unpaidInfo" in argument. The lazily inflated view caches its text views. onCreate wires the
 * click. Each onResume refreshes the texts and deep link and tracks an exposure, or asks for the
 * view's removal when no order is present.
 */
package com.cytavel.homepage.order

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cytavel.adapter.compose.BaseBannerView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.model.HomeWaitPayOrder
import com.jingyao.freight.R

class UnpaidOrderView : BaseBannerView() {

    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var tvPrice: TextView? = null
    /**
     * Deep link of the shown order, set by refresh; a click opens a page only while this is
     * non-null.
     */
    private var url: String? = null
    /**
     * The text views are only set on first access, so refresh leaves them unset until onCreate has
     * read unpaidView.
     */
    private val unpaidView: View by lazy {
        val view = LayoutInflater.from(context).inflate(R.layout.homepage_unpaid_view_v3, parent, false)
        tvTitle = view.findViewById(R.id.tv_title)
        tvContent = view.findViewById(R.id.tv_content)
        tvPrice = view.findViewById(R.id.tv_price)
        view
    }

    override fun onCreate() {
        super.onCreate()
        unpaidView.setOnClickListener {
            url?.run {
                if (context == null) return@setOnClickListener
                WebStarter.with(context).setUrl(this).start()
            }
            // Read again at click time, so the tracked business line is the title of the order
            // current when clicked; with no order no click event is sent.
            val data = argument?.getSerializable("unpaidInfo") as HomeWaitPayOrder?
            data?.run {
                ClickButtonEvent(
                        "platform",
                        "app_home_new",
                        "Order_paid").run {
                    putBusinessInfo("business_line", title)
                    HiUBT.getInstance().track(this)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun refresh() {
        // When argument or the stored order is null, the run block is skipped and the elvis branch
        // asks to remove this banner's view.
        val data = argument?.getSerializable("unpaidInfo") as HomeWaitPayOrder?
        data?.run {
            tvTitle?.text = title
            tvContent?.text = subTitle
            tvPrice?.text = totalAmount
            url = deepLink
        } ?: notifyViewRemove(getView())

        // Exposure is tracked on every refresh whose order has a non-null title, so each onResume
        // can log it again.
        data?.title?.let { title ->
            ExposeEvent(
                    "platform",
                    "app_home_new",
                    "Order_paid",
                    "Order_paid",
                    1).run {
                putBusinessInfo("business_line", title)
                HiUBT.getInstance().track(this)
            }
        }
    }

    override fun getView() : View {
        return unpaidView
    }
}
