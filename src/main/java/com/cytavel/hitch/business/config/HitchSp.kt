package com.cytavel.hitch.business.config

import com.cytavel.hitch.business.config.data.EconomicBizSp
import com.cytavel.hitch.business.config.data.ExpressBizSp
import com.cytavel.hitch.business.config.data.HitchABConfigSp
import com.cytavel.hitch.business.config.data.HitchCacheSp
import com.cytavel.hitch.business.config.data.HitchConfigSp
import com.cytavel.hitch.business.config.data.HitchDataSp

/**
 * The hitch module's typed settings: one implementation of each settings interface of
 * config/data, all reading and writing the hitch preferences through [SPHandlerImpl].
 */
object HitchSp {

    private val storage = SPHandlerImpl()

    @get:JvmName("dataSpLazy")
    private val dataSp by lazy { storage.create(HitchDataSp::class.java) }
    @get:JvmName("experimentSpLazy")
    private val experimentSp by lazy { storage.create(HitchConfigSp::class.java) }
    @get:JvmName("cacheSpLazy")
    private val cacheSp by lazy { storage.create(HitchCacheSp::class.java) }
    private val abConfigSp by lazy { storage.create(HitchABConfigSp::class.java) }
    @get:JvmName("expressBizSpLazy")
    private val expressBizSp by lazy { storage.create(ExpressBizSp::class.java) }
    @get:JvmName("economicBizSpLazy")
    private val economicBizSp by lazy { storage.create(EconomicBizSp::class.java) }

    /** Builds the settings objects when the module starts, so the first read on a page is cheap. */
    @JvmStatic
    fun init() {
        dataSp
        experimentSp
        cacheSp
        abConfigSp
        expressBizSp
        economicBizSp
    }

    /** Flags and data of the hitch pages. */
    @JvmStatic
    fun getDataSp(): HitchDataSp = dataSp

    /** The experiment values the server assigned the user. */
    @JvmStatic
    fun getExperimentSp(): HitchConfigSp = experimentSp

    /** Cached dialog data, heights and time stamps. */
    @JvmStatic
    fun getCacheSp(): HitchCacheSp = cacheSp

    /** AB switches of the order pages. */
    @JvmStatic
    fun getABConfigSp(): HitchABConfigSp = abConfigSp

    /** Express (parcel) settings. */
    @JvmStatic
    fun getExpressBizSp(): ExpressBizSp = expressBizSp

    /** Economic (car-pool platform) settings and guides. */
    @JvmStatic
    fun getEconomicBizSp(): EconomicBizSp = economicBizSp
}
