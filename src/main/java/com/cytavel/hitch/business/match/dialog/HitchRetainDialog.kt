package com.cytavel.hitch.business.match.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog
import com.jingyao.freight.R

/** Asks a leaving driver to follow the WeChat notices, so new passengers reach them. */
class HitchRetainDialog : HitchSimpleDialog() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val item = arguments?.getSerializable(KEY_ITEM) as? WechatNoticeItem
        bind(getString(R.string.hitch_wechat_follow_title), getString(R.string.hitch_wechat_follow_content),
            null, getString(R.string.hitch_known))
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        private const val KEY_ITEM = "item"

        @JvmStatic
        fun newInstance(item: WechatNoticeItem, userType: Int): HitchRetainDialog =
            HitchRetainDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_ITEM, item)
                    putInt("user_type", userType)
                }
            }
    }
}
