/*
 * Binds the fee and declared-value sections of the host activity to an activity-scoped
 * ServiceViewModel when the lifecycle is created. Clicking the fee item opens ExpressFeeActivity
 * with the current count, and each count change rewrites the fee text. The value row's visibility
 * and default tip come from ConfigRepo. Tapping that row routes to the support value screen,
 * passing the view model's title, subtitle and hint. Title and subtitle are combined to choose
 * between showing amounts and falling back to the configured tip.
 */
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
import com.cytavel.express.common.ext.formatAmount
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.aac.combineLiveData
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.clicks
import com.cytavel.vehicle.ext.toIntOrDefault
import com.jingyao.freight.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ServiceCard(activity: AppCompatActivity) : AssociateActivity(activity) {

    /**
     * Scoped to the activity, so every ServiceViewModel request through the same activity gets
     * this instance.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            activity,
            ServiceViewModelFactory(activity)
        ).get(ServiceViewModel::class.java)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        val fee = getHostActivity().findViewById<ExpressInfoItemView>(R.id.thanksFeeItemView)
        fee.clicks()
            .onEach {
                // A count that has not been set yet is sent as 0.
                ExpressFeeActivity.launch(getContext(), viewModel.count.value ?: 0)
            }
            .launchIn(lifecycleScope)

        viewModel.count.observe(this) {
            // A null count leaves the text unchanged. For example, 3 fills express_fee with "3",
            // while 0 or less clears the text.
            val count = it?.toInt() ?: return@observe
            if (count > 0) {
                getHostActivity().findViewById<ExpressInfoItemView>(R.id.thanksFeeItemView)
                    .setContent(getContext().getString(R.string.express_fee, count.toString()))
            } else {
                getHostActivity().findViewById<ExpressInfoItemView>(R.id.thanksFeeItemView)
                    .setContent("")
            }
        }

        // Read only once at creation, so a later ConfigRepo change does not update this row.
        getHostActivity().findViewById<LinearLayout>(R.id.llValue).visibility =
            if (ConfigRepo.isValueEnabled()) View.VISIBLE else View.GONE
        getHostActivity().findViewById<TextView>(R.id.tvValueTips).text = ConfigRepo.valueTips()

        // Extras carry the current values, which are null where the view model has none yet.
        getHostActivity().findViewById<LinearLayout>(R.id.llValue).clicks().onEach {
            HelloRouter.build(getContext(), "/express/sender/support/value")
                .putExtra("param.real.value", viewModel.title.value)
                .putExtra("param.support.value", viewModel.subtitle.value)
                .putExtra("param.value.tip", viewModel.hint.value)
                .activityRequestCode(19)
                .start()
        }.launchIn(lifecycleScope)

        // A title that is null or not a positive integer, such as "0" or "abc", hides the icon and
        // amount and restores the configured tip. A title of "500" shows the tip with its
        // formatted amount.
        combineLiveData(viewModel.title, viewModel.subtitle) { title, subtitle ->
            if (title.toIntOrDefault(0) > 0) {
                getHostActivity().findViewById<ImageView>(R.id.ivValue).show()
                getHostActivity().findViewById<TextView>(R.id.tvValueTips).text =
                    "最多可赔付${title?.formatAmount()}元"
                getHostActivity().findViewById<TextView>(R.id.tvValue).show()
                getHostActivity().findViewById<TextView>(R.id.tvValue).text =
                    "${subtitle?.formatAmount()}元"
            } else {
                getHostActivity().findViewById<ImageView>(R.id.ivValue).hide()
                getHostActivity().findViewById<TextView>(R.id.tvValue).hide()
                getHostActivity().findViewById<TextView>(R.id.tvValueTips).text =
                    ConfigRepo.valueTips()
            }
        }.observe(this) {
        }
    }


}
