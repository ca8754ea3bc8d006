/*
 * String action names for market and remind actions, each paired with its reverse.
 */
package com.cytavel.homepage

object HomePageConstant {
    const val MARKET_ACTION = "MARKET_ACTION"
    const val MARKET_REVERT_ACTION = "MARKET_REVERT_ACTION"

    const val REMIND_ACTION = "REMIND_ACTION"
    const val NO_REMIND_ACTION = "NO_REMIND_ACTION"
}
