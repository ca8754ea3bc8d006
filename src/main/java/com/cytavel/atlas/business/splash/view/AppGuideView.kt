/*
 * Single onboarding page made of an image, a title, a subtitle and an enter label. setGuidContent
 * fills the content, and setIsLast controls whether the enter label appears. A click on enter goes
 * to OnGuidViewCallback if one has been set.
 */
package com.cytavel.atlas.business.splash.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jingyao.freight.R

class AppGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var menuEnter: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var ivGuid: ImageView

    private var onGuidViewCallback: OnGuidViewCallback? = null

    private var isLast=true

    init {
        LayoutInflater.from(context).inflate(R.layout.view_guid, this, true)
        menuEnter = findViewById(R.id.tv_enter)
        tvTitle = findViewById(R.id.tv_title)
        tvSubTitle = findViewById(R.id.tv_sub_title)
        ivGuid = findViewById(R.id.iv_guid_img)
        // The callback is read at click time, so setOnGuidViewCallback can be called any time
        // after construction.
        menuEnter.setOnClickListener { onGuidViewCallback?.onEnterClick() }
    }

    /**
     * Title and subtitle default to empty strings, so passing only an image id clears any text set
     * earlier.
     */
    fun setGuidContent(id: Int, title: String = "", subTitle: String = "") {
        ivGuid.setImageResource(id)
        tvTitle.text = title
        tvSubTitle.text = subTitle
    }


    fun setIsLast(isLast:Boolean){
        // GONE rather than INVISIBLE, so the label takes no layout space on pages that are not
        // last.
        menuEnter.visibility = if(isLast){View.VISIBLE}else{View.GONE}
    }

    fun setOnGuidViewCallback(callback: OnGuidViewCallback?) {
        onGuidViewCallback = callback
    }


    interface OnGuidViewCallback {
        fun onEnterClick()
    }
}
