package com.cytavel.userbundle.remote.service.pay

import android.app.Activity
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.user.service.services.pay.IPayService

class UserPayServiceImpl : IPayService {
    override fun signBalanceWithhold(activity: Activity, actionOrigin: String, onResult: (Boolean, String?) -> Unit) {
        HelloAllPay.balanceSign(activity, actionOrigin, object : OnSignResultListener {
            override fun onSuccess() = onResult(true, null)
            override fun onFail(errorCode: Int, errorDesc: String?) = onResult(false, errorDesc)
        })
    }
}
