package com.cytavel.balance.business.withdrawal.model.entity

class VerifyUserInfoResultInfo {
    var verifyResult: Boolean = false
    var errorMsg: String = ""
}
