package com.cytavel.user.service.services.pay

import android.app.Activity

/** The user's balance auto-debit, for other modules. */
interface IPayService {
    fun signBalanceWithhold(activity: Activity, actionOrigin: String, onResult: (Boolean, String?) -> Unit)
}
