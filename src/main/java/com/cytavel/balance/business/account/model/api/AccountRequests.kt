package com.cytavel.balance.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Binds a payout account (Alipay or bank card) to the user. */
@ActionValue("user.account.bindCard")
class BindCardRequest(
    var userGuid: String? = null,
    var account: String? = null,
    var bindingCardType: String? = null,
    var aliAuthCode: String? = null,
    var verifyId: String? = null,
    var authScene: String? = null
) : BaseApiModel()

/** The account types that can be added (Alipay, bank card). */
@ActionValue("user.account.getAddAccountList")
class GetAccountTypeListRequest : BaseApiModel()

/** The payout accounts bound for a scene ("balanceWithdraw", "redEnvelopeWithdraw"). */
@ActionValue("user.account.getBindAccountChannelList")
class GetBindAccountChannelListRequest(
    var userGuid: String? = null,
    var scene: String? = null
) : BaseApiModel()

/** The real name and ID number that payout accounts must belong to. */
@ActionValue("user.account.getBindingCardAccountInfo")
class GetAccountBindCardInfoRequest(var userGuid: String? = null) : BaseApiModel()

/** Removes a bound payout account. */
@ActionValue("user.account.deleteAccount")
class DeleteAccountRequest : BaseApiModel() {
    var cardGuid: String? = null
    var guid: String? = null
}

/** Checks an Alipay account before its authorization; answers the auth parameters. */
@ActionValue("user.account.bindAliPayPreVerify")
class BindAliPayPreVerifyRequest(
    var userGuid: String? = null,
    var account: String? = null,
    var name: String? = null
) : BaseApiModel()

/** Withdraws red-packet money to a payout account. */
@ActionValue("user.account.redEnvelopeWithdraw")
class RedEnvelopeWithdrawRequest(
    var amount: String? = null,
    var cardGuid: String? = null
) : BaseApiModel()
