package com.cytavel.middleware.tablibrary.entity

/** How a bottom tab shows its marketing content: a picture (or lottie), a red point, or a text bubble. */
enum class ShowTypeEnum {
    PICTURE, RED_POINT, BUBBLE
}
