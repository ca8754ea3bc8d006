package com.cytavel.adapter.compose.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder for a ready-made view; WrapAdapter never binds it.
 */
open class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view)
