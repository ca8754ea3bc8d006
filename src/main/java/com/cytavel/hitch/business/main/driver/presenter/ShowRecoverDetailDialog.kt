/*
 * Shows the payment recovery detail dialog for the given data on the activity's support fragment
 * manager, creating a new dialog instance on each call.
 */
package com.cytavel.hitch.business.main.driver.presenter

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.business.model.complain.model.entity.DriverPaymentRecoverEntity
import com.cytavel.hitch.business.order.dialog.DriverPaymentRecoverDetailDialog

internal fun showRecoverDetailDialog(
        activity: AppCompatActivity,
        data: DriverPaymentRecoverEntity) {
    DriverPaymentRecoverDetailDialog.newInstance(data).show(activity.supportFragmentManager)
}
