/*
 * Holds a mutable name and integer code, both nullable and defaulted.
 */
package com.cytavel.hitch.business.main.driver.model.entity

data class ModelName(var modelName: String? = "", var code: Int? = 11)
