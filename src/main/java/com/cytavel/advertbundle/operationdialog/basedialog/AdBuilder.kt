package com.cytavel.advertbundle.operationdialog.basedialog

import android.content.Context

/** Builds one kind of operation dialog; [adDialogChangedListener] hears it show and close. */
abstract class AdBuilder(val context: Context) {

    var adDialogChangedListener: AdDialogChangedListener? = null

    fun setAdDialogChangedListener(listener: AdDialogChangedListener?): AdBuilder = apply {
        adDialogChangedListener = listener
    }

    abstract fun create(): ActionBaseDialog
}
