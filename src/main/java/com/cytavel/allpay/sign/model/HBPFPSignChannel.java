package com.cytavel.allpay.sign.model;

/** The channels a pay-first-pay-later (credit) signing can go through. */
public enum HBPFPSignChannel {
    ALIPAY("ALIPAY"),
    WECHAT_SCORE("WECHAT_SCORE");

    private final String type;

    HBPFPSignChannel(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
