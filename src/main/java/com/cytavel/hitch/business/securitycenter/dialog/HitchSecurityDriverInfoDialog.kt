package com.cytavel.hitch.business.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.model.driver.entity.HitchDriverPageInfo
import com.cytavel.hitch.business.securitycenter.adapter.HitchSecurityDriverCertAdapter
import com.cytavel.hitch.business.securitycenter.model.entity.DriverCertEntity
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/** The driver of the order and their certificates (arguments "driverInfo" and "certList"). */
class HitchSecurityDriverInfoDialog : HitchBaseDialog() {

    val isShowing: Boolean get() = dialog?.isShowing == true

    override fun getContentViewId(): Int = R.layout.hitch_dialog_security_driver_info

    override fun useBottomSheet(): Boolean = true

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val driverInfo = arguments?.getParcelable<HitchDriverPageInfo>("driverInfo")
        val certList = arguments?.getParcelableArrayList<DriverCertEntity>("certList").orEmpty()
        view.findViewById<TextView>(R.id.tvName).text = driverInfo?.userName
        view.findViewById<ImageView>(R.id.ivAvatar).loadAvatar(driverInfo?.imgUrl.orEmpty(), 0)
        view.findViewById<RecyclerView>(R.id.rvCert).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = HitchSecurityDriverCertAdapter().also { it.setNewData(certList) }
        }
        view.findViewById<View>(R.id.ivClose).setOnClickListener { dismiss() }
    }
}
