package com.cytavel.ui.model.entity

/** The app's own fonts, with their file under assets/fonts. */
enum class TypefacesType(val fontFile: String) {
    DIN_ALTERNATE("fonts/DIN_Alternate_Bold.ttf")
}
