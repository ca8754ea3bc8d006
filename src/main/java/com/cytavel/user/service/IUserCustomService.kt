package com.cytavel.user.service

import android.content.Context

/** The customer-service entry: opens the service page of a business (by its type) about an order. */
interface IUserCustomService {
    fun openCustomService(context: Context, type: Int, params: Map<String, String>)
}
