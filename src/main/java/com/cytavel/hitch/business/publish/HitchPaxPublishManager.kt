package com.cytavel.hitch.business.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.publish.passenger.HitchPublishPaxActivity
import com.cytavel.hitch.business.publish.passenger.viewmodel.HitchPublishPaxViewModel
import com.google.gson.Gson

/**
 * Opens the passenger's publish page for [HitchPaxPublishEntity]: the fare-options page (the
 * launch uri carries the addresses, or the whole route of a trip published again), or the older
 * page when the fare-options page is off for the user ([HitchPublishPassengerMainActivity.currentValuateMode]).
 */
object HitchPaxPublishManager {

    private val gson = Gson()

    @JvmStatic
    fun publish(context: Context, entity: HitchPaxPublishEntity) {
        if (HitchPublishPassengerMainActivity.currentValuateMode() == 2) {
            HitchPublishPassengerMainActivity.start(
                context, entity.startAddress, entity.endAddress, entity.pubSource, entity.newSource,
                entity.agentCall, entity.agentMobile
            )
            return
        }
        val intent = Intent(context, HitchPublishPaxActivity::class.java).setData(buildUri(entity))
        if (context is Activity && entity.requestCode != 0) {
            context.startActivityForResult(intent, entity.requestCode)
        } else {
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /** The same as [publish], for the pages that start a new trip. */
    @JvmStatic
    fun startPublish(context: Context, entity: HitchPaxPublishEntity) = publish(context, entity)

    /** Publishes an earlier trip again ([HitchPaxPublishEntity.hitchRoute] carries it). */
    @JvmStatic
    fun startRecreate(context: Context, entity: HitchPaxPublishEntity) {
        entity.isRecreate = true
        publish(context, entity)
    }

    /** The launch uri the publish page's view model reads. */
    @JvmStatic
    fun buildUri(entity: HitchPaxPublishEntity): Uri = Uri.Builder()
        .scheme("hitch").authority("publish").path(HitchPublishPaxActivity.PATH)
        .apply {
            entity.startAddress?.let { appendQueryParameter(HitchPublishPaxViewModel.startAddressKey, gson.toJson(it)) }
            entity.endAddress?.let { appendQueryParameter(HitchPublishPaxViewModel.endAddressKey, gson.toJson(it)) }
            entity.hitchRoute?.let { appendQueryParameter(HitchPublishPaxViewModel.KEY_HITCH_ROUTE, gson.toJson(it)) }
            appendQueryParameter(HitchPublishPaxViewModel.orderIdKey, entity.orderId)
            appendQueryParameter(HitchPublishPaxViewModel.pubSourceKey, entity.pubSource)
            appendQueryParameter(HitchPublishPaxViewModel.KEY_PUB_NEW_SOURCE, entity.newSource)
            appendQueryParameter(HitchPublishPaxViewModel.KEY_IS_RECREATE_ORDER, entity.isRecreate.toString())
            appendQueryParameter(HitchPublishPaxViewModel.KEY_IS_AGENT_CALL, entity.agentCall.toString())
            appendQueryParameter(HitchPublishPaxViewModel.KEY_AGENT_MOBILE, entity.agentMobile)
        }.build()
}
