package com.cytavel.library.lego.service.api

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The server that composes a page's modules.
 */
interface LegoDataService {

    /** The modules of [request]'s page, in the order the page shows them. */
    @POST
    fun composeData(@Body request: ComposeRequest): Call<HiResponse<List<ModuleEntity>?>>
}
