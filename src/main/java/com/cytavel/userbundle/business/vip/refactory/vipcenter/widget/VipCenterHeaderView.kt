package com.cytavel.userbundle.business.vip.refactory.vipcenter.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import com.cytavel.userbundle.business.vip.refactory.rightdetail.RightDetailActivity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.RightDetailPresenterImp
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.jingyao.freight.R

/**
 * The top of the membership page: the member, the level with its growth, and the level's rights
 * (a tap on them opens the rights page, where a right's gift is taken).
 */
class VipCenterHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val nameTv: TextView
    private val levelTv: TextView
    private val growthTv: TextView
    private val propertiesTv: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.vip_view_center_header, this, true)
        nameTv = findViewById(R.id.vipHeaderNameTv)
        levelTv = findViewById(R.id.vipHeaderLevelTv)
        growthTv = findViewById(R.id.vipHeaderGrowthTv)
        propertiesTv = findViewById(R.id.vipHeaderPropertiesTv)
    }

    fun bindUserInfo(user: UserInfo?) {
        nameTv.text = user?.nickName
    }

    fun bindHeadInfo(level: UserLevelEntity?, properties: MutableList<PropertyEntity>?) {
        levelTv.text = level?.currentLevel?.levelName
        propertiesTv.setOnClickListener {
            context.startActivity(Intent(context, RightDetailActivity::class.java)
                .putExtra(RightDetailPresenterImp.EXTRA_LEVEL_GUID, level?.currentLevel?.levelGuid))
        }
        growthTv.text = level?.let {
            context.getString(R.string.vip_growth_format, it.growthValue, it.nextLevelGrowth, it.nextLevelName ?: "")
        }
        updateListProperty(properties)
    }

    fun updateListProperty(properties: MutableList<PropertyEntity>?) {
        propertiesTv.text = properties.orEmpty().joinToString("  ") { it.propName ?: "" }
    }
}
