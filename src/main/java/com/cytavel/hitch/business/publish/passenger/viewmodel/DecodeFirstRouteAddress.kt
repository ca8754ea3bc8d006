/*
 * URL-decodes the string, then parses the resulting JSON into a HitchRouteAddress through
 * JsonWrapper.
 */
package com.cytavel.hitch.business.publish.passenger.viewmodel

import android.net.Uri
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.vehicle.wrapper.JsonWrapper

internal suspend fun String.decodeFirstRouteAddress() = JsonWrapper.parse(Uri.decode(this), HitchRouteAddress::class.java)
