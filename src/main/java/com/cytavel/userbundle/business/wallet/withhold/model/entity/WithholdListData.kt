package com.cytavel.userbundle.business.wallet.withhold.model.entity

class WithholdListData {
    var list: List<Withhold>? = null
}
