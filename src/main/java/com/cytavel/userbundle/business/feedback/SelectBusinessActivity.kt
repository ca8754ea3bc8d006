/*
 * Shows a list of business types for the user to pick before writing feedback. `init` builds the
 * list, registers the presenter and passes it the type from the intent; the presenter then
 * delivers entries through `showBizList`, which fills the adapter. A tap logs a click event, then
 * does one of two things depending on how the page was opened. If it came from `startForResult`,
 * it returns the choice to the caller and closes. If it came from `start`, it highlights the
 * chosen row and opens `FeedbackNewActivity`.
 */
package com.cytavel.userbundle.business.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.userbundle.business.feedback.model.entity.BizEntity
import com.cytavel.userbundle.business.feedback.presenter.SelectBizPresenter
import com.cytavel.userbundle.business.feedback.presenter.SelectBizPresenterImpl
import com.jingyao.freight.R

/**
 * 反馈页面-选择业务类型
 */
class SelectBusinessActivity : BaseActivity(), SelectBizPresenter.View {

    /**
     * Intent keys for this page; the three public ones name the extras a `startForResult` caller
     * reads back from the result intent.
     */
    companion object {
        private const val EXTRA_BUSINESS_TYPE = "businessType"
        private const val EXTRA_IS_FOR_RESULT = "isForResult"
        const val EXTRA_BIZ_TYPE = "bizType"
        const val EXTRA_BIZ_NAME = "bizNAME"
        const val EXTRA_BIZ_LABELS = "bizLabels"
        private const val EXTRA_KEY_IMAGE = "key_image"
        /**
         * 跳转页面
         */
        @JvmStatic
        fun start(context: Context, businessType: Int = 0, imageKey: String? = null) {
            val intent = Intent(context, SelectBusinessActivity::class.java)
            // `businessType` defaults to 0 here, but `init` falls back to -1 only when the extra
            // is missing entirely.
            intent.putExtra(EXTRA_BUSINESS_TYPE, businessType)
            // The image key is only forwarded in the non-result path, when a row opens
            // `FeedbackNewActivity`.
            intent.putExtra(EXTRA_KEY_IMAGE, imageKey)
            context.startActivity(intent)
        }

        /**
         * 跳转页面获取返回值
         */
        fun startForResult(activity: Activity, businessType: Int, requestCode: Int) {
            val intent = Intent(activity, SelectBusinessActivity::class.java)
            intent.putExtra(EXTRA_BUSINESS_TYPE, businessType)
            intent.putExtra(EXTRA_IS_FOR_RESULT, true)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Created lazily, so it is first built inside `init`, once the activity exists to act as both
     * arguments.
     */
    val presenter: SelectBizPresenterImpl by lazy {
        SelectBizPresenterImpl(this, this)
    }
    private lateinit var myAdapter: MyAdapter

    /**
     * 关闭页面
     */
    private fun closeActivity() {
        finish()
    }

    fun handleEmpty() {
    }


    override fun getContentView(): Int =R.layout.user_activity_feedback_select_biz

    override fun init() {
        // The adapter starts empty; rows appear only once the presenter calls `showBizList`.
        myAdapter = MyAdapter(R.layout.user_item_suggest_select_biz, mutableListOf())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = myAdapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Adds a 2dp bottom gap under every row, including the header view.
                outRect.set(0, 0, 0, DeviceUtil.dp2px(this@SelectBusinessActivity, 2f))
            }
        })
        setPresenter(presenter)
        // Passes the type from the intent to the presenter, or -1 when the extra is absent.
        presenter.setBusinessType(intent.getIntExtra(EXTRA_BUSINESS_TYPE, -1))
        myAdapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.user_item_header_select_biz, null))
        myAdapter.setOnItemClickListener { adapter, _, position ->
            onItemClick(adapter, position)
        }
        findViewById<TopBar>(R.id.topBar).setOnLeftClickListener {
            closeActivity()
        }
    }

    /**
     * 点击了item
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, position: Int) {
        // The cast assumes every adapter row is a `BizEntity`.
        val item = adapter.getItem(position) as BizEntity
        val clickButtonEvent =
            ClickButtonEvent("platform", "mySuggestion", "suggestion_business_info")
        HiUBT.getInstance().apply {
            clickButtonEvent.putBusinessInfo("businessType", item.type)
            track(clickButtonEvent)
        }

        // Only `startForResult` sets this flag, so pages opened with `start` always take the else
        // branch.
        if (intent.getBooleanExtra(EXTRA_IS_FOR_RESULT, false)) {
            val intent = Intent()
            intent.putExtra(EXTRA_BIZ_TYPE, item.type)
            intent.putExtra(EXTRA_BIZ_NAME, item.name)
            // Passes the full `commonType` value, not the three-entry subtitle string shown in the
            // row.
            intent.putExtra(EXTRA_BIZ_LABELS, item.commonType)
            setResult(RESULT_OK, intent)
            finish()
        } else {
            // Clears every flag, then sets the tapped one, so only one row shows as selected.
            val uncheckedBiz = myAdapter.data
            uncheckedBiz.forEach { bizEntity ->
                bizEntity.select = false
            }
            val checkedBiz = item
            checkedBiz.select = true
            // Redraws all rows so `convert` reapplies the selected state and text colors.
            adapter.notifyDataSetChanged()
            FeedbackNewActivity.start(
                this,
                checkedBiz.type,
                checkedBiz.name,
                checkedBiz.commonType,
                intent.getStringExtra(EXTRA_KEY_IMAGE))
        }
    }

    /**
     * 显示业务类型
     */
    override fun showBizList(list: List<BizEntity>) {
        // Replaces the adapter's data with the presenter's list; the header view added in `init`
        // stays in place.
        myAdapter.replaceData(list)
    }

    override fun isTintStatusBar(): Boolean = true

    override fun onStart() {
        super.onStart()
        HiUBT.getInstance().track(
            PageViewEvent(
                "平台", "APP_我有建议_业务选择"))
    }


    inner class MyAdapter(resId: Int, list: MutableList<BizEntity>) :
        BaseQuickAdapter<BizEntity, BaseViewHolder>(resId, list) {

        /**
         * Shows at most the first three labels. For example, ["a","b","c","d"] becomes "a、b、c",
         * and ["a"] becomes "a".
         */
        private fun joinCommonTypes(list: List<String>): String =
            if (list.size <= 3) {
                list.joinToString("、")
            } else {
                list.subList(0, 3).joinToString("、")
            }

        override fun convert(helper: BaseViewHolder, item: BizEntity?) {
            // A null item sets the name to null and falls through to the empty-subtitle branch.
            helper.setText(R.id.tvName, item?.name)
            // The subtitle is set when commonType is non-null and non-empty, and cleared otherwise.
            item?.commonType
                ?.takeIf { it.isNotEmpty() }
                ?.let { commonType ->
                    helper.setText(R.id.tvSubTitle, joinCommonTypes(commonType))
                }
                ?: helper.setText(R.id.tvSubTitle, "")
            //是否选中
            val selected = item?.select ?: false
            // Marks the row view as selected so that its state matches the colors set below.
            helper.itemView.isSelected = selected
            //设置字体颜色
            helper.setTextColor(
                R.id.tvName,
                resources.getColor(
                    if (selected) {
                        // Selected rows use white for both text views; unselected rows use two
                        // separate gray colors.
                        R.color.white
                    } else {
                        R.color.text_color_242729
                    }))
            helper.setTextColor(
                R.id.tvSubTitle,
                resources.getColor(
                    if (selected) {
                        R.color.white
                    } else {
                        R.color.text_color_5A6066
                    }))
        }
    }
}
