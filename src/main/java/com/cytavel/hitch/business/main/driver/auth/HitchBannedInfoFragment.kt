/*
 * Shows a ban notice built from a BannedInfo passed in the fragment arguments: an icon, a main
 * title, a subtitle and up to two jump buttons that open a web page. onCreate reads the arguments
 * and turns the raw role and blacklist values into the string flags role, businessLine and
 * originType. Those flags, together with the page type worked out from the entrance value, are
 * attached to every page-show, page-hide and button-click tracking event. Once the view exists,
 * onViewCreated first fills the views and then attaches the click listeners.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hitch.business.main.driver.model.entity.BannedInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.jingyao.freight.R

class HitchBannedInfoFragment : BaseFragment() {

    private var bannedInfo: BannedInfo? = null
    private var entrance:Int? = null
    private var role: String? = null
    private var businessLine: String? = null
    /**
     * Stays "1" unless resolveOriginFlags finds a blacklist type of 0.
     */
    private var originType: String = "1"

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_banned_info
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bannedInfo = arguments?.getParcelable(BANNED_INFO_EXTRA_KEY)
        // Bundle.getInt returns 0 for a missing key, so entrance is null only when there are no
        // arguments at all.
        entrance = arguments?.getInt("key_eco_driver_entrance_data")
        // Must run after bannedInfo is read on the line above, because originType is derived from
        // bannedInfo.blackListType.
        resolveOriginFlags()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // The page-hide event carries the same four fields as the page-show event, falling back to
        // "1" for any flag that is still null.
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.HITCH_RISK_USER_PAGE,
            "page_type" to resolvePageType(),
            "role" to (role ?: "1"),
            "businessLine" to (businessLine ?: "1"),
            "origin_type" to originType
        )
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        HitchUbt.trackPage(
            HitchPageUbtLogValues.HITCH_RISK_USER_PAGE,
            "page_type" to resolvePageType(),
            "role" to (role ?: "1"),
            "businessLine" to (businessLine ?: "1"),
            "origin_type" to originType
        )
    }

    private fun resolvePageType():String{
        // Only an entrance of exactly 1 gives "2"; null, 0 or any other value gives "1".
        return if (entrance == null || entrance != 1){
            "1"
        }else{
            "2"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindBannedInfoViews()
        bindJumpButtons()
    }

    private fun resolveOriginFlags() {
        val roleRaw: Int? = arguments?.getInt(ROLE_EXTRA_KEY)
        val blackListType: Int? = bannedInfo?.blackListType
        // A blackListType of 0 gives "2"; null or any other value gives "1".
        originType = if (blackListType != null && blackListType == 0) "2" else "1"
        // A raw role of 5 maps businessLine to "3", a raw role of 2 maps role to "2", and every
        // other value, including the getInt default of 0, maps both to "1".
        businessLine = if (roleRaw != null && roleRaw == 5) "3" else "1"
        role = if (roleRaw != null && roleRaw == 2) "2" else "1"
    }

    /**
     * 绑定跳转按钮
     */
    private fun bindJumpButtons() {
        //绑定第一个按钮
        requireView().findViewById<TextView>(R.id.btJump1).setOnClickListener(onFirstJumpClick)
        // Both listeners are attached even when bindBannedInfoViews has hidden the buttons.
        requireView().findViewById<TextView>(R.id.btJump2).setOnClickListener(onSecondJumpClick)
    }

    /**
     * 绑定页面UI
     */
    private fun bindBannedInfoViews() {
        bannedInfo?.also {
            //设置Icon
            it.banIconPhoto?.let { url ->
                Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.hitch_icon_car_info_warn)
                    .into(requireView().findViewById<ImageView>(R.id.ivIcon))
            }
            //设置主标题
            requireView().findViewById<TextView>(R.id.tvMainTitle).text = it.banMainTitle
            //设置副标题
            requireView().findViewById<TextView>(R.id.tvSubtitle).text = it.banSubTitle
            //设置按钮
            val btnInfo = it.jumpInfo.orEmpty()
            // The number of jump entries decides which buttons are visible. With exactly two
            // entries, the first entry labels btJump1 and the last entry labels btJump2.
            when (btnInfo.size) {
                0 -> {
                    requireView().findViewById<View>(R.id.btJump1).hide()
                    requireView().findViewById<View>(R.id.btJump2).hide()
                }
                1 -> {
                    requireView().findViewById<View>(R.id.btJump1).show()
                    requireView().findViewById<View>(R.id.btJump2).hide()
                    requireView().findViewById<TextView>(R.id.btJump1).text = btnInfo.first().jumpUrlTitle
                }
                2 -> {
                    requireView().findViewById<View>(R.id.btJump1).show()
                    requireView().findViewById<View>(R.id.btJump2).show()
                    requireView().findViewById<TextView>(R.id.btJump1).text = btnInfo.first().jumpUrlTitle
                    requireView().findViewById<TextView>(R.id.btJump2).text = btnInfo.last().jumpUrlTitle
                }
                else -> {
                    //什么都不做
                }
            }
        }
    }

    /**
     * 第一个按钮被点击
     */
    private val onFirstJumpClick = { v: View ->
        bannedInfo?.also {
            // When the list is null or empty, an empty string is passed to openJumpUrl instead of
            // skipping the call.
            val jumpUrl = it.jumpInfo?.takeIf { i -> i.isNotEmpty() }
                ?.let { l -> l.first().jumpUrl }
                ?: ""
            openJumpUrl(jumpUrl)
        }
        trackReadMoreClick()
    }

    /**
     * 第二个按钮被点击
     */
    private val onSecondJumpClick = { v: View ->
        bannedInfo?.also {
            // Uses the last entry so that it matches the label set on btJump2. With only one
            // entry, this is the same entry the first button uses.
            val jumpUrl = it.jumpInfo?.takeIf { i -> i.isNotEmpty() }
                ?.let { l -> l.last().jumpUrl }
                ?: ""
            openJumpUrl(jumpUrl)
        }
        trackReadMoreClick()
    }

    /**
     * Called after either button is clicked, even when bannedInfo is null and no page is opened.
     */
    private fun trackReadMoreClick() {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_READ_MORE,
            "page_type" to resolvePageType(),
            "role" to (role ?: "1"),
            "businessLine" to (businessLine ?: "1"),
            "origin_type" to originType
        )
    }

    /**
     * 打开跳转的链接
     */
    private fun openJumpUrl(url: String) {
        // Nothing is opened if the fragment is no longer attached to a context.
        context?.also {
            HitchWebStarter.start(it, url)
        }
    }

    fun reset() = Unit

    companion object {
        const val BANNED_INFO_EXTRA_KEY = "key_hitch_banned_info_extra"
        const val ROLE_EXTRA_KEY = "key_hitch_role_extra"
    }

}
