/*
 * Serializable jump setting: defaults to no jump and an empty, non-null link.
 */
package com.cytavel.homepage.model

import java.io.Serializable

data class FirstTabInfo(
    var doesJump:Boolean=false,//是否跳转
    var link:String?=""//跳转的url
):Serializable
