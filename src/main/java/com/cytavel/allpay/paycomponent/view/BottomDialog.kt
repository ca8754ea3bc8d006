package com.cytavel.allpay.paycomponent.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

/** A dialog at the bottom of the screen, as wide as the screen. */
class BottomDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    override fun setContentView(view: View) {
        super.setContentView(view)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun setContentView(layoutResID: Int) {
        setContentView(layoutInflater.inflate(layoutResID, null))
    }
}
