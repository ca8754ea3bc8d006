package com.cytavel.routerprotocol.service.ecopax

import android.content.Context
import com.cytavel.routerprotocol.service.ecopax.services.model.AggPublishEntity

/** What the taxi (eco passenger) business offers other modules. */
interface IEcoPaxMethodService {
    /** Publishes [entity] as a ride order (or opens the taxi page to confirm it). */
    fun aggPublish(context: Context, entity: AggPublishEntity)
}
