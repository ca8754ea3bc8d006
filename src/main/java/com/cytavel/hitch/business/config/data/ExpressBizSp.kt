/*
 * Declares three String entries for express cancel-dialog data and open cities, each read and
 * written under one shared key.
 */
package com.cytavel.hitch.business.config.data

import com.cytavel.hitchplatform.sp.SpKey

interface ExpressBizSp {
    @get:SpKey(key = "express_key_cancel_dialog_data")
    @set:SpKey(key = "express_key_cancel_dialog_data")
    var cancelDialogData: String

    /**
     * The key contains a capital O and must match character for character on both accessors.
     */
    @get:SpKey(key = "express_key_cancel_dialog_Original_data")
    @set:SpKey(key = "express_key_cancel_dialog_Original_data")
    var cancelDialogOriginalData: String

    @get:SpKey(key = "express_open_cities")
    @set:SpKey(key = "express_open_cities")
    var openCities: String
}
