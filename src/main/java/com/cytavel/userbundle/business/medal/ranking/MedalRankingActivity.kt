/*
 * Shows a medal ranking for the current city: a header with the signed-in user's rank and avatar,
 * above a paged list of ranked users. init reads the optional user id, wires the list, then checks
 * location. Only when location is available and a non-empty city code is obtained does
 * bindViewModel create the view model, attach its observers and request the rank info and the
 * first page. Observer callbacks fill the adapter and switch between three states (network error,
 * location prompt, list), where each show helper shows one view and hides the other two. A
 * MedalReceiver registered in onCreate finishes the page when it fires.
 */
package com.cytavel.userbundle.business.medal.ranking

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.isVisible
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.userbundle.business.medal.broadcast.MedalReceiver
import com.cytavel.userbundle.business.medal.home.MedalHomeActivity
import com.cytavel.userbundle.business.medal.model.MedalRankingViewModel
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingListItem
import com.cytavel.userbundle.business.medal.utils.MedalLocationUtils
import com.cytavel.userbundle.business.medal.view.MedalLoadMoreView
import com.cytavel.userbundle.business.medal.view.MedalLocationView
import com.cytavel.userbundle.business.medal.view.MedalNetErrorView
import com.cytavel.userbundle.utils.UserUtils
import com.jingyao.freight.R

/**
 * Function: 勋章排名页
 */
class MedalRankingActivity : BaseBackActivity() {

    /**
     * Created on the first successful bindViewModel and reused afterwards; while null, load-more
     * requests do nothing.
     */
    private var viewModel: MedalRankingViewModel? = null

    /**
     * Registered in onCreate and unregistered in onDestroy; its callback closes this page.
     */
    private var receiver: MedalReceiver? = null

    /**
     * Id passed by the launcher, empty when started through start; sent with the rank-info request
     * and compared with each tapped item's id.
     */
    private var userId: String = ""

    /**
     * City code from the most recent successful location check; while empty, no ranking request is
     * made and load-more is skipped.
     */
    private var cityCode: String = ""

    /**
     * Inflated without a parent and attached once as the adapter header in initView; holds the
     * rank text and the avatar.
     */
    private val headerView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.user_view_medal_ranking_header, null)
    }

    /**
     * Starts empty; pages are appended by appendRankingList, and the list is cleared by setNewData
     * before each fresh load.
     */
    private val rankingAdapter: RankingAdapter =
        RankingAdapter(R.layout.user_item_medal_ranking, arrayListOf())

    companion object {

        // Extra key shared by startWithUserId and init.
        private const val KEY_USER_ID = "USER_ID"

        /**
         * 启动排名页
         */
        fun start(context: Context) {
            // Launches with an empty user id, so the rank-info request carries an empty id and no
            // tapped item is flagged as the viewer's own.
            startWithUserId(context, "")
        }

        /**
         * 带userId启动排名页
         */
        fun startWithUserId(context: Context, userId: String) {
            val intent = Intent(context, MedalRankingActivity::class.java)
            intent.putExtra(KEY_USER_ID, userId)
            context.startActivity(intent)
        }
    }

    /**
     * 展示排名信息
     */
    private fun showRankingInfo(rankingInfo: MedalRankingInfo) {
        // The rank must be a numeric string. Values above 999 are capped for display, so "1200"
        // shows as "999+" while "57" stays "57".
        val rank = if (rankingInfo.rank.toInt() > 999) "999+" else rankingInfo.rank
        headerView.findViewById<AppCompatTextView>(R.id.tvRanking).text =
                getString(R.string.user_str_medal_ranking_info, rank)
    }

    /**
     * 加载头部图片
     */
    private fun loadHeaderImage(url: String?, sex: Int, imageView: AppCompatImageView) {
        // With a null url nothing is loaded and the view keeps its current image.
        url?.let {
            // The same sex-based default head image serves as both the placeholder and the error
            // image.
            val placeHolder = UserUtils.getDefaultHeadRes(sex)
            val strategy = ImageRequestStrategy.Builder(it)
                    .scale(Config.SCALE.CIRCLE_CORP)
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .build()
            ImageLoaderManager.load(strategy, imageView)
        }
    }

    /**
     * 添加排名列表
     */
    private fun appendRankingList(rankingList: ArrayList<MedalRankingListItem>) {
        rankingAdapter.addData(rankingList)
        // Marks the current page as finished so the adapter can fire load-more again at the next
        // scroll end.
        rankingAdapter.loadMoreComplete()
    }

    override fun getContentView(): Int {
        return R.layout.user_activity_medal_ranking
    }

    override fun init() {
        super.init()
        userId = intent.getStringExtra(KEY_USER_ID)
        // Views and the adapter are wired before checkLocation, because checkLocation may start
        // requests whose observers write into the adapter.
        initView()
        checkLocation()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Whenever the medal broadcast arrives, the callback closes this page.
        receiver = MedalReceiver {
            finish()
        }
        receiver?.registerReceiver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        receiver?.unregisterReceiver(this)
    }

    override fun onResume() {
        super.onResume()
        // A recheck happens only while the location prompt is visible, meaning the last check
        // failed. In every other state, resuming does not reload.
        if (findViewById<MedalLocationView>(R.id.locationView).isVisible()) {
            checkLocation()
        }
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        rankingAdapter.addHeaderView(headerView)
        findViewById<RecyclerView>(R.id.rvRankingList).adapter = rankingAdapter
        findViewById<RecyclerView>(R.id.rvRankingList).layoutManager = LinearLayoutManager(this)
        // Opens the tapped user's medal home, passing true when that user's id equals the id this
        // page was launched with.
        rankingAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as? MedalRankingListItem)?.let {
                MedalHomeActivity.start(this, it.userNewId, userId == it.userNewId)
            }
        }
        rankingAdapter.setOnLoadMoreListener({
            // Load-more is skipped until a city code exists, because paging is scoped to the city.
            if (cityCode.isNotEmpty()) {
                viewModel?.loadMoreRankingList(cityCode)
            }
        }, findViewById(R.id.rvRankingList))
        rankingAdapter.setLoadMoreView(MedalLoadMoreView())
        // Retry shows the list first, then rechecks. If location is still unavailable,
        // checkLocation switches the screen to the location prompt instead.
        findViewById<MedalNetErrorView>(R.id.netErrorView).setOnBtnClick {
            showRankingListView()
            checkLocation()
        }
        val loginUserId = DBAccessor.getInstance().getUserAccessor().getUserId()
        if (!TextUtils.isEmpty(loginUserId)) {
            // The avatar url is stored under the login id in the "last_user_head_image" prefs; sex
            // defaults to -1 when "user_sex" is absent.
            val headUrl = SPHandle.getInstance(this, "last_user_head_image").getString(loginUserId, null)
            val sex = SPHandle.getInstance(this, "last_user_head_image").getInt("user_sex", -1)
            loadHeaderImage(headUrl, sex, headerView.findViewById(R.id.ivHeaderIcon))
        }
    }

    /**
     * 检查定位
     */
    private fun checkLocation() {
        // When location is unavailable, the prompt is shown and cityCode keeps its previous value.
        if (!MedalLocationUtils.instance.isLocationAvailable(this)) {
            showLocationError()
            return
        }
        cityCode = LocationManager.getInstance().currentCityCode
        // An empty city code leaves the current view unchanged and sends no request.
        if (cityCode.isNotEmpty()) {
            bindViewModel()
        }
    }

    /**
     * 绑定viewmodel
     */
    private fun bindViewModel() {
        // Observers are attached only once. Later calls from retry or resume reuse the same view
        // model and only reissue the requests.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(MedalRankingViewModel::class.java)
            viewModel?.run {
                rankingInfoData?.observe(this@MedalRankingActivity, Observer {
                    showRankingInfo(it)
                })
                // Each emitted page is appended rather than replacing the list. Showing the list
                // here also clears any error or location state once data arrives.
                rankingListData?.observe(this@MedalRankingActivity, Observer {
                    appendRankingList(it)
                    showRankingListView()
                })
                // Only a true value ends paging; false is ignored.
                loadMoreEndData?.observe(this@MedalRankingActivity, Observer {
                    if (it) {
                        rankingAdapter.loadMoreEnd()
                    }
                })
                // Only a true value marks the page as failed, which lets the adapter show its
                // retry state.
                loadMoreFailData?.observe(this@MedalRankingActivity, Observer {
                    if (it) {
                        rankingAdapter.loadMoreFail()
                    }
                })
                netErrorData?.observe(this@MedalRankingActivity, Observer {
                    if (it) {
                        // Hides both the list and the location prompt.
                        showNetError()
                    }
                })
            }
        }
        if (cityCode.isNotEmpty()) {
            viewModel?.initRankingInfo(userId, cityCode)
            // The list is cleared between the info request and the first-page request, so a reload
            // starts from empty instead of appending to old rows.
            rankingAdapter.setNewData(arrayListOf())
            viewModel?.initRankingList(cityCode)
        }
    }

    /**
     * 展示网络错误状态
     */
    private fun showNetError() {
        findViewById<MedalNetErrorView>(R.id.netErrorView).show()
        findViewById<MedalLocationView>(R.id.locationView).hide()
        findViewById<RecyclerView>(R.id.rvRankingList).hide()
    }

    /**
     * 展示位置错误状态
     */
    private fun showLocationError() {
        findViewById<MedalNetErrorView>(R.id.netErrorView).hide()
        findViewById<MedalLocationView>(R.id.locationView).show()
        findViewById<RecyclerView>(R.id.rvRankingList).hide()
    }

    /**
     * 展示排名列表
     */
    private fun showRankingListView() {
        findViewById<MedalNetErrorView>(R.id.netErrorView).hide()
        findViewById<MedalLocationView>(R.id.locationView).hide()
        findViewById<RecyclerView>(R.id.rvRankingList).show()
    }

    /**
     * 排名适配器
     */
    inner class RankingAdapter(layoutResId: Int, data: ArrayList<MedalRankingListItem>)
        : BaseQuickAdapter<MedalRankingListItem, BaseViewHolder>(layoutResId, data) {

        override fun convert(holder: BaseViewHolder, item: MedalRankingListItem) {
            // Binds each row through bindItem.
            bindItem(holder, item)
        }

        protected fun bindItem(helper: BaseViewHolder, item: MedalRankingListItem) {
            val rankingIcon = helper.getView<AppCompatImageView>(R.id.ivRanking)
            val rankingText = helper.getView<AppCompatTextView>(R.id.tvRanking)
            val userName = helper.getView<AppCompatTextView>(R.id.tvUserName)
            val medalCount = helper.getView<AppCompatTextView>(R.id.tvMedalCount)
            // Both rank views are hidden first because holders are recycled. Without this, a
            // reused row could show both an icon and a number.
            rankingIcon.hide()
            rankingText.hide()
            // Ranks 1 to 3 get trophy images, so "2" shows the second-place icon; any other rank,
            // such as "4", shows the number as text.
            when (item.rank.toInt()) {
                1 -> {
                    rankingIcon.show()
                    rankingIcon.setImageResource(R.drawable.user_medal_icon_ranking_first)
                }
                2 -> {
                    rankingIcon.show()
                    rankingIcon.setImageResource(R.drawable.user_medal_icon_ranking_second)
                }
                3 -> {
                    rankingIcon.show()
                    rankingIcon.setImageResource(R.drawable.user_medal_icon_ranking_third)
                }
                else -> {
                    rankingText.show()
                    rankingText.text = item.rank
                }
            }
            userName.text = item.userNickName
            // The medal count is formatted through the string resource, next to the nickname set
            // above.
            medalCount.text = getString(R.string.user_str_medal_ranking_medal_num, item.medalNum)
        }
    }

}
