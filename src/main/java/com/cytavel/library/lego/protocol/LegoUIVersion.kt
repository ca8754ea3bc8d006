package com.cytavel.library.lego.protocol

/**
 * The UI generation a module is drawn in.
 */
enum class LegoUIVersion(val version: String) {
    VERSION_1("1.0"),
    VERSION_2("2.0")
}
