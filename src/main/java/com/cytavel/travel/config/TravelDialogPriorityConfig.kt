/*
 * Holds one integer priority constant for travel dialogs.
 */
package com.cytavel.travel.config

object TravelDialogPriorityConfig {
    const val priority = 2200
}
