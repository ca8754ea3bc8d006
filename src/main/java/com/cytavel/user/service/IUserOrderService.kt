package com.cytavel.user.service

import android.content.Context

/** The user's orders, for other modules. */
interface IUserOrderService {
    /** Opens the order list. */
    fun openOrderPage(context: Context)

    /** A publish was refused because of the user's orders (e.g. one still unpaid). */
    fun onPublishBlocked(context: Context, isHitch: Boolean)
}
