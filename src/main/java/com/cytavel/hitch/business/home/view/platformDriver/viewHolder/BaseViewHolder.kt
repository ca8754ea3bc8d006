package com.cytavel.hitch.business.home.view.platformDriver.viewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity

/** A row of the platform home's driver list: binds itself from the row's entity. */
abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun onBindViewHolder(entity: HitchMatchDriverEntity?, position: Int)
}
