/*
 * A private function object that reads the valuation-page experiment group from experiment
 * preferences; the result may be null.
 */
package com.cytavel.hitch.business.publish

import com.cytavel.hitch.business.config.HitchSp

/**
 * 估价页AB实验组提供者
 */
private object ValuatePageAbProvider : () -> Int? {
    override fun invoke(): Int? {
        return HitchSp.getExperimentSp().paxValuatePageAb
    }

}
