/*
 * Decides whether a style uses the new logic path, through a chain of overrides that ends in an AB
 * experiment lookup. isAbTestEnabled answers true whatever its arguments.
 */
package com.cytavel.magiccube.v2

import android.content.Context
import android.net.Uri
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.v2.ext.logD

object ABTest {
    private const val engineKey = "engine"
    private const val engineOff = "0"
    private const val engineOn = "1"
    private const val logicKey = "logic"
    private const val logicOn = "1"
    private const val logicOff = "0"

    fun isAbTestEnabled(context: Context, styleUrl: String): Boolean {
        // 始终启用
        return true
    }

    /**
     * 分流逻辑：先看传入的开关，再看 url 的 logic 参数，最后看 AB 实验是否分流到新逻辑
     */
    fun resolveLogicSwitch(styleUrl: String?, flag: Boolean? = null): Boolean {
        if (flag != null) {
            return flag
        }

        // For example, "...?logic=1" returns true, while a "logic" value other than "0" or "1", or
        // none at all, falls through to the experiment. Parse or query failures, such as
        // getQueryParameter on a non-hierarchical URI, are printed and also fall through.
        if (!styleUrl.isNullOrBlank()) {
            try {
                val pUri = Uri.parse(styleUrl)
                val value = pUri.getQueryParameter(logicKey)
                if (value == logicOff) {
                    logD("url: logic old")
                    return false
                } else if (value == logicOn) {
                    logD("url: logic new")
                    return true
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }

        // Without a StyleManager context the experiment cannot be queried, so the old logic is
        // chosen.
        val context = StyleManager.context ?: return false
        val bucket = CytaVelAbTest.getInstance().getAbTestResult(
            context,
            "202209221014354805",
            "202209221014345451"
        )
        // Only this one group identifier selects the new logic, and any other bucket result gives
        // false.
        val isOn = bucket.groupId == "202209221014346065"
        if (isOn) {
            logD("伽利略: logic new")
        } else {
            logD("伽利略: logic old")
        }

        return isOn
    }
}
