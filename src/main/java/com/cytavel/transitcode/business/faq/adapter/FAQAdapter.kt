/*
 * Binds FAQ entries into expandable question-and-answer rows and tracks a single open row by its
 * layout position in expandedPosition. convert restores each row's expanded or collapsed state
 * from that position whenever rows are bound or recycled. The toggle listener updates the position
 * and directly collapses the previously open row if it is still on screen.
 */
package com.cytavel.transitcode.business.faq.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.transitcode.business.faq.view.TransitExpandFAQView
import com.cytavel.transitcode.network.model.response.TransitFAQResponse
import com.cytavel.transitcode.ubt.TransitClickEventValue
import com.cytavel.transitcode.ubt.TransitUbt
import com.jingyao.freight.R

class FAQAdapter(list: ArrayList<TransitFAQResponse.FAQItem>) : BaseQuickAdapter<TransitFAQResponse.FAQItem, BaseViewHolder>(R.layout.transit_item_faq, list) {

    // Layout position of the currently expanded item, -1 when none is expanded
    private var expandedPosition = 0

    override fun convert(helper: BaseViewHolder, item: TransitFAQResponse.FAQItem) {
        val testFAQView = helper.getView<TransitExpandFAQView>(R.id.vExpandFAQView)
        testFAQView.setQuestion(item.title)
        testFAQView.setAnswer(item.content)

        // The row at the stored position is expanded. Because the initial value is 0, the first
        // row starts open. Every other row is collapsed explicitly because recycled views may
        // still be expanded.
        if (helper.layoutPosition == expandedPosition) {
            testFAQView.expand()
        } else {
            testFAQView.collapse()
        }

        testFAQView.setOnToggleListener {
            val oldPosition = expandedPosition
            val newPosition = helper.layoutPosition
            // Example: with row 0 open, tapping row 2 collapses row 0 and stores 2; tapping row 2
            // again stores -1.
            expandedPosition = if (oldPosition == newPosition) {
                -1
            } else {
                // Returns null when the old row is off-screen or the position is -1, so the type
                // check skips it; convert collapses that row when it is bound again.
                val oldFAQView = getViewByPosition(oldPosition, R.id.vExpandFAQView)
                if (oldFAQView is TransitExpandFAQView) {
                    oldFAQView.collapse()
                }
                newPosition
            }

            // The event's "question_number" key carries the item's title.
            TransitUbt.onEvent(mContext, TransitClickEventValue.getLookQuestion(), "question_number" to item.title)
        }

    }

}
