package com.teldatro.cti.receiver

/**
 * Tells the TCP receiver which push codes carry CTI events (registered as services of this interface): the codes of
 * every [addTcpCodes] less those of every [removeTcpCodes].
 */
interface ICTITcpCode {
    fun addTcpCodes(): Set<Int>

    fun removeTcpCodes(): Set<Int>
}
