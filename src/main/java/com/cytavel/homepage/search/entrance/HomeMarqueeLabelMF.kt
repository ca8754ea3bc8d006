/*
 * Gives the marquee one new plain TextView for each default search word, showing that word's
 * defaultWord.
 */
package com.cytavel.homepage.search.entrance

import android.content.Context
import android.widget.TextView

import com.cytavel.homepage.search.api.model.DefaultSearchWords
import com.cytavel.ui.marquee.HMUIMarqueeFactory

class HomeMarqueeLabelMF constructor(mContext: Context) :
    HMUIMarqueeFactory<TextView, DefaultSearchWords>(mContext) {

    override fun generateMarqueeItemView(data: DefaultSearchWords?): TextView {
        val textView = TextView(mContext)
        // A null item or a null defaultWord shows empty text instead of failing.
        textView.text = data?.defaultWord ?: ""
        return textView
    }

}
