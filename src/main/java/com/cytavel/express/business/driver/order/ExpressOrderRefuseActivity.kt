package com.cytavel.express.business.driver.order

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.express.business.driver.model.ExpressRefreshOrderEvent
import com.cytavel.express.business.order.cancel.ReasonAdapter
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.ExpressDriverCancelRequest
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ContextProvider
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

/** The driver refuses the parcel at pickup (it is not what the sender said), with the reasons picked. */
class ExpressOrderRefuseActivity : ExpressActivity() {

    companion object {
        private const val KEY_ORDER_INFO = "key.order.info"

        fun launch(orderInfo: CancelOrderInfo) {
            HelloRouter.build(ContextProvider.getContext(), "/express/driver_refuse")
                .putExtra(KEY_ORDER_INFO, orderInfo as Serializable)
                .start()
        }
    }

    override fun getContentView(): Int = R.layout.express_activity_reasons

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orderInfo = intent.getSerializableExtra(KEY_ORDER_INFO) as? CancelOrderInfo
        findViewById<TextView>(R.id.tvReasonTitle).setText(R.string.express_refuse_title)
        val adapter = ReasonAdapter(resources.getStringArray(R.array.express_refuse_reasons).toList())
        findViewById<RecyclerView>(R.id.rvReasons).apply {
            layoutManager = LinearLayoutManager(this@ExpressOrderRefuseActivity)
            this.adapter = adapter
        }
        findViewById<TextView>(R.id.tvReasonSkip).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvReasonSubmit).setOnClickListener {
            if (orderInfo == null || adapter.picked.isEmpty()) {
                toast(R.string.express_pick_reason)
                return@setOnClickListener
            }
            lifecycleScope.launch {
                showLoading()
                val response = DeliverRepo.cancelByDriver(ExpressDriverCancelRequest().apply {
                    passengerJourneyGuid = orderInfo.passengerJourneyGuid ?: ""
                    driverJourneyGuid = orderInfo.driverJourneyGuid ?: ""
                    status = orderInfo.status ?: -1
                    driverReject = true
                    rejectReason = adapter.picked.joinToString(",")
                })
                hideLoading()
                if (response.isSuccess) {
                    EventBus.getDefault().post(ExpressRefreshOrderEvent())
                    finish()
                } else {
                    toast(response.msg)
                }
            }
        }
    }
}
