/*
 * Shows a help screen that lists FAQ entries and offers phone support lines. onCreate wires up the
 * presenter, builds the list and then asks the presenter for data. The presenter answers through
 * showFAQ, which fills the adapter and enables a call action for each non-empty phone number. Each
 * call goes through a confirm dialog before it is handed back to the presenter.
 */
package com.cytavel.transitcode.business.faq

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.transitcode.base.TransitBaseBackActivity
import com.cytavel.transitcode.business.faq.adapter.FAQAdapter
import com.cytavel.transitcode.business.faq.presenter.TransitFAQPresenter
import com.cytavel.transitcode.business.faq.presenter.TransitFAQPresenterImp
import com.cytavel.transitcode.network.model.response.TransitFAQResponse
import com.cytavel.transitcode.ubt.TransitClickEventValue
import com.cytavel.transitcode.ubt.TransitPageEventValue
import com.cytavel.transitcode.ubt.TransitUbt
import com.cytavel.transitcode.utils.HMDialogUtils
import com.cytavel.transitcode.utils.preventDoubleClick
import com.cytavel.transitcode.utils.showView
import com.jingyao.freight.R

class TransitFAQActivity : TransitBaseBackActivity(), TransitFAQPresenter.View {

    /**
     * Built on first access; the activity passes itself both as the context and as the View that
     * receives showFAQ.
     */
    private val presenter by lazy { TransitFAQPresenterImp(this, this) }

    private lateinit var faqAdapter: FAQAdapter
    /**
     * Backing list handed to the adapter at creation; replaceData later swaps in the presenter's
     * entries.
     */
    private val faqItems = arrayListOf<TransitFAQResponse.FAQItem>()

    override fun getContentView(): Int = R.layout.transit_activity_faq

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, TransitFAQActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenter(presenter)
        // initViews must run before loadFaq so faqAdapter is initialized by the time the
        // presenter's result reaches showFAQ.
        initViews()
        loadFaq()
    }

    override fun onStart() {
        super.onStart()
        // Logs a page event each time the activity starts, so returning to this screen logs it
        // again.
        TransitUbt.onEvent(this, TransitPageEventValue.getContactCustomer())
    }

    private fun initViews() {
        // White status bar with dark icons; fitsSystemWindows keeps the content below the bar.
        ImmersionBar.with(this)
            .statusBarColor(R.color.transit_color_white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()

        findViewById<RecyclerView>(R.id.rvFAQ).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        faqAdapter = FAQAdapter(faqItems)
        // Binding the adapter to the RecyclerView lets FAQAdapter's getViewByPosition find
        // on-screen rows when it collapses the previously open item.
        faqAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rvFAQ))
        findViewById<RecyclerView>(R.id.rvFAQ).adapter = faqAdapter
    }

    private fun loadFaq() {
        presenter.obtainFAQ()
    }

    override fun showFAQ(faq: TransitFAQResponse.FAQ) {
        // Replaces the whole list, so a repeated call discards the earlier entries.
        faqAdapter.replaceData(faq.faqList)

        // The customer-service row is revealed only when a number is present; otherwise it keeps
        // whatever visibility the layout gives it.
        if (faq.helloServiceTel.isNotEmpty()) {
            findViewById<RelativeLayout>(R.id.rlHelloCustomerService).showView()

            findViewById<RelativeLayout>(R.id.rlHelloCustomerService).setOnClickListener {
                it.preventDoubleClick()
                // Nothing is dialled until the user confirms; the trailing lambda runs only on
                // confirmation.
                HMDialogUtils.showConfirmDialog(this, "拨打： ${faq.helloServiceTel}") {
                    presenter.callPhone(faq.helloServiceTel)
                }
            }
        }

        // Only the listener depends on the number here; the button's visibility is left to the
        // layout.
        if (faq.alipayServiceTel.isNotEmpty()) {
            findViewById<TextView>(R.id.btnAliPayService).setOnClickListener {
                it.preventDoubleClick()
                HMDialogUtils.showConfirmDialog(this, "拨打： ${faq.alipayServiceTel}") {
                    presenter.callPhone(faq.alipayServiceTel)
                }
                // The click is logged when the dialog opens, whether or not the user later
                // confirms.
                TransitUbt.onEvent(this, TransitClickEventValue.getContactCustomer())
            }
        }

    }

    /**
     * Left empty, so a stopped token check triggers no action on this screen.
     */
    override fun onTokenCheckStopped() {
    }

}
