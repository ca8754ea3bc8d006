package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.RightDetailFragmentPresenterImp
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.jingyao.freight.R

/** One page per right. */
class RightDetailFragmentAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var properties: List<PropertyEntity> = emptyList()
    private var levelGuid = ""

    fun setData(list: List<PropertyEntity>, levelGuid: String) {
        properties = list
        this.levelGuid = levelGuid
        notifyDataSetChanged()
    }

    override fun getCount(): Int = properties.size

    override fun getItem(position: Int): Fragment = RightDetailChildFragment().apply {
        arguments = Bundle().apply {
            putSerializable(RightDetailFragmentPresenterImp.ARG_PROPERTY, properties[position])
            putString(RightDetailFragmentPresenterImp.ARG_LEVEL_GUID, levelGuid)
        }
    }
}

/** The rights as the row of icons over the pages. */
class RightTopAdapter : BaseQuickAdapter<PropertyEntity, BaseViewHolder>(R.layout.vip_item_right_top, null) {
    override fun convert(helper: BaseViewHolder, item: PropertyEntity) {
        helper.setText(R.id.rightTopNameTv, item.propName ?: "")
    }
}

/** The levels a right applies to. */
class RightRangeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.vip_item_right_range, null) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.rightRangeTv, item)
    }
}
