/*
 * Builds one RichTextView per item and, as an Observable, tells one attached marquee view when the
 * items change. The view registers through attachedToMarqueeView; setData then stores the list,
 * creates the views and sends COMMAND_UPDATE_DATA only if a view is attached.
 */
package com.cytavel.freight.view.flipper

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.cytavel.freight.web.FreightWebStarter
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.jingyao.freight.R
import java.util.Observable

class FreightMarqueeFactory(
    var context: Context,
    var clickAction: (FreightAidHelperInfo) -> Unit
) : Observable() {

    var mMarqueeView: FreightMarqueeView? = null

    var mViews: ArrayList<TextView> = ArrayList()
    private var dataList: List<FreightAidHelperInfo> = emptyList()

    val data: List<FreightAidHelperInfo>
        get() = dataList

    val marqueeViews: List<TextView>
        get() = mViews

    companion object {
        const val COMMAND_UPDATE_DATA = "UPDATE_DATA"
    }

    /**
     * Tapping a link reports the item to clickAction, then opens the link's URL, or an empty
     * string when the link is null.
     */
    private fun generateMarqueeItemView(data: FreightAidHelperInfo): TextView {
        val richTextView = RichTextView(context)
        richTextView.setRichText(data.aidText, null) { _, url ->
            clickAction.invoke(data)
            FreightWebStarter.openUrl(context, url?.textLinkUrl ?: "")
        }
        // A non-empty aidUrl only adds a trailing arrow drawable, padded 18 px from the text;
        // navigation uses the link URL instead.
        if (!TextUtils.isEmpty(data.aidUrl)) {
            richTextView.compoundDrawablePadding = 18
            richTextView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                context.getDrawable(R.drawable.freight_my_setting_item_arrow),
                null
            )
        }
        return richTextView
    }

    private fun isAttachedToMarqueeView(): Boolean {
        return mMarqueeView != null
    }

    /**
     * setChanged must come first, or java.util.Observable sends nothing.
     */
    private fun notifyDataChanged() {
        if (isAttachedToMarqueeView()) {
            setChanged()
            notifyObservers(COMMAND_UPDATE_DATA)
        }
    }

    /**
     * A factory binds to one view; a second attach throws IllegalStateException.
     */
    fun attachedToMarqueeView(marqueeView: FreightMarqueeView) {
        if (isAttachedToMarqueeView()) {
            throw IllegalStateException(
                String.format(
                    "The %s has been attached to the %s!",
                    this.toString(),
                    mMarqueeView.toString()
                )
            )
        }
        this.mMarqueeView = marqueeView
        addObserver(marqueeView)
    }


    /**
     * An empty list is ignored and keeps the old data. Views are appended without clearing mViews,
     * so repeated calls keep views from earlier lists.
     */
    fun setData(dataList: List<FreightAidHelperInfo>) {
        if (dataList.isEmpty()) {
            return
        }
        this.dataList = dataList
        dataList.forEach {
            val marqueeItemView = generateMarqueeItemView(it)
            mViews.add(marqueeItemView)
        }
        notifyDataChanged()
    }

}
