package com.cytavel.hitch.business.driverauth.camera

import android.view.ViewGroup
import com.kk.taurus.playerbase.entity.DataSource

/** Plays a recorded vehicle video in a container. */
interface IVideoPayer {
    /** Puts the player's view into [container] (replacing what was there). */
    fun attachTo(container: ViewGroup)

    /** Plays [dataSource] from its start. */
    fun setDataSource(dataSource: DataSource)

    fun pause()

    fun release()
}
