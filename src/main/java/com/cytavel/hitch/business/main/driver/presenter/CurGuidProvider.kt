/*
 * Returns the current user's guid, read from the database user accessor on every call.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.dbbundle.accessor.DBAccessor

object CurGuidProvider : () -> String {

    override fun invoke() = DBAccessor.getInstance().getUserAccessor().getUserGuid()
}
