/*
 * A remark callback that stores the chosen remarks in the ref and submits them to the view model
 * as a RemarkUpdate.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction
import kotlin.jvm.internal.Ref

internal class HitchPublishPaxRemarkListAction(private val remarkList: Ref.ObjectRef<List<String>>, private val activity: HitchPublishPaxActivity) : (ArrayList<String>) -> Unit {
    override fun invoke(remarks: ArrayList<String>) {
        remarkList.element = remarks
        // The remarks are copied into a HashSet, so duplicates collapse and their order is lost.
        activity.mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.RemarkUpdate(HashSet<String>().apply { addAll(remarks) }))
    }
}
