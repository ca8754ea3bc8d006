package com.cytavel.userbundle.business.login.swipecaptcha.view

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jingyao.freight.R

/**
 * The dialog that holds the swipe check (view id swipeCaptchaView); its host fills in the pictures
 * and callbacks once the dialog has started.
 */
class SwipeCaptchaDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AppCompatDialog(requireContext())
        dialog.setContentView(R.layout.user_dialog_swipe_captcha)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }

    companion object {
        const val TAG = "SwipeCaptchaDialogFragment"
    }
}
