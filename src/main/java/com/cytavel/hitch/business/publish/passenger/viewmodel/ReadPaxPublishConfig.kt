/*
 * Returns the user's new id from the local database, empty when it is null.
 */
package com.cytavel.hitch.business.publish.passenger.viewmodel

import com.cytavel.dbbundle.accessor.DBAccessor

/**
 * 从本地数据库读取同步乘客发布配置所需的值，为空时返回空串
 */
internal fun readPaxPublishConfig(): String {
    return DBAccessor.getInstance().getUserAccessor().getUserNewId().orEmpty()
}
