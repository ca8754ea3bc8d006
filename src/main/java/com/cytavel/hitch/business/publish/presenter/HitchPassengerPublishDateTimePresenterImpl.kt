package com.cytavel.hitch.business.publish.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * First the hours without carpools (from the view), then the passenger's other trips (from the
 * server): the first conflict found is shown; none clears the message.
 */
class HitchPassengerPublishDateTimePresenterImpl(
    context: Context?,
    private val view: HitchPassengerPublishDateTimePresenter.View
) : AbstractPresenter(context, view as? ErrorMessageView), HitchPassengerPublishDateTimePresenter {

    private var checkJob: Job? = null

    override fun checkConflict(startTime: String, endTime: String, cityCode: String) {
        val start = parse(startTime)
        val end = parse(endTime) ?: start
        if (start != null && end != null && inForbiddenHours(start, end)) {
            checkJob?.cancel()
            view.showConflictResult(true, 0, if (view.isCityOpenTaxi()) 1 else 0)
            return
        }
        checkJob?.cancel()
        checkJob = coroutine.launch {
            val response = HitchPassengerRepo.checkConflictPaxJourney(startTime, endTime, null)
            val result = response.data?.takeIf { response.isSuccess }
            if (result != null && result.conflictPaxJourneyList.isNotEmpty()) {
                view.showConflictResult(true, result.interval, 2)
            } else {
                view.showConflictResult(false, 0, -1)
            }
        }
    }

    /** Whether an hour of [start]..[end] lies from forbidStart (inclusive) to forbidEnd (exclusive), across midnight when forbidStart > forbidEnd. */
    private fun inForbiddenHours(start: DateTime, end: DateTime): Boolean {
        val from = view.forbidStart() ?: return false
        val to = view.forbidEnd() ?: return false
        fun forbidden(hour: Int) = if (from <= to) hour in from until to else hour >= from || hour < to
        var t = start
        while (!t.isAfter(end)) {
            if (forbidden(t.hourOfDay)) return true
            t = t.plusMinutes(30)
        }
        return forbidden(end.hourOfDay)
    }

    private fun parse(text: String): DateTime? {
        text.toLongOrNull()?.let { return DateTime(it) }
        for (pattern in PATTERNS) {
            runCatching { return DateTimeFormat.forPattern(pattern).parseDateTime(text) }
        }
        return null
    }

    companion object {
        private val PATTERNS = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
    }
}
