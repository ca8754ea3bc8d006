package com.cytavel.library.announcement

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The notice of page [pageId] (e.g. 401 the "me" page). */
@ActionValue("platform.announcement.query")
class AnnouncementRequest(var pageId: Int = 0) : BaseApiModel()

/** A notice: its text and, optionally, the page it links to. */
class Announcement {
    var id: String? = null
    var text: String? = null
    var linkUrl: String? = null
}

interface AnnouncementService {
    @POST
    fun query(@Body request: AnnouncementRequest): Call<HiResponse<Announcement>>
}
