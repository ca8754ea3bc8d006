/*
 * Holds the freight main page state, which is cached per user as JSON.
 */
package com.cytavel.freight.ui.main.ui.state

import com.cytavel.mvi.core.UIState

data class FreightMainUIState(
    val driverCertificationStatus: Boolean = false,
    val selection: Int = 0,
    val jumpUrl: String? = null
) : UIState
