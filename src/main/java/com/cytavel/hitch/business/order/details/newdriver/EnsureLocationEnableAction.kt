/*
 * Acts as a callable action that reports a record to the server through the fragment and writes a
 * flag under the require-location-record dialog key in the local sp store. Only when not every
 * native location permission is granted does it pass a ShowRecordDialogAction for the dialog to
 * runDelayed.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchRequireLocationRecordDialog
import com.cytavel.hitchplatform.utils.runDelayed

/** [复合操作]:
 * 1.上传服务器记录
 * 2.然后写入本地sp标记
 * 3.未获取到全部定位权限时, 延迟执行弹框的后续操作
 */
internal class EnsureLocationEnableAction(
    private val fragment: HitchDriverOrderDetailPreFragment,
    private val nativeAllAuthority: Boolean,
    private val dialog: HitchRequireLocationRecordDialog,
) : () -> Unit {
    override fun invoke() {
        val journeyId = fragment.presenter.driverMatchInfo?.matchOrder?.journeyId ?: ""
        fragment.uploadRecordAuth(1, 1, journeyId)
        // The flag is written only while the fragment has an activity, and the upload has already
        // run either way.
        fragment.activity?.let {
            HitchSPConfig.getCreateSpHandle(it)
                .put(HitchSPConfig.requireLocationRecordDialogKey(), 1)
        }
        if (!nativeAllAuthority)
            runDelayed(action = ShowRecordDialogAction(dialog))
    }
}
