package com.cytavel.freight.order.after.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.freight.order.after.model.FreightSelfOperationModel
import com.cytavel.freight.order.after.model.SelfOperationEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.jingyao.freight.R

class FreightSelfOperationView : LinearLayout {
    companion object {
        const val TAG_PHONE = "tag_phone"
        const val TAG_IM = "tag_im"
    }

    private var freightOperationCallback: FreightOperationCallback? = null

    interface FreightOperationCallback {
        fun showCancelOrder()
        fun showPhone()
        fun showIm(url: String)

        fun showUrl(url: String?, ubtType: Int)

        fun showTipsCallback(view: View, entity: SelfOperationEntity)
        fun clickCancelOrder()
        fun clickPhone()
        fun clickIm(url: String)
        fun clickUrl(url: String?, ubtType: Int)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.freight_self_operation_view, this)
    }

    fun loadView(
        model: FreightSelfOperationModel,
        callback: FreightOperationCallback? = null
    ) {
        freightOperationCallback = callback
        val context = context ?: return
        // More than one entry uses the vertical item layout. Zero or one entry uses the horizontal
        // one.
        val layoutRes =
            if (model.operationMap.size > 1) R.layout.freight_self_operation_item_vertical_view
            else R.layout.freight_self_operation_item_horizontal_view

        model.operationMap.forEach {
            // attachToRoot is false, so the child takes the weighted LayoutParams given to addView
            // below.
            val view = LayoutInflater.from(context).inflate(layoutRes, this, false)
            view.findViewById<ImageView>(R.id.operationPhoto)?.let { imageView ->
                Glide.with(context).load(it.iconUrl).into(imageView)
            }

            it.text?.let { textView ->
                view.findViewById<RichTextView>(R.id.operationTitle)?.setRichText(textView, null)
            }

            // Tags let updateUnReadNum find the phone and IM entries
            when (it.type) {
                1 -> {
                    view.tag = TAG_PHONE
                }
                3 -> {
                    view.tag = TAG_IM
                }
            }

            // Clicks are routed by entry type, and any other type does nothing. Type 3 turns a
            // null jumpUrl into "", while type 0 passes null through.
            view.findViewById<View>(R.id.operationParentView)?.setOnClickListener { _ ->
                when (it.type) {
                    2 -> {
                        freightOperationCallback?.clickCancelOrder()
                    }

                    1 -> {
                        freightOperationCallback?.clickPhone()
                    }

                    3 -> {
                        freightOperationCallback?.clickIm(it.jumpUrl ?: "")
                    }

                    0 -> {
                        freightOperationCallback?.clickUrl(it.jumpUrl, it.ubtType)
                    }
                }
            }


            // The show callbacks fire once per entry while the view loads, before the child is
            // attached to operationParent.
            when (it.type) {
                2 -> {
                    freightOperationCallback?.showCancelOrder()
                }

                1 -> {
                    freightOperationCallback?.showPhone()
                }

                3 -> {
                    freightOperationCallback?.showIm(it.jumpUrl ?: "")
                }

                0 -> {
                    freightOperationCallback?.showUrl(it.jumpUrl, it.ubtType)
                }
            }

            val layerView = findViewById<LinearLayout>(R.id.operationParent)!!
            // Weight 1f with WRAP_CONTENT makes every child share operationParent's free space
            // equally.
            val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1f
            )
            layoutParams.gravity = Gravity.CENTER
            layerView.addView(view, layoutParams)

            // This uses the callback parameter, the same object stored in freightOperationCallback
            // above.
            callback?.showTipsCallback(view,it)
        }
    }

    private fun <T : View> getParentViewType(): T? {
        return null
    }

    fun updateUnReadNum(type: Int, unReadNum: Int = 0) {
        try {
            // This type has its own coding: 1 selects the IM entry, and every other value selects
            // the phone entry.
            val tag = if (type == 1) TAG_IM else TAG_PHONE
            val layerView = findViewById<LinearLayout>(R.id.operationParent)!!

            layerView?.let { layout ->
                var unReadView: View? = null
                // The first child whose tag matches wins. If no child matches, the badge is left
                // untouched.
                for (index in 0..layout.childCount - 1) {
                    val childView = layout.getChildAt(index)
                    if (childView.tag == tag) {
                        unReadView = childView
                        break
                    }
                }
                unReadView?.let {
                    // Zero or a negative count hides the badge with invisible, so it keeps its
                    // space.
                    if (unReadNum > 0) {
                        val unReadNumText = it.findViewById<TextView>(R.id.unReadNum)
                        unReadNumText?.visible()
                        // Counts over 99 are capped for display. For example, 120 shows "99+" and
                        // 7 shows "7".
                        val unReadNumString = if (unReadNum > 99) "99+" else unReadNum.toString()
                        it.findViewById<TextView>(R.id.unReadNum)?.text = unReadNumString
                    } else {
                        val unReadNumText = it.findViewById<TextView>(R.id.unReadNum)
                        unReadNumText?.invisible()
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

}
