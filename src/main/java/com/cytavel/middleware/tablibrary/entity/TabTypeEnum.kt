package com.cytavel.middleware.tablibrary.entity

/** The tab types that the server's tab configuration names. */
enum class TabTypeEnum {
    HOME, MEDIA, WALLET, ME, DRIVER
}
