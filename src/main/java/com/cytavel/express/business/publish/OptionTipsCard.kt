/*
 * Fills the insurance section of the publish screen from ConfigRepo when the host activity is
 * created. It opens a web page whenever the insurance row is clicked.
 */
package com.cytavel.express.business.publish

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.express.business.publish.vm.OptionTipsViewModel
import com.cytavel.express.business.publish.vm.OptionTipsViewModelFactory
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.clicks
import com.jingyao.freight.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 用于控制发布订单页面的保险选项
 */
class OptionTipsCard constructor(activity: AppCompatActivity) : AssociateActivity(activity) {

    private val viewModel by lazy {
        ViewModelProvider(activity, OptionTipsViewModelFactory(activity))
                .get(OptionTipsViewModel::class.java)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        // Both texts are read once at creation, so later config changes are not shown until the
        // card is created again.
        getHostActivity().findViewById<TextView>(R.id.tvInsuranceTips).text = ConfigRepo.insuranceTips()
        getHostActivity().findViewById<TextView>(R.id.tvInsurance).text = ConfigRepo.insuranceInfo.insuranceText

        getHostActivity().findViewById<LinearLayout>(R.id.llInsurance).clicks()
                .onEach {
                    // Each click uses the configured insurance address when it is non-empty, and
                    // otherwise opens a fixed article page. Collection stops when the lifecycle
                    // scope ends.
                    HitchWebStarter.start(
                            getContext(),
                            if (ConfigRepo.insuranceInfo.insuranceUrl.isEmpty())
                                "https://m.app.example/ebike-h5/latest/article.html?guid=a5d11c180b304a369138629fc3a3f175"
                            else ConfigRepo.insuranceInfo.insuranceUrl)
                }
                .launchIn(lifecycleScope)
    }
}
