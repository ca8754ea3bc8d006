/*
 * Refresh event tagged with a type, whose default of 0 matches none of the constants.
 */
package com.cytavel.hitch.event

class RefreshEvent(var type: Int = 0) {

    companion object{
        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
        const val TYPE_THREE = 3
        const val TYPE_FIVE = 5
    }

}
