package com.cytavel.express.business.view.marquee

import android.content.Context
import android.util.AttributeSet
import com.cytavel.hitch.business.model.details.model.entity.DeliverAidHelperInfo
import com.cytavel.ui.marquee.HMUISimpleMarqueeView

/** The flipper of the delivery aids, as the layouts name it (a layout cannot name a type argument). */
class ExpressMarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HMUISimpleMarqueeView<DeliverAidHelperInfo>(context, attrs)
