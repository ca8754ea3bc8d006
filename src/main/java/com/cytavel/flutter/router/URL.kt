package com.cytavel.flutter.router

/** A route of [FRouter]: the handler's name and the parameters for the page. */
class URL(val name: String, val params: MutableMap<String, Any> = mutableMapOf())
