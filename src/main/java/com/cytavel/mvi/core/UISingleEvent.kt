package com.cytavel.mvi.core

/**
 * Marker of a one-off event from a view model to its page (toast, navigation).
 */
interface UISingleEvent
