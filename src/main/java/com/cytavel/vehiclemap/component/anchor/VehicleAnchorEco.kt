package com.cytavel.vehiclemap.component.anchor

import android.content.Context
import android.util.AttributeSet

/** The taxi home map's pin: the white-bubble pin. */
class VehicleAnchorEco @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    VehicleAnchorWhite(context, attrs, defStyleAttr)
