package com.cytavel.atlas.business.receiver.model.entity;

import java.io.Serializable;

/** A coupon push of the TCP channel (code 5001 in a 1005 notify). */
public class CouponMessage implements Serializable {

    /** The push body: its code and the message to show. */
    public static class CouponMessageBody implements Serializable {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
