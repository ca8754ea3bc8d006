package com.cytavel.userbundle.business.medal.details

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.userbundle.business.medal.model.entity.MedalHomeInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalShareListItem
import com.cytavel.userbundle.business.medal.share.MedalShareActivity
import com.cytavel.userbundle.business.medal.share.model.MedalShareUserInfo
import com.jingyao.freight.R

/**
 * One medal (routes "/user/medalDetail", "/medal_detail"): its picture, what earned it, and
 * sharing it.
 */
class MedalDetailsActivity : BaseBackActivity() {

    companion object {
        const val EXTRA_MEDAL = "medal"
        const val EXTRA_OWNER = "owner"

        @JvmStatic
        fun start(context: Context, medal: MedalShareListItem, owner: MedalHomeInfo) {
            context.startActivity(Intent(context, MedalDetailsActivity::class.java)
                .putExtra(EXTRA_MEDAL, medal)
                .putExtra(EXTRA_OWNER, com.cytavel.userbundle.utils.JSONUtils.toJson(owner)))
        }
    }

    override fun getContentView(): Int = R.layout.user_activity_medal_details

    override fun getTopBarResid(): Int = R.id.top_bar

    override fun init() {
        super.init()
        val medal = intent.getSerializableExtra(EXTRA_MEDAL) as? MedalShareListItem
        val owner = com.cytavel.userbundle.utils.JSONUtils.fromJson(intent.getStringExtra(EXTRA_OWNER), MedalHomeInfo::class.java)
        setTitle(medal?.medalName ?: getString(R.string.user_medal_home_title))
        findViewById<TextView>(R.id.medalDetailNameTv).text = medal?.medalName
        findViewById<TextView>(R.id.medalDetailDescTv).text = medal?.shareDesc
        medal?.medalIcon?.takeIf { it.isNotEmpty() }?.let {
            ImageLoaderManager.load(it, findViewById<ImageView>(R.id.medalDetailIconIv))
        }
        findViewById<TextView>(R.id.medalDetailShareTv).setOnClickListener {
            MedalShareActivity.start(this, MedalShareUserInfo().apply {
                shareType = 1
                nickName = owner?.nickName
                headImageUrl = owner?.headImageUrl
                sex = owner?.sex ?: 0
                medalName = medal?.medalName
                medalUrl = medal?.medalIcon
                singleRank = medal?.medalRank
            })
        }
    }
}
