/*
 * Holds one string scene code constant for travel exception tips.
 */
package com.cytavel.travel.config

object TraveExceptionTipsSenceCode {
    const val sceneCode = "1_201"
}
