/*
 * Supplies the decoration's spacing offset: 20dp in pixels, recomputed from its context on each
 * call.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.publicbundle.utils.DeviceUtil

private class SpaceItemDecorationOffset(private val decoration: HitchChatActivity.SpaceItemDecoration) :
    () -> Int {
    override fun invoke() = DeviceUtil.dp2px(decoration.context, 20f)
}
