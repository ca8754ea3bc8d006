/*
 * Binds the goods-info section of the publish screen to a view model shared through the host
 * activity. On creation it observes product detail, remarks and journey price, and renders each
 * into views found on the host activity. It shows the remark tips only when config provides them.
 * A click on the remark row fetches remark options and opens a dialog. The confirmed selection is
 * written back to the view model, and the remarks observer then re-renders it as a count.
 */
package com.cytavel.express.business.publish

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.express.business.publish.remark.ExpressRemarkDialog
import com.cytavel.express.business.publish.vm.GoodsInfoViewModel
import com.cytavel.express.business.publish.vm.GoodsInfoViewModelFactory
import com.cytavel.express.business.view.ExpressInfoItemView
import com.cytavel.express.business.view.SmartHintTextView
import com.cytavel.express.common.ext.hideLoading
import com.cytavel.express.common.ext.showError
import com.cytavel.express.common.ext.showLoading
import com.cytavel.express.common.ext.toMoney
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.express.ubt.Click
import com.cytavel.hiubt.HiUBT
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.clicks
import com.jingyao.freight.R
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class GoodsInfoCard(activity: AppCompatActivity) : AssociateActivity(activity) {

    /**
     * Created on first use. ViewModelProvider, keyed on the activity, hands back the same instance
     * for the activity's lifetime.
     */
    private val viewModel by lazy {
        ViewModelProvider(activity, GoodsInfoViewModelFactory(activity))
                .get(GoodsInfoViewModel::class.java)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        // A null detail leaves the previous text in place. Otherwise the text is the kind name
        // followed by the weight in kilograms, so weight 2 gives "<kind> 2公斤".
        viewModel.productDetail.observe(this, Observer {
            if (it != null) {
                getHostActivity().findViewById<ExpressInfoItemView>(R.id.productDetailItemView)
                        .setContent("${it.kind?.name} ${it.weight}公斤")
            }
        })

        // The tips line is visible only when the configured text is non-empty, and is hidden
        // otherwise.
        val remarkTips = ConfigRepo.remarkTips()
        if (remarkTips.isNotEmpty()) {
            getHostActivity().findViewById<TextView>(R.id.tvRemarkTips).text = remarkTips
            getHostActivity().findViewById<TextView>(R.id.tvRemarkTips).show()
        } else {
            getHostActivity().findViewById<TextView>(R.id.tvRemarkTips).hide()
        }

        // Any change to the remark list re-renders the count and prompt, including the change made
        // from the dialog callback below.
        viewModel.remarks.observe(this, Observer {
            renderRemarks(it)
        })

        // flatMapLatest cancels a remark request still in flight when the row is clicked again, so
        // only the latest click's result opens a dialog.
        getHostActivity().findViewById<LinearLayout>(R.id.llRemark).clicks()
                .flatMapLatest { viewModel.requestRemark() }
                .onEach {
                    when (it) {
                        is Resource.Loading -> {
                            getHostActivity().showLoading()
                        }

                        is Resource.Success -> {
                            getHostActivity().hideLoading()

                            // The dialog gets the subtitle (empty when absent), the fetched
                            // options and the remarks already chosen. Confirming stores the new
                            // selection, closes the dialog and reports a click event when one is
                            // configured.
                            ExpressRemarkDialog.create(
                                    it.data?.remarkSubTitle ?: "",
                                    it.data?.remarkContent,
                                    viewModel.remarks.value,
                                    { dialog, remarks ->
                                        viewModel.updateRemarks(remarks)
                                        dialog.dismiss()

                                        // 上报
                                        Click.remark?.let { base ->
                                            HiUBT.getInstance().track(base)
                                        }

                                    }).show(getSupportFragmentManager())
                        }

                        is Resource.Error -> {
                            // Loading is hidden before the error is shown, so the indicator raised
                            // in the Loading branch does not stay up.
                            getHostActivity().hideLoading()
                            getHostActivity().showError(it.message)
                        }
                    }
                }.launchIn(lifecycleScope)

        // Only a successful price that carries data updates the coupon text. Loading and error
        // states keep whatever was shown before.
        viewModel.journeyPrice.observe(this, Observer {
            if (it is Resource.Success) {
                it.data?.let { price ->
                    renderCoupon(price.couponFee)
                }

            }
        })
    }

    private fun renderRemarks(remarks: List<String>?) {
        // Null and empty lists both fall back to the prompt, so the count view never shows zero.
        if (remarks.isNullOrEmpty()) {
            getHostActivity().findViewById<TextView>(R.id.tvRemark).hide()
            getHostActivity().findViewById<TextView>(R.id.tvRemarkPrompt).show()
        } else {
            getHostActivity().findViewById<TextView>(R.id.tvRemark).text = getContext().getString(
                    R.string.express_remark_unit,
                    remarks.size.toString()
            )
            getHostActivity().findViewById<TextView>(R.id.tvRemark).show()
            getHostActivity().findViewById<TextView>(R.id.tvRemarkPrompt).hide()
        }
    }

    private fun renderCoupon(coupon: Int) {
        // Only a positive coupon is rendered: it is converted with toMoney and parsed as HTML, so
        // the resource's markup applies. Zero or negative amounts clear the text.
        if (coupon > 0) {
            getHostActivity().findViewById<ExpressInfoItemView>(R.id.couponView)
                    .findViewById<SmartHintTextView>(R.id.tvItemContent).text =
                    HtmlCompat.fromHtml(getContext().getString(
                            R.string.express_publish_coupon,
                            coupon.toMoney()
                    ), HtmlCompat.FROM_HTML_MODE_LEGACY)
        } else {
            getHostActivity().findViewById<ExpressInfoItemView>(R.id.couponView)
                    .findViewById<SmartHintTextView>(R.id.tvItemContent).text = null
        }
    }
}
