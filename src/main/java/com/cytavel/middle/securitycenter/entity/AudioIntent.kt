package com.cytavel.middle.securitycenter.entity

/**
 * What a trip recording is for: the passenger order [orderGuid] (and the driver's journey), its status, the user
 * type (1 passenger, 2 driver) and the scene that started it. [showRecordPermissionDialog] false records without
 * explaining a missing permission.
 */
data class AudioIntent(
    val orderGuid: String,
    val driverOrderGuid: String?,
    val orderStatus: Int?,
    val userType: Int,
    val sceneNo: String
) {
    var showRecordPermissionDialog: Boolean = true
}
