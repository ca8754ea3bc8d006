/*
 * When image holds a nonzero drawable resource id, the base binding runs first and that drawable
 * then replaces the layout view's background.
 */
package com.cytavel.adapter.compose.widget

import android.graphics.Color
import android.view.View
import androidx.annotation.DrawableRes

class ImageLinearLayoutHelper: SafeLayoutHelper(){
    @DrawableRes
    var image = 0

    override fun bindLayoutView(layoutView: View) {
        super.bindLayoutView(layoutView)
        if (image != 0) {
            layoutView.setBackgroundColor(Color.TRANSPARENT)
            layoutView.setBackgroundResource(image)
        }
    }
}
