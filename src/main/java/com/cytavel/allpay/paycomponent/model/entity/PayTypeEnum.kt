package com.cytavel.allpay.paycomponent.model.entity

/**
 * The pay channels the cashier knows, by the channel code the pay gateway uses.
 */
enum class PayTypeEnum(val channelCode: String, val channelName: String) {
    WECHAT_PAY("001", "微信支付"),
    ALI_PAY("002", "支付宝"),
    BALANCE_PAY("003", "余额"),
    ALL_BALANCE_PAY("004", "余额全额支付"),
    HUABEI_PAY("005", "花呗分期"),
    HUABEIPRE_PAY("006", "花呗先享"),
    ALI_NO_PWD_PAY("007", "支付宝免密支付"),
    WECHAT_NO_PWD_PAY("008", "微信免密支付"),
    WECHAT_MINI_PROGRAM("009", "微信小程序支付"),
    WECHAT_BAOFU_PAY("010", "微信支付(宝付)"),
    HUABEI_MONTH_PAY("011", "花呗月付"),
    HUABEI_AUTO_PAY("012", "花呗自动扣款"),
    CCB_RMB_PAY("013", "建行数字人民币"),
    CCB_BANK_PAY("014", "建设银行"),
    CMBC_BANK_PAY("015", "民生银行"),
    CMBC_BANK_INSTALLMENT_PAY("016", "民生银行分期"),
    BOC_BANK_PAY("017", "中国银行"),
    CMB_PAY("018", "招商银行"),
    ABC_BANK_PAY("019", "农业银行"),
    ABC_RMB_PAY("020", "农行数字人民币"),
    SPDB_PAY("021", "浦发银行"),
    CUQ_PAY("022", "云闪付");

    companion object {
        @JvmStatic
        fun of(channelCode: String?): PayTypeEnum? = values().firstOrNull { it.channelCode == channelCode }
    }
}
