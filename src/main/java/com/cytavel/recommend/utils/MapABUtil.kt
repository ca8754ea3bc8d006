package com.cytavel.recommend.utils

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest

object MapABUtil {

    private val defaultCode = ""
    private val defaultKey = ""
    fun isMapAbOpen(
        context: Context
    ) :Boolean{
        val result = CytaVelAbTest.getInstance().getAbTestResult(context,defaultKey,defaultCode)
        val currKey = result?.getGroup() ?: ""
        if(currKey ==""){
            if(result !=null){
                return result.getParams()?.get("isOpen")?.toIntOrNull() == 1
            }
        }
        return false
    }

    fun isMapAbOpenWithKey(
        context: Context
    ) :Boolean{
        val result = CytaVelAbTest.getInstance().getAbTestResult(context,defaultKey,defaultCode)
        if((result.getKey() ?: "") == defaultKey){
            return result.getParams()?.get("isOpen")?.toIntOrNull() == 1
        }
        return false
    }

    fun getSpotMaxShowConfig(
        context: Context
    ) :Pair<Boolean,Int>{
        val result = CytaVelAbTest.getInstance().getAbTestResult(context,defaultKey,defaultCode)

        val isOpen = result.getParams()?.get("openSelf")?.toIntOrNull() == 1

        val showCount = result.getParams()?.get("spotMaxShowCount")?.toIntOrNull() ?:3
        return Pair(isOpen,showCount)
    }
    fun getAbType(
        context: Context

    ) : String{
        val abData = CytaVelAbTest.getInstance().getAbTestResult(context,defaultKey,defaultCode)
        return "${abData.getParams()?.get("abType")?.toIntOrNull() ?: 11}"
    }
    fun getSpotConfig(
        context: Context
    ) :Pair<Boolean, Int>{
        val result = CytaVelAbTest.getInstance().getAbTestResult(context,"",defaultCode)
        val isOpen = result.getParams()?.get("isOpen")?.toIntOrNull() == 1

        val showCount = result.getParams()?.get("spotCount")?.toIntOrNull() ?:3
        return Pair(isOpen, showCount)
    }
}
