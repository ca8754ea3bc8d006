package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/** The driver home's pull-to-refresh; [moveSpinner] puts the header at an offset (0 hides it) without refreshing. */
class HitchSmartRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SmartRefreshLayout(context, attrs, defStyleAttr) {

    fun moveSpinner(offset: Int) {
        mKernel.animSpinner(offset)
    }
}
