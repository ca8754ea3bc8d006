/*
 * Bottom-sheet dialog that either collects an evaluation or shows a finished one, depending on
 * evaluateType. The init block inflates the layout and builds the adapter and grid manager;
 * onCreate then wires the close button, the comment length counter and the tag list. Callers use
 * show(), which sends EDIT to showEvaluateEdit and READ to showEvaluateRead. Each of those fills
 * the views and then calls the dialog's own show(). In edit mode, the star view's callback drives
 * the stored score and the tag loading, and the submit click passes the result to the caller.
 */
package com.cytavel.hitch.business.order.evaluate.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.order.evaluate.adapter.EvaluateTagsAdapter
import com.cytavel.hitch.business.order.evaluate.cache.TagCacheMgr
import com.cytavel.hitch.utils.inflate
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_dialog_evaluate.*

const val INPUT_LENGTH_LIMIT = 100

class EvaluateDialog constructor(var type: Int, //评价类型（司机/乘客）
                                 private var evaluateType: Int, //评价场景(查看/编辑)
                                 var mContext: Context) : BottomSheetDialog(mContext) {

    /**
     * Tag list shared by both modes: it holds selectable EvaluateTag items in edit mode and plain
     * strings in read mode.
     */
    private var adapter: EvaluateTagsAdapter? = null
    private val gridLayoutManager: GridLayoutManager
    /**
     * Last score reported by the star view in edit mode; it stays at 0 until a star is picked, and
     * submit sends whatever is stored.
     */
    private var score: Int = 0

    init {
        setContentView(mContext.inflate(R.layout.hitch_dialog_evaluate))
        // Back presses and outside touches do not close the dialog, so closeIv's dismiss is the
        // only way out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        adapter = EvaluateTagsAdapter(this.mContext, arrayListOf())
        gridLayoutManager = GridLayoutManager(this.mContext, 2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initListener()
        initTagRv()
    }

    private fun initListener() {
        closeIv.setOnClickListener { dismiss() }
        inputEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Text over 100 characters, for example a paste making 105, is cut back to 100 and
                // the cursor is moved to the end; setText fires this watcher again with length
                // 100, which skips this branch.
                if (s?.length ?: 0 > INPUT_LENGTH_LIMIT) {
                    inputEt.setText(s?.subSequence(0, INPUT_LENGTH_LIMIT))
                    inputEt.setSelection(INPUT_LENGTH_LIMIT)
                }

                // Because the check is >=, reaching exactly 100 characters already shows the limit
                // message in the highlight colour.
                if (s?.length ?: 0 >= INPUT_LENGTH_LIMIT) {
                    lengthTv.setTextColor(ContextCompat.getColor(context, R.color.hitch_color_ff5600))
                    lengthTv.text = context.getString(R.string.hitch_evaluate_input_limit)
                } else {
                    lengthTv.setTextColor(ContextCompat.getColor(context, R.color.hitch_color_999999))
                    lengthTv.text = context.getString(R.string.hitch_evaluate_input_tips, inputEt.text
                            .length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun initTagRv() {
        gridLayoutManager.spanCount = 2
        tagRv.layoutManager = gridLayoutManager
        adapter?.evaluateType = evaluateType
        tagRv.adapter = adapter
        tagRv.addItemDecoration(EvaluateTagsAdapter.SpaceItemDecoration(mContext))
    }

    /**
     * @param initScore 初始化分数
     * @param initTags  初始化标签（仅查看场景）
     * @param callback  回调
     */
    fun show(initScore: Int = 0, initTags: ArrayList<String> = ArrayList(), initComment: String = "", callback: ((type: Int, score: Int, tagList: ArrayList<EvaluateTag>, comment: String) -> Unit)? = null) {

        // Only EDIT and READ are handled; any other evaluateType leaves the dialog unshown.
        if (evaluateType == EvaluateType.EDIT) {
            showEvaluateEdit(initScore, callback)
        } else if (evaluateType == EvaluateType.READ) {
            showEvaluateRead(initScore, initTags, initComment)
        }
    }

    /**
     * 展示填写评价
     */
    private fun showEvaluateEdit(initScore: Int, callback: ((type: Int, score: Int, tagList: ArrayList<EvaluateTag>, comment: String) -> Unit)? = null) {
        // Type 1 gives the driver title, 2 the passenger title; any other type gives a blank
        // title.
        titleTv.text = when (type) {
            1 -> mContext.getString(R.string.hitch_evaluate_driver)
            2 -> mContext.getString(R.string.hitch_evaluate_passenger)
            else -> ""
        }

        msgTv.text = when (type) {
            1 -> mContext.getString(R.string.hitch_your_evaluate_can_improve_driver)
            2 -> mContext.getString(R.string.hitch_your_evaluate_can_improve_passenger)
            else -> ""
        }
        // Each star pick stores the score, shows its hint and reloads the tags for this type and
        // score; a null tag result keeps the previous list. The submit button appears only after
        // the first pick.
        markStarView.setScoreValue(EvaluateType.EDIT, initScore) { score ->
            this@EvaluateDialog.score = score
            msgTv.show()
            msgTv.text = TagCacheMgr.getScoreHint(mContext, score)
            TagCacheMgr.loadTags(mContext, type, score) { tags ->
                tags?.let {
                    tagRv.show()
                    adapter?.setTags(tags)
                }
            }
            submitTv.show()
        }
        // A null adapter result becomes an empty list so the callback always gets a list; the
        // click does not dismiss the dialog.
        submitTv.setOnClickListener {
            var tagList = adapter?.getSelectedTags()
            if (tagList == null) {
                tagList = arrayListOf()
            }
            callback?.invoke(type, score, tagList, inputEt.text.toString())
        }
        // Starts the counter at zero, since the watcher only updates it after the first edit.
        lengthTv.text = context.getString(R.string.hitch_evaluate_input_tips, 0)

        // The free-text comment area is hidden for type 2 and shown for all other types.
        if (type == 2) {
            evaluateDesRlly.hide()
        } else {
            evaluateDesRlly.show()
        }
        show()
    }

    private fun showEvaluateRead(initScore: Int = 0, initTags: ArrayList<String> = ArrayList(), comment: String) {
        titleTv.text = mContext.getString(R.string.hitch_has_evaluate)
        msgTv.text = TagCacheMgr.getScoreHint(mContext, initScore)
        markStarView.setScoreValue(EvaluateType.READ, initScore)
        if (initTags.isNotEmpty()) {
            tagRv.show()
        } else {
            tagRv.invisible()
        }
        // A single tag gets the full width as one column instead of two.
        if (initTags.size == 1) {
            gridLayoutManager.spanCount = 1
        }
        adapter?.setTagTexts(initTags)
        if (comment.isNotEmpty()) {
            evaluateDesTv.show()
            evaluateDesTv.text = comment
        } else {
            evaluateDesTv.hide()
        }
        show()
    }
}
