package com.cytavel.express.business.publish

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.express.business.publish.fee.ExpressFeeActivity
import com.cytavel.express.business.publish.vm.ServiceViewModel
import com.cytavel.express.business.publish.vm.ServiceViewModelFactory
import com.cytavel.express.business.view.ExpressInfoItemView
import com.cytavel.express.common.ext.formatMoney
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.aac.combineLiveData
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.clicks
import com.cytavel.vehicle.ext.toIntOr
import com.jingyao.freight.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ServiceCard(activity: AppCompatActivity) : AssociateActivity(activity) {

    /**
     * Scoped to the activity, so any other card asking for ServiceViewModel on the same activity
     * gets this same instance. Lazy defers creation until onCreate first touches it.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            activity,
            ServiceViewModelFactory(activity)
        ).get(ServiceViewModel::class.java)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        val fee = hostActivity.findViewById<ExpressInfoItemView>(R.id.thanksFeeItemView)
        fee.clicks()
            .onEach {
                // A count that has no value yet is sent as 0.
                ExpressFeeActivity.launch(context, viewModel.count.value ?: 0)
            }
            .launchIn(lifecycleScope)

        viewModel.count.observe(this) {
            // A null count skips the update, so the previous text stays. Only a non-positive count
            // clears it.
            val count = it?.toInt() ?: return@observe
            if (count > 0) {
                // For example, count 5 fills the express_fee string with "5".
                hostActivity.findViewById<ExpressInfoItemView>(R.id.thanksFeeItemView)
                    .setContent(context.getString(R.string.express_fee, count.toString()))
            } else {
                hostActivity.findViewById<ExpressInfoItemView>(R.id.thanksFeeItemView)
                    .setContent("")
            }
        }

        // Config is read once here and not refreshed while the card lives.
        hostActivity.findViewById<LinearLayout>(R.id.llValue).visibility =
            if (ConfigRepo.isValueEnabled()) View.VISIBLE else View.GONE
        hostActivity.findViewById<TextView>(R.id.tvValueTips).text = ConfigRepo.valueTips()

        hostActivity.findViewById<LinearLayout>(R.id.llValue).clicks().onEach {
            HelloRouter.build(context, "/express/sender/support/value")
                .withString("param.real.value", viewModel.title.value)
                .withString("param.support.value", viewModel.subtitle.value)
                .withString("param.value.tip", viewModel.hint.value)
                .requestCode(19)
                .go()
        }.launchIn(lifecycleScope)

        // The block below does all the UI work. The empty observer only subscribes so it runs.
        combineLiveData(viewModel.title, viewModel.subtitle) { title, subtitle ->
            if (title.toIntOr(0) > 0) {
                hostActivity.findViewById<ImageView>(R.id.ivValue).show()
                hostActivity.findViewById<TextView>(R.id.tvValueTips).text =
                    "最多可赔付${title?.formatMoney()}元"
                hostActivity.findViewById<TextView>(R.id.tvValue).show()
                hostActivity.findViewById<TextView>(R.id.tvValue).text =
                    "${subtitle?.formatMoney()}元"
            } else {
                hostActivity.findViewById<ImageView>(R.id.ivValue).hide()
                hostActivity.findViewById<TextView>(R.id.tvValue).hide()
                hostActivity.findViewById<TextView>(R.id.tvValueTips).text =
                    ConfigRepo.valueTips()
            }
        }.observe(this) {
        }
    }


}
