package com.cytavel.mvi.core

/**
 * Marker of a page's state, rendered as a whole.
 */
interface UIState
