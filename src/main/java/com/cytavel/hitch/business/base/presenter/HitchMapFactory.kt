package com.cytavel.hitch.business.base.presenter

import android.content.Context
import androidx.lifecycle.ViewModelStoreOwner
import com.cytavel.maphitch.HitchMap
import com.cytavel.maphitch.IHitchMap

/** The map pin of the page host [context] (an activity), shared by its pages and presenters. */
fun createHitchMap(context: Context): IHitchMap =
    HitchMap.of(context, context as ViewModelStoreOwner)
