/*
 * Fetches recovery info on the IO dispatcher, then picks which dialog to show on the presenter's
 * activity. A null response, an unsuccessful one or one without data ends the call with nothing
 * shown. When checkRecoverStatus returns false, the detail dialog is shown whatever the status.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImpl
import com.cytavel.hitch.business.main.driver.presenter.fetchRecoverInfo
import com.cytavel.hitch.business.main.driver.presenter.showRecoverDetailDialog
import com.cytavel.hitch.business.main.driver.presenter.showRecoverDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HitchDriverSuccessPresenterImpl.getRecoverInfo(msg: String) {
    val response = withContext(Dispatchers.IO) {
        fetchRecoverInfo(msg)
    } ?: return
    if (!response.isSuccess()) return
    val infoEntity = response.data ?: return
    // Checked only after a usable response, so failed fetches skip it.
    val needRecover = withContext(Dispatchers.IO) {
        checkRecoverStatus()
    }
    if (needRecover) {
        // When recovery is needed but the status differs, no dialog appears.
        if (infoEntity.currStatus == 10) {
            (context as? AppCompatActivity)?.let {
                // Waits until the activity is resumed, and shows nothing if context is not an
                // AppCompatActivity.
                it.lifecycleScope.launchWhenResumed {
                    showRecoverDialog(it, infoEntity)
                }
            }
        }
    } else {
        (context as? AppCompatActivity)?.let {
            it.lifecycleScope.launchWhenResumed {
                showRecoverDetailDialog(it, infoEntity)
            }
        }
    }
}
