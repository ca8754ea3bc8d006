package com.cytavel.hitch.business.order.evaluate.cache

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * The tags a rating may carry, per rater ([type] 1 passenger, 2 driver) and score, read once from
 * the server and kept; and the words for each score.
 */
object TagCacheMgr {

    private val cache = HashMap<Int, Map<String, List<String>>>()

    /** The tags for [score]; [callback] gets null when they cannot be read. */
    @JvmStatic
    fun loadTags(context: Context, type: Int, score: Int, callback: (List<String>?) -> Unit) {
        cache[type]?.let {
            callback(it[score.toString()])
            return
        }
        CoroutineSupport().launch {
            val response = HitchCommonRepo.getEvaluateTags(type)
            val tags = response.data?.tags?.takeIf { response.isSuccess }
            if (tags != null) cache[type] = tags
            callback(tags?.get(score.toString()))
        }
    }

    /** The hint under the stars for [score]. */
    @JvmStatic
    fun getScoreHint(context: Context, score: Int): String = scoreWord(context, score)

    @JvmStatic
    fun getScoreTitle(context: Context, score: Int): String = scoreWord(context, score)

    @JvmStatic
    fun getScoreDesc(context: Context, score: Int): String = scoreWord(context, score)

    @JvmStatic
    fun getTagText(context: Context, score: Int): String = scoreWord(context, score)

    private fun scoreWord(context: Context, score: Int): String {
        val words = context.resources.getStringArray(R.array.hitch_evaluate_score_words)
        return words.getOrNull(score.coerceIn(0, words.size - 1)) ?: ""
    }
}
