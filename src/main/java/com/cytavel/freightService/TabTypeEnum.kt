package com.cytavel.freightService

/**
 * 货运底部tab的类型，名字即tab的tag
 */
enum class TabTypeEnum {
    HOME,
    ORDER,
    CHAT,
    ME
}
