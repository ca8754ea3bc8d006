package com.cytavel.unpaid

/** Told when the unpaid-order payment page closes. */
interface IPayDialogListener {
    fun onDismiss()
}
