package com.cytavel.library.announcement

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch

/**
 * The notice bar of a page: the server's notice for the page ([init] names it), scrolling when long;
 * a tap opens its link, the close mark hides it for the rest of the visit. The page decides when it
 * shows ([show], [hide]); it shows only with a notice to show.
 */
class AnnouncementView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val textView = TextView(context)
    private val closeView = TextView(context)
    private var coroutine: CoroutineSupport? = null
    private var pageId = 0
    private var announcement: Announcement? = null
    private var closed = false
    private var wanted = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.parseColor("#FFFFF5E6"))
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
        textView.setTextColor(Color.parseColor("#FFFF8800"))
        textView.textSize = 13f
        textView.setSingleLine(true)
        textView.ellipsize = TextUtils.TruncateAt.MARQUEE
        textView.marqueeRepeatLimit = -1
        addView(textView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        closeView.text = "×"
        closeView.textSize = 16f
        closeView.setPadding(pad, 0, 0, 0)
        closeView.setOnClickListener {
            closed = true
            hide()
        }
        addView(closeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        setOnClickListener { announcement?.linkUrl?.takeIf { it.isNotEmpty() }?.let { WebStarter.with(context).setUrl(it).start() } }
    }

    /** The notice of page [pageId]; [closable]: it has a close mark. */
    fun init(context: Context, pageId: Int, closable: Boolean) {
        this.pageId = pageId
        closeView.visibility = if (closable) VISIBLE else GONE
        load()
    }

    private fun load() {
        val scope = coroutine ?: CoroutineSupport().also { coroutine = it }
        scope.launch {
            val response = FetchManager.getInstance().getFetcher(BizTypeEnum.PLATFORM.bizType)
                .create(AnnouncementService::class.java)
                .query(AnnouncementRequest(pageId))
                .await(catchError = true)
            announcement = response.data?.takeIf { response.isSuccess && !it.text.isNullOrEmpty() }
            textView.text = announcement?.text ?: ""
            update()
        }
    }

    fun show() {
        wanted = true
        update()
    }

    fun hide() {
        wanted = false
        update()
    }

    private fun update() {
        val visible = wanted && !closed && !announcement?.text.isNullOrEmpty()
        visibility = if (visible) VISIBLE else GONE
        textView.isSelected = visible
    }

    /** The page came into view: the notice may have changed. */
    fun onPageIn() {
        if (pageId != 0) load()
        textView.isSelected = visibility == VISIBLE
    }

    /** The page went out of view: the text stops scrolling. */
    fun onPageOut() {
        textView.isSelected = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        coroutine?.destroy()
        coroutine = null
    }
}
