package com.cytavel.userbundle.business.medal.home

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.medal.details.MedalDetailsActivity
import com.cytavel.userbundle.business.medal.model.MedalHomeAction
import com.cytavel.userbundle.business.medal.model.MedalService
import com.cytavel.userbundle.business.medal.model.entity.MedalHomeInfo
import com.cytavel.userbundle.business.medal.ranking.MedalRankingActivity
import com.cytavel.userbundle.business.medal.share.MedalShareActivity
import com.cytavel.userbundle.business.medal.share.model.MedalShareUserInfo
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * A user's medal wall (route "/user/medalHome"): their medals, their place in the city's
 * ranking and, for one's own wall, sharing the medal story.
 */
class MedalHomeActivity : BaseBackActivity() {

    private var info: MedalHomeInfo? = null

    companion object {
        const val EXTRA_USER_NEW_ID = "userNewId"
        const val EXTRA_IS_SELF = "isSelf"

        @JvmStatic
        fun start(context: Context, userNewId: String?, isSelf: Boolean) {
            context.startActivity(Intent(context, MedalHomeActivity::class.java)
                .putExtra(EXTRA_USER_NEW_ID, userNewId)
                .putExtra(EXTRA_IS_SELF, isSelf))
        }
    }

    override fun getContentView(): Int = R.layout.user_activity_medal_home

    override fun getTopBarResid(): Int = R.id.top_bar

    override fun init() {
        super.init()
        setTitle(R.string.user_medal_home_title)
        // the route opens one's own wall
        val isSelf = intent.getBooleanExtra(EXTRA_IS_SELF, true)
        findViewById<TextView>(R.id.medalHomeShareTv).apply {
            visibility = if (isSelf) android.view.View.VISIBLE else android.view.View.GONE
            setOnClickListener { share() }
        }
        findViewById<TextView>(R.id.medalHomeRankingTv).setOnClickListener {
            MedalRankingActivity.startWithUserId(this, info?.userNewId ?: "")
        }
        load(intent.getStringExtra(EXTRA_USER_NEW_ID))
    }

    private fun load(userNewId: String?) {
        coroutine.launch {
            val response = UserNetClient.createService(MedalService::class.java)
                .getMedalHome(MedalHomeAction(userNewId)).await()
            val data = response.data
            if (!response.isSuccess || data == null) {
                showError(response.msg)
                return@launch
            }
            info = data
            show(data)
        }
    }

    private fun show(data: MedalHomeInfo) {
        findViewById<TextView>(R.id.medalHomeNameTv).text = data.nickName
        findViewById<TextView>(R.id.medalHomeCountTv).text =
            getString(R.string.user_str_medal_ranking_medal_num, data.medalNum)
        val list = findViewById<LinearLayout>(R.id.medalHomeList)
        list.removeAllViews()
        data.medals.orEmpty().forEach { medal ->
            val row = LayoutInflater.from(this).inflate(R.layout.user_item_medal_home, list, false) as TextView
            row.text = medal.medalName
            row.setOnClickListener { MedalDetailsActivity.start(this, medal, data) }
            list.addView(row)
        }
    }

    private fun share() {
        val data = info ?: return
        MedalShareActivity.start(this, MedalShareUserInfo().apply {
            shareType = 0
            nickName = data.nickName
            headImageUrl = data.headImageUrl
            sex = data.sex
            medalNum = data.medalNum
            rank = data.rank
        })
    }
}
