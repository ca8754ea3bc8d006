/*
 * Gives the CTI receiver the TCP codes to add (only 9998) and none to remove, and exposes the
 * singleton through a router provider method.
 */
package com.cytavel.freight.tcp

import com.sankuai.waimai.router.annotation.RouterProvider
import com.teldatro.cti.receiver.ICTITcpCode
import kotlin.jvm.JvmStatic

@Suppress("unused")
object FreightCTITcpCode : ICTITcpCode {
    @JvmStatic
    @RouterProvider
    fun provider(): FreightCTITcpCode {
        return this
    }

    override fun addTcpCodes(): Set<Int> {
        return setOf(9998)
    }

    override fun removeTcpCodes(): Set<Int> {
        return emptySet()
    }

}
