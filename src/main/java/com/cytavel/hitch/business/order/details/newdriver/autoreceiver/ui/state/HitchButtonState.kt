/*
 * Describes the action button as a state code plus a map from each code to its label; the button
 * is visible for every code except STATE_UNKNOW.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

data class HitchButtonState(
    val state: Int = STATE_UNKNOW,
    val buttonTextMap: Map<Int, String> = mapOf(
        STATE_UNKNOW to "",
        STATE_OPEN to "开启自动抢单",
        STATE_MODIFY to "确认修改",
        STATE_CLOSE to "关闭抢单"
    )
) {
    companion object {
        const val STATE_UNKNOW = 0
        const val STATE_OPEN = 1
        const val STATE_MODIFY = 2
        const val STATE_CLOSE = 3
    }

    /**
     * Worked out once per instance from state, so copy() with a new state gets a fresh value;
     * STATE_OPEN gives true and STATE_UNKNOW gives false.
     */
    val buttonVisible: Boolean by lazy {
        state != STATE_UNKNOW
    }

    // The derived visibility flag also takes part in equality and hashing.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HitchButtonState) return false
        if (state != other.state) return false
        if (buttonTextMap != other.buttonTextMap) return false
        return buttonVisible == other.buttonVisible
    }

    /**
     * Combines the fields with factor 31 and maps the flag to 1231 or 1237, the same values
     * Boolean.hashCode returns.
     */
    override fun hashCode(): Int =
        (state * 31 + buttonTextMap.hashCode()) * 31 + (if (buttonVisible) 1231 else 1237)
}
