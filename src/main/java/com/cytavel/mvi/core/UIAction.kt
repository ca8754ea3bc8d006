package com.cytavel.mvi.core

/**
 * Marker of an action a page sends to its view model.
 */
interface UIAction
