package com.cytavel.hitch.business.order.details.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog
import com.cytavel.hitch.utils.loadImage
import com.jingyao.freight.R

/** Shows the QR code of the WeChat account that sends trip notices ([url] the picture). */
class HitchWeChatFollowDialog : HitchSimpleDialog() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val url = arguments?.getString(KEY_URL) ?: ""
        bind(getString(R.string.hitch_wechat_follow_title), getString(R.string.hitch_wechat_follow_content),
            null, getString(R.string.hitch_known), imageUrl = url)
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.ivDialogImage)?.loadImage(url)
    }

    companion object {
        private const val KEY_URL = "url"

        @JvmStatic
        fun newInstance(url: String): HitchWeChatFollowDialog =
            HitchWeChatFollowDialog().apply { arguments = Bundle().apply { putString(KEY_URL, url) } }
    }
}
