package com.cytavel.adapter.compose.constant

/**
 * Visual style a composed home view is drawn in.
 */
enum class HomeViewStyleEnum {
    HomepageStyleDefault,
    HomepageStyle3_0
}
