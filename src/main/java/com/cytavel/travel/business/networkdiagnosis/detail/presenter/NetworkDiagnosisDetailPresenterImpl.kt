/*
 * Runs a set of network checks and reports each result to the view as text. runDiagnosis first
 * reads the phone-state permission and a stored consent flag. If the intent has extras, it starts
 * separate NetToolkit requests for ping, DNS server, outside IP and ISP, local DNS, and a lookup
 * of diagnoseHost. Each request writes its value, or an empty string on error, through its own
 * setter, so results can arrive in any order. Only with both permission and consent does it also
 * read the local IP and run the full diagnose, whose output is only tracked as an event.
 */
package com.cytavel.travel.business.networkdiagnosis.detail.presenter

import android.Manifest
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.enviroment.BackendSetting
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.utils.NetworkUtil
import com.cytavel.nettoolkit.NetToolkit
import com.cytavel.nettoolkit.entity.NetDiagnose
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.publicbundle.utils.SystemUtils
import com.cytavel.publicbundle.utils.VersionUtils
import com.cytavel.travel.ubt.NetworkDiagnosisEvent
import com.cytavel.travel.utils.TravelUtils
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission
import io.reactivex.functions.Consumer

class NetworkDiagnosisDetailPresenterImpl(context: Context,
                                          val view: NetworkDiagnosisDetailPresenter.View)
    :AbstractPresenter(context, view), NetworkDiagnosisDetailPresenter {

    /**
     * The public host the checks ping and resolve, reached through the app's backend setting (so on this machine).
     */
    private val diagnoseHost: String = TravelUtils.getHost(BackendSetting.resolve("https://www.baidu.com"))

    /**
     * Records the page view when the presenter is constructed, which happens on the activity's
     * first access in init().
     */
    init {
        UbtUtil.addPlatformPageView("APP_出行_检查网络说明_网络诊断详情页")
    }

    /**
     * Compares the operator name with three localized provider strings and returns the matching
     * display name. When nothing matches, the else branch leaves run early, so the result stays
     * empty; a null operator name also gives an empty string.
     */
    private fun getCarrierName(context: Context): String {
        var carrierName = ""
        val networkOperatorName = NetworkUtil.getOperatorName(context)
        networkOperatorName?.run {
            carrierName = when (this) {
                getString(R.string.network_diagnosis_detail_service_provider_cmcc) -> getString(R.string.network_diagnosis_detail_cmcc)
                getString(R.string.network_diagnosis_detail_service_provider_cucc) -> getString(R.string.network_diagnosis_detail_cucc)
                getString(R.string.network_diagnosis_detail_service_provider_ctcc) -> getString(R.string.network_diagnosis_detail_ctcc)
                else -> return@run
            }
        }
        return carrierName
    }

    override fun runDiagnosis(intent: Intent) {
        val bundle = intent.extras
        val spUtil = context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        val hasPhoneStatePermission = AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
        // A missing key counts as no consent.
        val isAgreePrivacyAuth = spUtil.getBoolean("sp_is_user_agree_privacy", false)
        // The bundle's contents are never read. A null bundle skips every check and leaves all
        // fields unset.
        bundle?.run {
            NetworkUtil.getNetWorkTypeString(context).run {
                view.setNetworkStatus(this)
            }
            NetToolkit.ping(diagnoseHost)
                    .`as`(autoDispose())
                    .subscribe(Consumer {
                        // Success needs at least two entries in the result, so an empty or
                        // one-item list shows the fail text.
                        val pingStatus = it.isNotEmpty() && it.size > 1
                        view.setPing(getString(if (pingStatus) R.string.network_diagnosis_detail_ping_success else R.string.network_diagnosis_detail_ping_fail))
                    }, Consumer { view.setPing("") })
            NetToolkit.getDnsServerIp(context)
                    .`as`(autoDispose())
                    .subscribe(Consumer {
                        view.setDnsServerIp(EmptyUtils.checkString(it))
                    }, Consumer { view.setDnsServerIp("") })
            // Both fields come from the same response, and an error clears both of them.
            NetToolkit.getOutIp()
                    .`as`(autoDispose())
                    .subscribe(Consumer {
                        view.setNetIp(EmptyUtils.checkString(it?.ip))
                        view.setIsp(EmptyUtils.checkString(it?.isp))
                    }, Consumer {
                        view.setNetIp("")
                        view.setIsp("")
                    })
            NetToolkit.getLocalDns()
                    .`as`(autoDispose())
                    .subscribe(Consumer {
                        // An empty list shows empty text. Otherwise the entries are joined one per
                        // line, so [a, b] becomes "a\nb".
                        view.setLocalDns(if (it.isNotEmpty()) it.joinLines() else "")
                    }, Consumer { view.setLocalDns("") })
            // Without both permission and consent, the local IP is never requested and the field
            // is cleared at once.
            if (hasPhoneStatePermission && isAgreePrivacyAuth) {
                NetToolkit.getLocalIp(context)
                        .`as`(autoDispose())
                        .subscribe(Consumer { view.setLocalIp(EmptyUtils.checkString(it)) }, Consumer { view.setLocalIp("") })
            } else {
                view.setLocalIp("")
            }
            NetToolkit.resolveDns(diagnoseHost)
                    .`as`(autoDispose())
                    .subscribe(Consumer {
                        view.setDnsResult(it.joinLines())
                    }, Consumer { view.setDnsResult("") })
            // Uses the same permission-and-consent check. The operator name is passed twice: raw
            // as imsi, and mapped through getCarrierName.
            if (hasPhoneStatePermission && isAgreePrivacyAuth) {
                //ubt数据
                val appId = context.packageName
                val appVersion = AppUtils.getAppVersion(context)
                val platform = VersionUtils.getPlatformVersion(context)
                val uid = EmptyUtils.checkString(DBAccessor.getInstance().userAccessor.userId)
                val network = SystemUtils.getNetworkState(context)
                val imsi = EmptyUtils.checkString(NetworkUtil.getOperatorName(context))
                NetToolkit.diagnose(context, appId, appVersion, platform, uid, network, diagnoseHost,
                        "", "CN", imsi, getCarrierName(context))
                        .`as`(autoDispose()).subscribe(DiagnoseEventConsumer.instance, ErrorIgnoringConsumer.instance)
            }
        }
    }

    /**
     * Puts a newline only between items, so there is no trailing newline, and an empty list gives
     * an empty string.
     */
    private fun List<String>.joinLines(): String {
        val builder = StringBuffer()
        forEachIndexed { index, item ->
            builder.append(item)
            if (index != this.lastIndex) {
                builder.append("\n")
            }
        }
        return builder.toString()
    }

    /**
     * Supplying an error consumer keeps RxJava from treating a diagnose failure as unhandled. This
     * consumer simply discards the failure.
     */
    private class ErrorIgnoringConsumer: Consumer<Throwable> {

        companion object {
            val instance = ErrorIgnoringConsumer()
        }

        override fun accept(t: Throwable?) {}

    }

    /**
     * Ignores the diagnose contents and records one NetworkDiagnosisEvent for each emitted result.
     */
    private class DiagnoseEventConsumer: Consumer<NetDiagnose> {

        companion object {
            val instance = DiagnoseEventConsumer()
        }

        override fun accept(t: NetDiagnose) {
            HiUBT.getInstance()
                    .track(NetworkDiagnosisEvent())
        }

    }

}
