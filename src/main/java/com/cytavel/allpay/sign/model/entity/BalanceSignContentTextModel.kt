package com.cytavel.allpay.sign.model.entity

/** A piece of the balance signing dialog's text, with its colour ("#RRGGBB") and weight. */
class BalanceSignContentTextModel {
    var text: String? = null
    var color: String? = null
    var bold: Boolean = false
}
