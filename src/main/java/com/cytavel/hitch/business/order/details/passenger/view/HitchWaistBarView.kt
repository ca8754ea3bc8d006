package com.cytavel.hitch.business.order.details.passenger.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import android.widget.ViewFlipper
import com.cytavel.hitch.business.model.details.model.entity.PerceptionItem
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicle.ui.richtext.RichText

/** The notes at the waist of the passenger's detail page, turning over one after another. */
class HitchWaistBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {

    private var layoutChangedCallback: (() -> Unit)? = null
    private var reLoadDataCallback: (() -> Unit)? = null

    /** Told each time [setData] has rebuilt the notes (the bar's height may have changed). */
    fun setLayoutChangedCallback(callback: () -> Unit) {
        layoutChangedCallback = callback
    }

    /** Told when a note's link is opened, since acting on it may change the order. */
    fun setReLoadDataCallback(callback: () -> Unit) {
        reLoadDataCallback = callback
    }

    fun setData(items: List<PerceptionItem?>) {
        stopFlipping()
        removeAllViews()
        items.filterNotNull().forEach { item ->
            addView(TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                text = RichText.build((item.content ?: emptyList()).map { RichText.Content(it.text, it.color, it.fontSize.toInt()) })
                item.linkUrl?.takeIf { it.isNotEmpty() }?.let { url -> setOnClickListener {
                    HitchWebStarter.start(context, url)
                    reLoadDataCallback?.invoke()
                } }
            })
        }
        if (childCount > 1) startFlipping()
        layoutChangedCallback?.invoke()
    }
}
