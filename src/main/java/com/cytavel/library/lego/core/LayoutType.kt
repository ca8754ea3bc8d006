package com.cytavel.library.lego.core

/**
 * How a card's items are laid out in the page's list.
 */
enum class LayoutType {
    /** One item after another. */
    LINEAR,
    /** A single item. */
    SIMPLE,
    /** Items that stay at the top while the list scrolls under them. */
    STICKY
}
