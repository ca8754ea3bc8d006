/*
 * Wraps the homepage module list, which defaults to null.
 */
package com.cytavel.homepage.model

import java.io.Serializable

data class ModuleListEntity (
    var moduleList: List<ModuleEntity>?=null
): Serializable
