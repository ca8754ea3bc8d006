/*
 * Requests the IM identifier for a journey type through the repository, sending the current
 * ImManager user id as the sender, and returns the payload only when the call succeeded with data.
 */
package com.cytavel.hitch.business.im.helper

import com.cytavel.hitch.business.im.chat.model.api.HitchImUserIdentifierRequest
import com.cytavel.hitch.business.im.chat.model.entity.HitchImUserIdentifierEntity
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.imbundle.ImManager

class ImUserIdentifierHelper {

    suspend fun getImUserIdentifier(journeyType: Int): HitchImUserIdentifierEntity? {
        val res = HitchImRepo.getHitchImUserIdentifier(HitchImUserIdentifierRequest().also {
            it.journeyType = journeyType
            it.senderUserNewId = ImManager.getUserId()
        })
        // Null covers both a failed request and a successful one without data.
        return if (res.isSuccess && res.data != null) {
            res.data
        } else {
            null
        }
    }

}
