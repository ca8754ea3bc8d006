package com.cytavel.allpay.init

import android.content.Context
import android.view.View

/** Gives the pay success page a business's own view (e.g. an offer), and takes it back. */
interface ICrossViewHolder {
    fun createCrossView(context: Context, pageKey: String, realPayInfo: Map<String, Any?>?): View?

    fun destroyCrossView(pageKey: String)
}
