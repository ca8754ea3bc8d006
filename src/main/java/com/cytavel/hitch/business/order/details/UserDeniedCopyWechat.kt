/*
 * Handles the denial by copying the WeChat number with the application context, and nothing more.
 */
package com.cytavel.hitch.business.order.details

import com.cytavel.hitchplatform.utils.copyWechatNumber

/**
 * 用户拒绝权限时的处理
 */
internal fun HitchOrderDetailDriverActivity.userDeniedCopyWechat() {
    copyWechatNumber(application)
}
