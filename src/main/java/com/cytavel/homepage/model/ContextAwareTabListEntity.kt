/*
 * Serializable list of tab entries plus a test-result string.
 */
package com.cytavel.homepage.model

import java.io.Serializable

data class ContextAwareTabListEntity(
    var recommendList: ArrayList<ContextAwareTabEntity> = arrayListOf(),
    var testResult:String?=""
) : Serializable {

    //命中AB实验：2
    fun isTestHit(): Boolean {
        // Exact string match, so null, empty or any other value returns false.
        return testResult == "2"
    }
}
