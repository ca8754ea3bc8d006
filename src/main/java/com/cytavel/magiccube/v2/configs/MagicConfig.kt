package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.v2.reports.session.SessionResult
import com.cytavel.magiccube.widget.MagicCubeCustomerFactoryTemplate

/** How one card load runs and whom it tells. */
class MagicConfig(
    var styleUrl: String? = null,
    var magicInfo: MagicInfo? = null,
    /** Links the card's taps open go here. */
    var onClickListener: ((String) -> Unit)? = null,
    /** Node types drawn by the owner's own views. */
    var customTemplates: Map<String, MagicCubeCustomerFactoryTemplate> = emptyMap()
) {
    /** The template's script starts before the first render and may fetch data. */
    var isDynamic: Boolean = false

    /** Root size follows the node adapter's offsets. */
    var isV2Enabled: Boolean = true

    var sessionResult: SessionResult? = SessionResult()
}
