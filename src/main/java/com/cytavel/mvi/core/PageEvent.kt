package com.cytavel.mvi.core

/**
 * Marker of an event shared between the parts of one page through a PageEventDispatcher.
 */
interface PageEvent
