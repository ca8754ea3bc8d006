/*
 * Checks whether a pin code from the clipboard, or the install channel, matches a server record,
 * and if so shows a PinCodeDialog. checkPinCode decides whether the channel is sent, then launches
 * checkPinCodeDiffWays on the lazy coroutine. That method stores the built dialog in the dialog
 * field, which show and dismiss read later. On a restart it shows the dialog directly; otherwise
 * it registers this delegate as a PriorityDialogTask and finishes the task when the dialog is
 * dismissed.
 */
package com.cytavel.userbundle.business.clip

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.support.dialogpriority.DialogPriorityShowUtil
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.IUserLoadAdvertService
import com.cytavel.userbundle.business.clip.api.PincodeService
import com.cytavel.userbundle.business.clip.model.MatchModelApi
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.remote.LoadAdvertServiceImpl

import kotlinx.coroutines.launch

class PinCodeDelegate(val context: AppCompatActivity) : PriorityDialogTask {
    var dialog: PinCodeDialog? = null
    /**
     * Compared with AppState's top activity name in isTopActivity.
     */
    val contextClassName = context.javaClass.name

    /**
     * Showing is wrapped in a Runnable: it runs at once if the advert has loaded, otherwise it is
     * queued on the advert service; if that service is missing, nothing is shown. A null dialog
     * makes the Runnable a no-op.
     */
    override fun show() {
        try {
            val run = Runnable {
                dialog?.run {
                    this.show(this@PinCodeDelegate.context.supportFragmentManager, "PinCodeDialog")
                }
            }
            if (LoadAdvertServiceImpl.isHasLoadAdvert()) {
                run.run()
            } else {
                val service: IUserLoadAdvertService? =
                    HelloRouter.getService(IUserLoadAdvertService::class.java)
                service?.addQueue(run)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        /**
         * Priority under which this task is added to DialogPriorityShowUtil.
         */
        const val PRIORITY = 2070
    }

    fun onTaskShown() {
    }

    val coroutine: CoroutineSupport by lazy {
        CoroutineSupport()
    }
    private val exceptionKey = "pin_code_check_exception"

    fun checkPinCode(isRestart: Boolean) {
        // On a restart, the check runs only while this activity is on top.
        if (isRestart) {
            if (!isTopActivity())
                return
        }
        try {
            // The channel is sent only while this flag is true, and the flag is then cleared: the
            // first check sends AppUtils.getChannel, and later checks send null.
            if (SPHandle.getInstance(context, "sp_hello_bike_app")
                    .getBoolean("APP_FIRST_OPEN_CHECK_PIN_CODE", false)
            ) {
                SPHandle.getInstance(context, "sp_hello_bike_app")
                    .putBoolean("APP_FIRST_OPEN_CHECK_PIN_CODE", false)
                checkPinCodeDiffWays(AppUtils.getChannel(context), isRestart)
            } else {
                checkPinCodeDiffWays(null, isRestart)
            }
        } catch (e: Exception) {
            HiUBT.getInstance().track(
                CustomUbtEvent(
                    e.message,
                    exceptionKey
                )
            )
        }
    }

    private fun checkPinCodeDiffWays(channelId: String?, isRestart: Boolean) {
        coroutine.launch {
            val token = ClipHelper.getClipContent(context)
            try {
                // When both the token and the channel are null or empty, no request is made.
                if (!token.isNullOrEmpty() || !channelId.isNullOrEmpty()) {
                    val matchModelApi = MatchModelApi(
                        token,
                        channelId
                    )
                    val matchCall = UserNetClient.createService(PincodeService::class.java)
                        .matchPinCode(matchModelApi)
                    val result = matchCall.await()
                    // A result that is not a success is dropped; a success with null data makes
                    // the !! throw, and the catch below reports it under exceptionKey.
                    if (result.isSuccess) {
                        val entity = result.data!!
                        dialog = PinCodeDialog.newInstance(entity)
                        // The restart path skips the priority queue; the normal path finishes the
                        // task on dismiss so the queue can move on.
                        if (isRestart) {
                            show()
                        } else {
                            dialog?.setOnDismissCallback {
                                DialogPriorityShowUtil.finishTask(this@PinCodeDelegate)
                            }
                            DialogPriorityShowUtil.addTask(
                                context,
                                PRIORITY, this@PinCodeDelegate)
                        }
                    }
                }
            } catch (e: Exception) {
                HiUBT.getInstance().track(
                    CustomUbtEvent(
                        e.message,
                        exceptionKey
                    )
                )
                e.printStackTrace()
            }
        }
    }

    private fun isTopActivity() = AppState.getInstance().topActivity == contextClassName

    fun cancelCoroutine() {
        coroutine.destroy()
    }

    fun resumeCoroutine() {
        coroutine.resume()
    }


    /**
     * dismissAllowingStateLoss lets dismissal proceed even after the activity has saved its state.
     */
    override fun dismiss() {
        try {
            dialog?.dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
