package com.cytavel.platform.scan.kernal.bean

/** A scanned code the app places itself: its [type] (the query name of the code link), the code and its route. */
class ScanBean(private val type: String, private val code: String?) {

    private var route: String? = null

    fun withRoute(route: String): ScanBean = apply { this.route = route }

    fun getType(): String = type

    fun getCode(): String? = code

    fun getRoute(): String = route ?: ""

    override fun toString(): String = "ScanBean(type=$type, code=$code, route=$route)"
}
