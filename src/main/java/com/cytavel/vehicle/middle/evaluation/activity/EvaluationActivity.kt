/*
 * Hosts a rating screen where the user picks a star score, chooses at least one tag and may add a
 * comment, then submits it through EvaluationVM. The caller supplies business and evaluator types
 * and four IDs through start(). init() reads them, wires the submit and close buttons, then builds
 * the tag adapter and subscribes to three LiveData streams. Loaded tags drive the star callback,
 * which fills the description and tag list for the chosen score. A successful submit returns the
 * score and description text to the caller. Page views, page exits and submit clicks are sent to
 * HiUBT.
 */
package com.cytavel.vehicle.middle.evaluation.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.eco.data.model.ApiState
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.vehicle.middle.evaluation.config.OperatorType
import com.cytavel.vehicle.middle.evaluation.view.EvaluationFlowLayoutAdapter
import com.cytavel.vehicle.middle.evaluation.view.FlowLayout
import com.cytavel.vehicle.middle.evaluation.view.StarMarkView
import com.cytavel.vehicle.middle.evaluation.vm.EvaluationVM
import com.cytavel.vehicle.middle.evaluation.vm.EvaluationVMFactory
import com.jingyao.freight.R

class EvaluationActivity : BaseActivity() {
    companion object {
        /**
         * Keys for the extras written by start(); scoreKey and commentDescKey name the result
         * extras set after a successful submit.
         */
        const val businessTypeKey = "business_type"
        const val evaluatorTypeKey = "evaluator_type"
        const val passengerJourneyIdKey = "passenger_journey_id"
        const val driverJourneyIdKey = "driver_journey_id"
        const val passengerIdKey = "passenger_id"
        const val driverIdKey = "driver_id"
        const val scoreKey = "score"
        const val commentDescKey = "comment_desc"

        /**
         * The four ID strings must be non-null, because the submit handler reads them back with !!
         * and would throw if one is missing.
         */
        fun start(activity: Activity, requestCode: Int, businessType: Int, evaluatorType: Int, passengerJourneyId: String, driverJourneyId: String, passengerId: String, driverId: String) {
            activity.startActivityForResult(
                Intent(activity, EvaluationActivity::class.java)
                    .apply {
                        putExtra(businessTypeKey, businessType)
                        putExtra(evaluatorTypeKey, evaluatorType)
                        putExtra(passengerJourneyIdKey, passengerJourneyId)
                        putExtra(driverJourneyIdKey, driverJourneyId)
                        putExtra(passengerIdKey, passengerId)
                        putExtra(driverIdKey, driverId)
                    },
                requestCode
            )
        }
    }

    override fun getContentView(): Int = R.layout.activity_evaluation

    private var immersionBar: ImmersionBar? = null
    /**
     * These defaults match the fallbacks used by getIntExtra in init(), so they hold if the extras
     * are absent.
     */
    private var businessType = 4
    private var evaluatorType = 1
    private var score: Int? = null

    /**
     * Created on first access, which happens in init() through setEvaluationType.
     */
    private val viewModel: EvaluationVM by lazy {
        ViewModelProvider(this, EvaluationVMFactory())
            .get(EvaluationVM::class.java)
    }

    override fun init() {
        super.init()
        immersionBar = ImmersionBar.with(this)
        immersionBar?.statusBarDarkFont(true)?.init()
        businessType = intent.getIntExtra(businessTypeKey, 4)
        evaluatorType = intent.getIntExtra(evaluatorTypeKey, 1)
        viewModel.setEvaluationType(businessType, evaluatorType)
        // setOnClickListener makes the button clickable before refreshSubmitButton has run, so
        // this handler checks the score itself.
        findViewById<Button>(R.id.bt_submit).setOnClickListener {
            if (score == null) {
                return@setOnClickListener
            }
            // If the adapter or its checked list is null, the submit is skipped, but the click is
            // still tracked. An empty list shows a toast and returns before tracking.
            tagAdapter?.getCheckedList()?.let { list ->
                if (list.isEmpty()) {
                    toast(R.string.evaluation_tag_empty)
                    return@setOnClickListener
                }
                // The !! reads rely on start() having supplied all four IDs.
                viewModel.submitEvaluation(
                    intent.getStringExtra(passengerJourneyIdKey)!!,
                    intent.getStringExtra(driverJourneyIdKey)!!,
                    intent.getStringExtra(passengerIdKey)!!,
                    intent.getStringExtra(driverIdKey)!!,
                    score,
                    findViewById<EditText>(R.id.et_input).text.toString(),
                    list
                )
            }

            reportSubmitClick()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        initView()
        // initView() must run first, because the tags observer writes into tagAdapter.
        initObserver()
    }

    override fun onDestroy() {
        // The immersion bar is released before the base class tears down.
        immersionBar?.destroy()
        super.onDestroy()
    }

    private var tagAdapter: EvaluationFlowLayoutAdapter? = null

    private fun initView() {
        // Each change in the tag selection recalculates whether the submit button is enabled.
        tagAdapter = EvaluationFlowLayoutAdapter(this, findViewById<FlowLayout>(R.id.fl_tag), businessType) {
            refreshSubmitButton()
        }
        viewModel.queryEvaluationTags()
        findViewById<EditText>(R.id.et_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Show how many of the 100 characters are left
                s ?: return
                // With 30 characters typed, this shows 70. The count is always recomputed from the
                // current text length.
                findViewById<TextView>(R.id.tv_input_word_num).text = getString(R.string.evaluation_submit_word_num, 100 - s.length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun initObserver() {
        // Default state handling finishes the screen when the token callback is invoked.
        viewModel.stateLiveData().observe(this, Observer {
            val tokenErrorCallback = { finish() }
            ApiState.handleDefaultState(this, it, tokenErrorCallback)
        })
        // Each tag delivery resets the stars to editable with score 0 and attaches a callback that
        // uses this data snapshot.
        viewModel.tagsLiveData().observe(this, Observer { data ->
            findViewById<StarMarkView>(R.id.markStarView).setScoreValue(OperatorType.EDIT, 0) { score ->
                this@EvaluationActivity.score = score
                refreshSubmitButton()
                // Takes the first entry whose score equals the picked one. If none matches, the
                // description and tags from the previous pick stay on screen.
                val searchModel = data.find {
                    it.score == score
                }
                if (searchModel != null) {
                    findViewById<TextView>(R.id.start_desc).text = searchModel.commentDescription
                    // An insertion-ordered map keeps tags in the order they arrived, all
                    // unchecked, so changing the score clears earlier tag choices. Duplicate tag
                    // texts merge into one entry, and null texts are skipped.
                    val linkedHashMap = linkedMapOf<String, Boolean>()
                    searchModel.tags?.forEach {
                        linkedHashMap[it.tagText ?: return@forEach] = false
                    }
                    tagAdapter?.setData(linkedHashMap)
                    tagAdapter?.initView()
                }
            }
        })
        viewModel.submitResultLiveData().observe(this, Observer {
            val intent = Intent()
            intent.putExtra(scoreKey, score)
            // Returns whatever description is shown at submit time, which is the one for the last
            // matching score.
            intent.putExtra(commentDescKey, findViewById<TextView>(R.id.start_desc).text)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
    }

    private fun refreshSubmitButton() {
        // Submit is enabled only when a score is set and at least one tag is checked.
        if (score != null && tagAdapter?.getCheckedList()?.isNotEmpty() == true) {
            findViewById<Button>(R.id.bt_submit).isClickable = true
            findViewById<Button>(R.id.bt_submit).background = getDrawable(
                when(businessType) {
                    4 -> R.drawable.evaluation_button_green
                    1 -> R.drawable.evaluation_button_blue
                    else -> return
                }
            )
        } else {
            findViewById<Button>(R.id.bt_submit).background = getDrawable(R.drawable.evaluation_button_gray)
            findViewById<Button>(R.id.bt_submit).isClickable = false
        }
    }

    private fun reportSubmitClick() {
        HiUBT.getInstance().track(
            ClickButtonEvent("hitch",
                "hitch_comment_edit",
                "hitch_comment_submit_click"
            ).apply { putAllBusinessInfo(buildUbtParams()) }
        )
    }

    /**
     * A missing passenger journey ID is reported as an empty string instead of null.
     */
    private fun buildUbtParams(): HashMap<String, String> =
        hashMapOf<String, String>(
            "business_type" to businessType.toString(),
            "user_type" to evaluatorType.toString(),
            "pass_journey_guid" to intent.getStringExtra(passengerJourneyIdKey).orEmpty()
        )

    /**
     * Paired with onStop, this sends one page-view and one page-exit event each time the screen
     * becomes visible and then hidden.
     */
    override fun onStart() {
        super.onStart()
        HiUBT.getInstance().track(
            PageViewEvent(
                "hitch",
                "hitch_comment_edit"
            ).apply { putAllBusinessInfo(buildUbtParams()) }
        )
    }

    override fun onStop() {
        super.onStop()
        HiUBT.getInstance().track(
            PageViewOutEvent(
                "hitch",
                "hitch_comment_edit"
            ).apply { putAllBusinessInfo(buildUbtParams()) }
        )
    }
}
