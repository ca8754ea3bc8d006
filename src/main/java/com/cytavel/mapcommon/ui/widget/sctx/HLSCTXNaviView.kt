package com.cytavel.mapcommon.ui.widget.sctx

import android.content.Context
import android.util.AttributeSet
import com.amap.sctx.SCTXNaviView

/** The driver's trip view of the app's trip map page. */
class HLSCTXNaviView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SCTXNaviView(context, attrs)
