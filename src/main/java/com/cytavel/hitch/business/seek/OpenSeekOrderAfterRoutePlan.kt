/*
 * Calls openFailReason only when the context is HitchDriverSeekOrderActivity; otherwise does
 * nothing.
 */
package com.cytavel.hitch.business.seek

internal fun DriverSeekOrderFilterCard.openSeekOrderAfterRoutePlan() {
    val context = getContextOf()
    if (context is HitchDriverSeekOrderActivity) context.openFailReason()
}
