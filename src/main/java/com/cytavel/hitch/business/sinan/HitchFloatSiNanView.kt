package com.cytavel.hitch.business.sinan

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The floating guide ("si nan", compass) entry of a hitch page. A page calls [load] with its own
 * key ("hitch_pax_homepage", "hitch_driv_seek_list", ...) and the view shows the guide entry
 * given for that page. The guide service behind it (com.hellotravel.sinan) offers no entries in
 * this build, so the view stays hidden and takes no room.
 */
class HitchFloatSiNanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** The key of the page whose guide entry this view shows. */
    var pageKey: String? = null
        private set

    init {
        visibility = GONE
    }

    fun load(key: String) {
        pageKey = key
        // No guide entry is given for any page: nothing to show.
        removeAllViews()
        visibility = GONE
    }
}
