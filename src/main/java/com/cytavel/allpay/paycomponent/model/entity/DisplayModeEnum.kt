package com.cytavel.allpay.paycomponent.model.entity

/** How the cashier lists channels: all of them, or only the one used last time first (BRIEF). */
enum class DisplayModeEnum {
    NORMAL,
    BRIEF
}
