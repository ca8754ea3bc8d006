package com.cytavel.userbundle.business.mev2.view

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.imageloader.loadImage
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.login.startLogin
import com.cytavel.userbundle.business.mev2.model.MyProfileEntity
import com.cytavel.userbundle.business.mev2.model.MyProfileHeaderMenuEntity
import com.cytavel.userbundle.business.mev2.presenter.MyInfoPresenter
import com.cytavel.userbundle.utils.isLogin
import com.google.gson.reflect.TypeToken
import com.jingyao.freight.R

/**
 * The profile module of the "me" page (module key LEGO_MY_PAGE_MY_PROFILE): avatar, name and mobile
 * number, and the header menus under them. Logged out, the name asks the user to log in. A menu
 * opens its jumpUrl through the page's layout config (which logs in first); a menu with a Lottie
 * file plays it, falling back to its icon when the file cannot be loaded.
 */
class MyInformationCard : SimpleCard() {

    private var data: MyProfileEntity? = null
    private var view: View? = null

    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)

    override fun getItemCount(): Int = if (data != null) 1 else 0

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // moduleData arrives untyped: written to JSON and read back as the profile entity.
        data = try {
            moduleData?.let { gs.fromJson<MyProfileEntity>(gs.toJson(it), object : TypeToken<MyProfileEntity>() {}.type) }
        } catch (e: Exception) {
            null
        }
        show()
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val itemView = view ?: LayoutInflater.from(context).inflate(R.layout.user_me_v2_information_card, parent, false)
        view = itemView
        return SimpleViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        val itemView = holder.itemView
        val profile = data ?: return
        val avatarIv = itemView.findViewById<ImageView>(R.id.myInfoAvatarIv)
        val nameTv = itemView.findViewById<TextView>(R.id.myInfoNameTv)
        val mobileTv = itemView.findViewById<TextView>(R.id.myInfoMobileTv)
        if (isLogin()) {
            nameTv.text = profile.nickName ?: ""
            mobileTv.text = profile.mobile ?: ""
            mobileTv.visibility = if (profile.mobile.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (profile.avatar.isNullOrEmpty()) avatarIv.setImageResource(R.drawable.user_icon_default_head)
            else avatarIv.loadImage(profile.avatar)
        } else {
            nameTv.setText(R.string.user_me_login_hint)
            mobileTv.visibility = View.GONE
            avatarIv.setImageResource(R.drawable.user_icon_default_head)
        }
        itemView.findViewById<View>(R.id.myInfoUserLayout).setOnClickListener {
            val ctx = it.context
            if (!isLogin()) startLogin(ctx) {} else HelloRouter.navigate(ctx, "personCenter/myInfo")
        }
        bindMenus(itemView.findViewById(R.id.myInfoMenuContainer), profile.headerMenuList)
    }

    private fun bindMenus(container: LinearLayout, menus: List<MyProfileHeaderMenuEntity>?) {
        container.removeAllViews()
        container.visibility = if (menus.isNullOrEmpty()) View.GONE else View.VISIBLE
        val presenter = MyInfoPresenter(context)
        menus?.forEach { menu ->
            val item = LayoutInflater.from(container.context).inflate(R.layout.user_me_v2_information_menu, container, false)
            item.findViewById<TextView>(R.id.myInfoMenuTv).text = menu.text ?: ""
            item.findViewById<View>(R.id.myInfoMenuDot).visibility = if (menu.dot) View.VISIBLE else View.GONE
            val iconIv = item.findViewById<ImageView>(R.id.myInfoMenuIconIv)
            if (!menu.iconUrl.isNullOrEmpty()) iconIv.loadImage(menu.iconUrl)
            val lottie = item.findViewById<LottieAnimationView>(R.id.myInfoMenuLottie)
            if (!menu.lottieJson.isNullOrEmpty()) {
                lottie.visibility = View.VISIBLE
                iconIv.visibility = View.INVISIBLE
                with(presenter) {
                    lottie.loadUrlCache(menu.lottieJson, onLoadError = {
                        lottie.visibility = View.GONE
                        iconIv.visibility = View.VISIBLE
                    })
                }
            }
            item.setOnClickListener { v ->
                val url = menu.jumpUrl
                if (url.isNullOrEmpty()) return@setOnClickListener
                if (layoutConfig?.interceptStartUrl(v.context, url, menu.text, null) != true) {
                    HelloRouter.navigate(v.context, url)
                }
            }
            container.addView(item)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {}
}
