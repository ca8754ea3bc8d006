/*
 * Inflates the "check more" panel into this LinearLayout and wires its four text entries to a
 * ViewClick callback supplied by the host. Each click first calls preventDoubleClick on the tapped
 * view, then forwards to viewClick if one is set. Until the host assigns it, the add-card,
 * feedback and shortcut entries do nothing. Contact customer service is the exception: after
 * notifying the callback, it also opens TransitFAQActivity and reports a click event itself.
 */
package com.cytavel.transitcode.business.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.transitcode.business.faq.TransitFAQActivity
import com.cytavel.transitcode.ubt.TransitClickEventValue
import com.cytavel.transitcode.ubt.TransitUbt
import com.cytavel.transitcode.utils.preventDoubleClick
import com.jingyao.freight.R

class TransitCheckMoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    :LinearLayout(context,attrs,defStyleAttr) {

    /**
     * Nullable and set from outside after construction. Every handler reaches it through ?.apply,
     * so a missing listener never raises an error.
     */
    var viewClick : ViewClick? = null

    init {
        // Inflation must come before initView, because findViewById finds the entries only after
        // the layout is attached to this view.
        View.inflate(context,R.layout.transit_layout_check_more,this)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tvContactCs).setOnClickListener {view ->
            view.preventDoubleClick()
            viewClick?.apply {
                onClickContactCs()
            }
            TransitFAQActivity.start(context)
            TransitUbt.onEvent(context, TransitClickEventValue.getCodeContactCustomer())
        }

        findViewById<TextView>(R.id.tvAddNewCard).setOnClickListener {view ->
            view.preventDoubleClick()
            viewClick?.apply {
                onClickAddNewCard()
            }
        }

        findViewById<TextView>(R.id.tvFeedback).setOnClickListener { view ->
            view.preventDoubleClick()
            viewClick?.apply {
                onFeedback()
            }
        }

        findViewById<TextView>(R.id.tvAddShortCut).setOnClickListener { view ->
            view.preventDoubleClick()
            viewClick?.apply {
                onClickAddShortCut()
            }
        }
    }

    interface ViewClick{
        fun onClickContactCs()

        fun onClickAddNewCard()

        fun onFeedback()

        fun onClickAddShortCut()
    }
}
