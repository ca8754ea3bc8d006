/*
 * Builds styled text from TimeBountyTips segments, optionally prefixed with an icon.
 * formatSimpleRichText delivers its result through a callback, after an image load when a URL is
 * given. buildRichText returns at once, using a bitmap the caller already holds.
 */
package com.cytavel.express.business.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.request.target.CustomTarget
import com.bumptech.glideMock.request.transition.Transition
import com.cytavel.hitch.business.model.details.model.entity.TimeBountyTips
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.widget.html.span.AlignVerticalImageSpan
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.dpToPx
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.ui.richtext.RichText.Content

object SimpleRichTextUtil{

    // url 不为空时先加载图标，图标拼在文本前面后再回调
    fun formatSimpleRichText(context: Context, url: String = "", list: Iterable<TimeBountyTips>, text : String = "", callBack: ((Spanny) -> Unit)? = null) {
        val spanny = Spanny()

        // Tip font sizes are given in dp and are converted to pixels before styling.
        val spanny2 = RichText.build(list.map { Content(it.text, it.color, dpToPx(it.fontSize)) })
        if (url.isEmpty()) {
            spanny.append(text)
            spanny.append(spanny2)
            callBack?.invoke(spanny)
        } else {
            // If starting the image load throws, the catch block still delivers the text and
            // segments without the icon.
            try {
                Glide.with(context).load(url).dontAnimate().into(object : CustomTarget<Drawable>() {

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        val drawable = resource
                        // The bounds come from the drawable's intrinsic size, so the icon keeps
                        // its natural dimensions inside the span.
                        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        // The image span covers a single space character, which the image replaces
                        // on display.
                        val spanny1 = Spanny(" ", AlignVerticalImageSpan(context, drawable))

                        spanny.append(spanny1)
                        spanny.append(text)
                        spanny.append(spanny2)
                        callBack?.invoke(spanny)
                    }

                })
            } catch (e: Exception) {
                spanny.append(text)
                spanny.append(spanny2)
                callBack?.invoke(spanny)
            }
        }
    }


    fun buildRichText(context : Context, icon : Bitmap? = null, list: Iterable<TimeBountyTips>) : SpannableStringBuilder {
        // textStyle = 1 is passed for every segment here, unlike in formatSimpleRichText.
        val spanny = RichText.build(list.map { Content(it.text, it.color, DeviceUtil.dp2px(context, it.fontSize), textStyle = 1) })
        // The leading space is inserted even when there is no icon, so the result always starts
        // with a space.
        spanny.insert(0, " ")

        if(icon != null){
            return try {
                // If building the icon span throws, the styled text is returned without the icon.
                Spanny().append(spanny, AlignVerticalImageSpan(context, BitmapDrawable(context.resources, icon).also { it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight) }, 3))
            } catch (e:Exception){
                spanny
            }
        }
        return spanny
    }
}
