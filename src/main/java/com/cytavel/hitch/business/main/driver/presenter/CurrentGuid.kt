/*
 * Supplies the current user's guid as a no-argument function, reading it again from the user
 * accessor on each call.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.dbbundle.accessor.DBAccessor

internal object CurrentGuid : () -> String {

    override fun invoke() = DBAccessor.getInstance().getUserAccessor().getUserGuid()
}
