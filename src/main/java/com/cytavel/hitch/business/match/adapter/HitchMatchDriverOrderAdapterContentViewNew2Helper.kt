/*
 * Writes a finished Spanny into the row's expressExtraReward text view. With a null holder, the
 * call does nothing.
 */
package com.cytavel.hitch.business.match.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitchplatform.Spanny
import com.jingyao.freight.R

internal class HitchMatchDriverOrderAdapterContentViewNew2Helper(

    private val helper: BaseViewHolder?
) : Function1<Spanny, Unit> {

    override fun invoke(spanny: Spanny) {
        helper?.setText(R.id.expressExtraReward, spanny)
    }
}
