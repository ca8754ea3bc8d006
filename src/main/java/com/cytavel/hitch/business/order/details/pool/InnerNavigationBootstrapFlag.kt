/*
 * Returns whether the in-app navigation guide is enabled, reading experiment preferences on every
 * call.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.config.HitchSp

/** 是否启用应用内导航引导，取自配置 */
internal object InnerNavigationBootstrapFlag : () -> Boolean {

    override fun invoke(): Boolean = HitchSp.getExperimentSp().useInnerNavigationBootstrap
}
