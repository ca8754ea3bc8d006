package com.cytavel.express.business.order.evaluate

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.jingyao.freight.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** The rating texts and the rating tags of each score, the tags loaded once and then kept. */
object ExpressTagCacheMgr {

    private val tagsByRole = HashMap<Int, Map<String, List<String>>>()

    /** The word for a score of 1 to 5 stars; "" for any other score. */
    fun getScoreMessage(context: Context, score: Int): String = when (score) {
        1 -> context.getString(R.string.express_score_1)
        2 -> context.getString(R.string.express_score_2)
        3 -> context.getString(R.string.express_score_3)
        4 -> context.getString(R.string.express_score_4)
        5 -> context.getString(R.string.express_score_5)
        else -> ""
    }

    /**
     * Gives [onResult] the tags of [score] for the rater's role ([businessType] 1 sender, 2 driver), or null when
     * they cannot be loaded. Runs on the main thread, in the context's lifecycle when it has one.
     */
    fun fetchEvaluateTags(context: Context, businessType: Int, score: Int, onResult: (List<EvaluateTag>?) -> Unit) {
        val cached = tagsByRole[businessType]
        if (cached != null) {
            onResult(toTags(cached, score))
            return
        }
        val scope = (context as? LifecycleOwner)?.lifecycleScope ?: MainScope()
        scope.launch {
            val response = DeliverRepo.fetchEvaluateTag(businessType)
            val tags = response.data?.tags
            if (response.isSuccess && tags != null) {
                tagsByRole[businessType] = tags
                onResult(toTags(tags, score))
            } else {
                onResult(null)
            }
        }
    }

    private fun toTags(tags: Map<String, List<String>>, score: Int): List<EvaluateTag> =
        tags[score.toString()].orEmpty().mapIndexed { index, text -> EvaluateTag(index + 1, text, false) }
}
