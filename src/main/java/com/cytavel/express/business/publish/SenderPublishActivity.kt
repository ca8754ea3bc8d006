package com.cytavel.express.business.publish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.express.business.publish.fee.ExpressFeeActivity
import com.cytavel.express.business.publish.insurance.ExpressValueActivity
import com.cytavel.express.business.publish.product.ProductDetailDialog
import com.cytavel.express.business.publish.view.ExpressPublishCancelDialog
import com.cytavel.express.business.publish.view.time.TimePicker
import com.cytavel.express.business.publish.vm.SenderPublishViewModel
import com.cytavel.express.business.view.ExpressInfoItemView
import com.cytavel.express.common.ext.toMoney
import com.cytavel.express.repo.deliver.model.res.PreOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.toYuanString
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ContextProvider
import com.cytavel.vehicle.aac.Resource
import com.jingyao.freight.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.io.Serializable

/**
 * The sender's publish page: who sends to whom (from the contact pages), the goods, the pickup window, thanks fee
 * and declared value; "publish" sends the pre-order, pays first when the order asks for it, and opens the
 * waiting-for-a-driver page.
 */
class SenderPublishActivity : ExpressActivity() {

    companion object {
        const val PARAM_ORDER_DETAIL = "param_order_detail"
        const val PARAM_SOURCE = "source"

        const val REQUEST_SENDER = 17
        const val REQUEST_RECEIVER = 18
        const val REQUEST_VALUE = 19

        /** Opens the publish page with the order's places, contacts and goods filled in ([source]: where from). */
        fun start(detail: PassengerOrderDetail?, source: Int) {
            HelloRouter.build(ContextProvider.getContext(), "/express/sender/order/publish")
                .putExtra(PARAM_ORDER_DETAIL, detail as Serializable?)
                .putExtra(PARAM_SOURCE, source)
                .start()
        }
    }

    private lateinit var viewModel: SenderPublishViewModel
    private var source = 0

    override fun getContentView(): Int = R.layout.activity_express_sender_publish

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        source = intent.getIntExtra(PARAM_SOURCE, 0)
        viewModel = ViewModelProvider(this).get(SenderPublishViewModel::class.java)

        lifecycle.addObserver(ExpressInfoCard(this))
        lifecycle.addObserver(GoodsInfoCard(this))
        lifecycle.addObserver(ServiceCard(this))
        lifecycle.addObserver(OptionTipsCard(this))

        findViewById<ImageView>(R.id.ivPublishBack).setOnClickListener { onBackPressed() }
        findViewById<ExpressInfoItemView>(R.id.productDetailItemView).setOnClickListener { showProductDialog() }
        findViewById<ExpressInfoItemView>(R.id.getProductTimeItemView).setOnClickListener { showTimePicker() }
        findViewById<CheckBox>(R.id.cbAgreement).apply {
            viewModel.setAgreement(isChecked)
            setOnCheckedChangeListener { _, checked -> viewModel.setAgreement(checked) }
        }
        findViewById<TextView>(R.id.tvPreOrder).setOnClickListener { publish() }

        viewModel.journeyPrice.observe(this, Observer {
            if (it is Resource.Success) {
                findViewById<TextView>(R.id.tvPublishPrice).text =
                    getString(R.string.express_publish_price, (it.data?.showFee ?: 0).toMoney())
            }
        })
        // The page leads the sender through what is missing: the goods first, then the pickup window.
        viewModel.getNextStep().observe(this, Observer {
            when (it) {
                SenderPublishViewModel.TYPE_REGISTER -> showProductDialog()
                SenderPublishViewModel.TYPE_ADD_INFO -> if (viewModel.getProductDetail().value != null) showTimePicker()
            }
        })

        val detail = intent.getSerializableExtra(PARAM_ORDER_DETAIL) as? PassengerOrderDetail
        viewModel.init(detail ?: PassengerOrderDetail())
    }

    private fun showProductDialog() {
        viewModel.requestGoodsTypes().onEach { kinds ->
            val list = (kinds as? Resource.Success)?.data ?: return@onEach
            if (supportFragmentManager.isStateSaved) return@onEach
            ProductDetailDialog.create(1, viewModel.getProductDetail().value, list, {
                viewModel.setProductDetail(it)
                viewModel.refreshNextStep()
            }, {}).show(supportFragmentManager)
        }.launchIn(lifecycleScope)
    }

    private fun showTimePicker() {
        viewModel.timeConfig().onEach { config ->
            if (config !is Resource.Success) return@onEach
            if (supportFragmentManager.isStateSaved) return@onEach
            TimePicker().apply {
                config.data?.let { timeConfig = it }
                isInCity = viewModel.getSenderReceiver().value?.isCityChanged() != true
                callback = { flag, start, end ->
                    viewModel.setGoodsTime(flag == 1, start, end)
                    viewModel.refreshNextStep()
                }
            }.start(supportFragmentManager)
        }.launchIn(lifecycleScope)
    }

    private fun publish() {
        viewModel.preOrder().onEach {
            when (it) {
                is Resource.Loading -> showLoading()
                is Resource.Success -> {
                    hideLoading()
                    it.data?.let(::onPublished)
                }
                is Resource.Error -> {
                    hideLoading()
                    when (it.code) {
                        1 -> showProductDialog()
                        2 -> showTimePicker()
                        else -> toast(it.message)
                    }
                }
            }
        }.launchIn(lifecycleScope)
    }

    /** An order that is paid before delivery goes to the cashier first; then the sender waits for a driver. */
    private fun onPublished(order: PreOrderInfo) {
        val orderGuid = order.orderGuid ?: return
        viewModel.clearPendingSteps()
        if (order.orderPayType != PreOrderInfo.ORDER_PAY_FIRST) {
            openMatch(orderGuid)
            return
        }
        viewModel.prePayment(orderGuid, PreOrderInfo.ORDER_PAY_FIRST).onEach { prePayment ->
            when (prePayment) {
                is Resource.Loading -> showLoading()
                is Resource.Error -> {
                    hideLoading()
                    toast(prePayment.message)
                    openOrder(orderGuid)
                }
                is Resource.Success -> {
                    hideLoading()
                    val info = prePayment.data
                    val amount = info?.amount?.toBigDecimalOrNull().toYuanString()
                    HelloAllPay.pay(this, AllPayCoreModel("21", info?.chargeType?.toString() ?: "330", amount, arrayListOf(
                        OrderInfoBean().apply {
                            this.amount = amount
                            guid = info?.guid ?: ""
                            type = "1"
                            businessType = "21"
                        })), object : AggregateResultListener {
                        override fun onSuccess() = openMatch(orderGuid)

                        // Unpaid: the order page offers paying again.
                        override fun onFail(code: Int, result: String?) {
                            toast(if (result.isNullOrEmpty()) getString(R.string.express_pay_failed) else result)
                            openOrder(orderGuid)
                        }
                    })
                }
            }
        }.launchIn(lifecycleScope)
    }

    private fun openMatch(orderGuid: String) {
        HelloRouter.build(this, "/express/sender/match").putExtra("param_order_guid", orderGuid).start()
        finish()
    }

    private fun openOrder(orderGuid: String) {
        HelloRouter.build(this, "/express/sender/order").putExtra("param_order_guid", orderGuid).start()
        finish()
    }

    override fun onBackPressed() {
        ExpressPublishCancelDialog.create { finish() }.show(supportFragmentManager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_SENDER -> {
                val address = data.getSerializableExtra("key.select.address.data") as? HitchRouteAddr ?: return
                viewModel.setSender(
                    data.getStringExtra("param_sender_name") ?: "",
                    data.getStringExtra("param_sender_phone") ?: "",
                    address
                )
            }
            REQUEST_RECEIVER -> {
                val address = data.getSerializableExtra("param_receiver_address") as? HitchRouteAddr ?: return
                viewModel.setReceiver(
                    data.getStringExtra("param_receiver_name") ?: "",
                    data.getStringExtra("param_receiver_phone") ?: "",
                    address
                )
            }
            REQUEST_VALUE -> {
                viewModel.getInsureAmount().value = data.getStringExtra(ExpressValueActivity.PARAM_REAL_VALUE) ?: "0"
                viewModel.getInsurePrice().value = data.getStringExtra(ExpressValueActivity.PARAM_SUPPORT_VALUE) ?: "0"
                viewModel.getInsureDesc().value = data.getStringExtra(ExpressValueActivity.PARAM_VALUE_TIP)
            }
            ExpressFeeActivity.REQUEST_CODE_FEE -> viewModel.setThanksFee(data.getIntExtra(ExpressFeeActivity.EXTRA_LAST_FEE, 0))
        }
    }
}
