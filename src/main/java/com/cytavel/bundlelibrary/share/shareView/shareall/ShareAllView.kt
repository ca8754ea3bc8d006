package com.cytavel.bundlelibrary.share.shareView.shareall

import android.content.Context
import android.util.AttributeSet
import com.cytavel.bundlelibrary.share.shareView.BaseShareView

/** The share sheet with the channels the page asks for. */
class ShareAllView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseShareView(context, attrs)
