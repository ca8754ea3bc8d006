/*
 * Shows the payment recovery dialog built from the given data on the activity's support fragment
 * manager, creating a new dialog instance on each call.
 */
package com.cytavel.hitch.business.main.driver.presenter

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.business.model.complain.model.entity.DriverPaymentRecoverEntity
import com.cytavel.hitch.business.order.dialog.DriverPaymentRecoverDialog

internal fun showRecoverDialog(
        activity: AppCompatActivity,
        data: DriverPaymentRecoverEntity) {
    val dialog = DriverPaymentRecoverDialog.newInstance(data)
    dialog.show(activity.supportFragmentManager)
}
