/*
 * Result of a submitted withdrawal; both fields are nullable and default to empty strings.
 */
package com.cytavel.balance.business.cash.model

data class WithdrawSuccessInfo(

        /**
         * 后台 付款进度
         */
        val auditInfo: String? = "",

        /**
         * 后台 付款进度地址
         */
        val auditURL: String? = "")
