package com.cytavel.library.lego.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder for a ready-made view.
 */
open class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view)
