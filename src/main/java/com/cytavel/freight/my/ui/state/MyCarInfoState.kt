package com.cytavel.freight.my.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import java.io.Serializable

/**
 * 我的车辆信息model
 */
data class MyCarInfoState(
    val title: RichTextEntity? = null,
    val carImgUrl: String? = null,
    val numberPlate: RichTextEntity? = null,
    val vehicleType: RichTextEntity? = null,
    val vehicleModelDesc: RichTextEntity? = null,
    val vehicleSizeDesc: RichTextEntity? = null,
    val certification: RichTextEntity? = null,
    val jumpUrl: String? = null,
    val changeCarText: RichTextEntity? = null,
    val changeCarAlert: ErrorDialogData? = null,
) : UIState, Serializable
