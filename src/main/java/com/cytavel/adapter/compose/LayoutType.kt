package com.cytavel.adapter.compose

/**
 * The section layouts a composed view can ask for; LayoutEntity builds the vlayout helper for each.
 */
enum class LayoutType {
    LINEAR,
    GRID,
    STICKY,
    HEADER_GRID,
    IMAGE_LINEAR,
    SIMPLE
}
