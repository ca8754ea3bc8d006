/*
 * Defines reusable property references, one for each of the four sub-states of
 * FreightAfterOrderDetailUIState. They are created once at file level so a single slice of the UI
 * state can be selected.
 */
package com.cytavel.freight.order.after

import com.cytavel.freight.order.after.status.FreightAfterOrderDetailUIState

// region 可复用的引用

internal val mapStatusRef = FreightAfterOrderDetailUIState::mapStatus
internal val topNavigationStatusRef = FreightAfterOrderDetailUIState::topNavigationStatus
internal val contentStateRef = FreightAfterOrderDetailUIState::contentState
internal val bottomStateRef = FreightAfterOrderDetailUIState::bottomState
