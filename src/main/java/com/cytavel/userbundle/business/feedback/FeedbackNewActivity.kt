/*
 * Runs a feedback screen where the user types text, toggles labels, attaches images and submits
 * through the top bar's right action. The activity serves as the presenter's view. It forwards
 * label toggles, business changes, picked businesses and submissions to SuggestionPresenterImpl,
 * and it shows what the presenter pushes back: the name, the labels, images, navigation and
 * closing. Images are kept in imageViewList, which backs MyAdapter: type 1 items are pictures and
 * a type 2 item is the add tile, kept last while room remains. init sets things up in order: list,
 * then adapter, then presenter attachment, then initData.
 */
package com.cytavel.userbundle.business.feedback

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.easycapture.EasyCaptureOrPick
import com.cytavel.bundlelibrary.easycapture.callback.CaptureOrPickImageCallback
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.support.kotlin.extensions.getColorCompat
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.feedback.model.entity.FeedBackImageItem
import com.cytavel.userbundle.business.feedback.presenter.SuggestionPresenter
import com.cytavel.userbundle.business.feedback.presenter.SuggestionPresenterImpl
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.user_activity_feedback_new.*

class FeedbackNewActivity : BaseActivity(), SuggestionPresenter.View {
    // Built on first access, which in init is setPresenter; the view and context are both this
    // activity.
    private val presenter: SuggestionPresenterImpl by lazy { SuggestionPresenterImpl(this, this) }

    // Inserts the picture at index 0, ahead of all current items, including earlier pictures, then
    // redraws the whole list.
    override fun addImage(imagePath: String) {
        val item = FeedBackImageItem(1)
        item.path = imagePath
        imageViewList.add(0, item)
        imageAdapter.notifyDataSetChanged()
    }

    override fun showBizName(name: String) {
        tvBizName.text = name
    }

    override fun showBizLabels(labels: List<String>) {
        // Clears labels from any earlier call, so a business change swaps the label set instead of
        // appending to it.
        flexBox.removeAllViewsInLayout()
        labels.forEach {
            val tv = LayoutInflater.from(this)
                .inflate(R.layout.user_item_feed_back_label, flexBox, false) as TextView
            tv.text = it
            // Each tap flips the selection, sets the matching colour and reports the label text
            // with its new state, so the presenter sees every toggle in order.
            tv.setOnClickListener {
                tv.isSelected = !tv.isSelected
                tv.setTextColor(
                    tv.getColorCompat(
                        if (tv.isSelected) R.color.color_0b82f1
                        else R.color.text_color_999999
                    )
                )
                presenter.onLabelToggled(tv.text.toString(), tv.isSelected)
            }

            flexBox.addView(tv)
        }
    }

    override fun navigateToSelectBusiness(type: Int) {
        SelectBusinessActivity.startForResult(this, type, REQUEST_SELECT_BUSINESS)
    }

    fun handleEmpty() {
    }

    // finishAffinity also ends activities below this one in the task that share its affinity, not
    // just this screen.
    override fun closeActivity() {
        finishAffinity()
    }

    private lateinit var imageViewList: MutableList<FeedBackImageItem>

    // Supplies the submit paths: only type 1 items, in list order, with a missing path sent as an
    // empty string. For example, [img(a), img(b), add] gives [a, b].
    private fun imagePaths(): List<String> {
        return imageViewList
            .filter { it.itemType == 1 }
            .map { it.path ?: "" }
    }

    private var easyCapture: EasyCaptureOrPick? = null
    override fun getContentView(): Int {
        return R.layout.user_activity_feedback_new
    }

    override fun isTintStatusBar(): Boolean {
        return true;
    }

    companion object {
        /**
         * Any request code other than this one is handed to easyCapture in onActivityResult.
         */
        private const val REQUEST_SELECT_BUSINESS = 0x001
        /**
         * The list holds at most this many pictures plus one add tile, so reaching size
         * MAX_IMAGE_COUNT + 1 means the picture limit is hit.
         */
        private const val MAX_IMAGE_COUNT = 4
        private const val EXTRA_BUSINESS_TYPE = "business_type"
        private const val EXTRA_BUSINESS_NAME = "business_name"
        private const val MAX_INPUT_LENGTH = 280
        private const val EXTRA_KEY_IMAGE = "key_image_path"
        private const val EXTRA_BUSINESS_LABELS = "business_labels"

        /**
         * 启动页面
         */
        fun start(
            context: Context,
            businessType: Int,
            businessName: String,
            businessLabels: ArrayList<String>?,
            fromImKeyWord: String? = null
        ) {
            // fromImKeyWord travels under EXTRA_KEY_IMAGE and reaches presenter.initData as its
            // last argument.
            val intent =
                Intent(context, FeedbackNewActivity::class.java)
                    .putExtra(EXTRA_BUSINESS_NAME, businessName)
                    .putExtra(EXTRA_BUSINESS_TYPE, businessType)
                    .putExtra(EXTRA_KEY_IMAGE, fromImKeyWord)
                    .putStringArrayListExtra(
                        EXTRA_BUSINESS_LABELS,
                        businessLabels
                    )

            context.startActivity(intent)

        }
    }

    private fun setupImageList() {
        imageListView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        imageAdapter = MyAdapter(imageViewList)
        imageListView.adapter = imageAdapter
        // Only a tap on the add tile (type 2) logs the click and opens capture or pick; tapping a
        // picture does nothing here.
        imageAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as FeedBackImageItem
            if (item.itemType == 2) {
                HiUBT.getInstance().track(ClickButtonEvent("平台", "APP_我有建议_内容页", "APP_添加图片"))
                easyCapture?.start()
            }
        }
        // Fires for the ivDelete child that convert registers. After removal, an add tile is
        // appended if none is left. For example, deleting from four pictures, which have no tile,
        // gives three pictures and a trailing tile.
        imageAdapter.setOnItemChildClickListener { adapter, view, position ->
            imageViewList.removeAt(position)
            val addItems =
                imageViewList.filter { it.itemType == 2 }
            if (addItems.isEmpty()) {
                imageViewList.add(FeedBackImageItem(2))
            }
            adapter.notifyDataSetChanged()
        }
    }

    private lateinit var imageAdapter: MyAdapter

    internal inner class MyAdapter(list: MutableList<FeedBackImageItem>) :
        BaseMultiItemQuickAdapter<FeedBackImageItem, BaseViewHolder>(list) {
        /**
         * Only picture rows load an image. The delete-click registration runs for every row type.
         */
        override fun convert(helper: BaseViewHolder, item: FeedBackImageItem) {
            if (helper.itemViewType == 1) {
                val ivImage: ImageView = helper.getView(R.id.ivImage)
                val path = item.path ?: ""
                ImageLoaderManager.load(path, ivImage)
            }
            helper.addOnClickListener(R.id.ivDelete)
        }

        /**
         * Binds the type numbers used across this file to their layouts: 2 to the add tile and 1
         * to a picture.
         */
        init {
            addItemType(
                2,
                R.layout.user_item_feed_back_image_select_add
            )
            addItemType(
                1,
                R.layout.user_item_feed_back_image_select
            )
        }

    }

    override fun init() {
        super.init()
        HiUBT.getInstance().track(PageViewEvent("平台", "APP_我有建议_内容页"))
        // Must be assigned before setupImageList, since the adapter is built from this lateinit
        // list; it starts with just the add tile.
        imageViewList =
            mutableListOf<FeedBackImageItem>(
                FeedBackImageItem(
                    2
                )
            )
        easyCapture =
            EasyCaptureOrPick.create(this,
                object : CaptureOrPickImageCallback {
                    override fun onCaptureOrPickSuccess(filePath: String) {
                        // Inserts in front of the last item, which is the add tile while one
                        // exists. For example, [add] has size 1, so index 0 gives [img, add];
                        // [img, img, add] gets index 2.
                        val index = if (imageViewList.isEmpty()) 0 else imageViewList.size - 1
                        val item = FeedBackImageItem(1)
                        item.path = filePath
                        imageViewList.add(index, item)
                        if (imageViewList.size >= MAX_IMAGE_COUNT + 1) {
                            // the image limit is reached, so the add entry goes away
                            imageViewList.removeAll { it.itemType == 2 }
                        }
                        imageAdapter.notifyDataSetChanged()
                    }

                    // A failed capture or pick leaves the list unchanged.
                    override fun onCaptureOrPickFailed(failedReasonCode: Int) {

                    }


                })

        rlChangeBiz.setOnClickListener { presenter.onChangeBizClick() }
        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length over the limit; for example, 12 characters reads
                // "12/280", and null text counts as 0.
                tvInputCounter.text = (s?.length ?: 0).toString() + "/" + MAX_INPUT_LENGTH
            }

            override fun afterTextChanged(s: Editable?) {
                // The warning colour applies only when the length is exactly MAX_INPUT_LENGTH; any
                // other length uses the normal colour.
                if (s?.length == MAX_INPUT_LENGTH) {
                    tvInputCounter.setTextColor(resources.getColor(R.color.color_ff5600))
                } else {
                    tvInputCounter.setTextColor(resources.getColor(R.color.user_text_color_d3d3d3))
                }
            }

        })
        // Routes the top bar's back button through onBackPressed, so it gets the same unsaved-text
        // check.
        topBar.setOnLeftClickListener { onBackPressed() }
        topBar.setOnRightActionClickListener {
            // Sends the text as typed plus the picture paths from imagePaths; the add tile is
            // never included.
            presenter.onSubmit(
                etInput.text.toString(),
                imagePaths()
            )
        }

        setupImageList()
        // setPresenter is called before initData, so the presenter is attached when it starts
        // pushing business name and labels.
        setPresenter(presenter)
        // A missing business type defaults to 0; the string and list extras may come back null
        // when start did not supply them.
        presenter.initData(
            intent.getIntExtra(
                EXTRA_BUSINESS_TYPE,
                0
            ),
            intent.getStringExtra(EXTRA_BUSINESS_NAME),
            intent.getStringArrayListExtra(EXTRA_BUSINESS_LABELS),
            intent.getStringExtra(EXTRA_KEY_IMAGE)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A selection result with null data is ignored whatever the resultCode. Missing fields
        // default to bizType -1, and the name and labels arrive as null.
        if (requestCode == REQUEST_SELECT_BUSINESS) {
            if (data != null) {
                presenter.onBizSelected(
                    data.getIntExtra("bizType", -1),
                    data.getStringExtra("bizNAME"),
                    data.getStringArrayListExtra("bizLabels")
                )
            }
        } else {
            easyCapture?.onActivityResult(requestCode, resultCode, data)

        }
    }

    override fun onBackPressed() {
        // Empty input closes at once. Any typed text first asks for confirmation, which is logged
        // as a page view of the exit dialog.
        if (etInput.text.isNullOrEmpty()) {
            closeActivity()
        } else {
            HiUBT.getInstance()
                .track(PageViewEvent("平台", "APP_我有建议_返回弹窗"))
            HMUIDialogHelper.Builder02(this)
                .setMessage(getString(R.string.user_str_notice_exit_advice))
                .setTitle(getString(R.string.user_str_is_confirm_exit))
                .apply {
                    addButton(IDialogContentProvider.ButtonParams().apply {
                        setText(getString(R.string.cancel))
                            setStyle(IDialogContentProvider.ButtonParams.STYLE_SECONDARY)
                            // Cancel only dismisses the dialog and logs it; the screen stays open
                            // with its text.
                            setOnClickListener {
                                HMUIDialogHelper.dismiss(it)
                                HiUBT.getInstance()
                                    .track(ClickButtonEvent("平台", "APP_我有建议_内容页", "APP_取消返回"))
                            }
                    })
                    addButton(IDialogContentProvider.ButtonParams().apply {
                        setText(getString(R.string.confirm))
                            setStyle(IDialogContentProvider.ButtonParams.STYLE_PRIMARY)
                            // Confirm logs the click and then calls finishAffinity directly, with
                            // the same effect as closeActivity.
                            setOnClickListener {
                                HiUBT.getInstance()
                                    .track(ClickButtonEvent("平台", "APP_我有建议_内容页", "APP_确定返回"))
                                finishAffinity()
                            }
                    })
                }
                .build()
                .show()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the PageViewEvent sent in onResume. Both carry business_type, defaulting to 0
        // when the extra is absent.
        val pvo = PageViewOutEvent("platform", "mySuggestion")
        pvo.putBusinessInfo("business_type", intent.getIntExtra(EXTRA_BUSINESS_TYPE, 0))
        HiUBT.getInstance().track(pvo)
    }

    // Runs on every resume, so each return to the foreground logs another page view, separate from
    // the one-time event sent in init.
    override fun onResume() {
        super.onResume()
        val pvo = PageViewEvent("platform", "mySuggestion")
        pvo.putBusinessInfo("business_type", intent.getIntExtra(EXTRA_BUSINESS_TYPE, 0))
        HiUBT.getInstance().track(pvo)
    }
}
