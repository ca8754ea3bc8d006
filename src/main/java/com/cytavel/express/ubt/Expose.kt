/*
 * Supplies view-exposure events for three entries of the hbird_homepage_new page; each passes its
 * element id twice and the fixed number 1. The ids match three of the four homepage click ids in
 * Click.
 */
package com.cytavel.express.ubt

import com.cytavel.hiubt.event.ExposeEvent

/**
 * Getters build a new ExposeEvent on each read; nothing is cached.
 */
object Expose {
    /**
     * L1 hbird首页的Banjia曝光
     */
    val hbirdHomepageNewBanjia: ExposeEvent
        get() = ExposeEvent("hbird", "hbird_homepage_new", "hbird_homepage_new_banjia", "hbird_homepage_new_banjia", 1)

    /**
     * L1 hbird首页的Huoyun曝光
     * 按出现次数
     */
    val hbirdHomepageNewHuoyun: ExposeEvent
        get() = ExposeEvent("hbird", "hbird_homepage_new", "hbird_homepage_new_huoyun", "hbird_homepage_new_huoyun", 1)

    /**
     * L1 hbird首页的Kuaisong曝光
     * 按出现次数
     */
    val hbirdHomepageNewKuaisong: ExposeEvent
        get() = ExposeEvent("hbird", "hbird_homepage_new", "hbird_homepage_new_kuaisong", "hbird_homepage_new_kuaisong", 1)
}
