package com.cytavel.imbundle.db

import com.raizlabs.android.dbflow.annotation.Database

/** The IM database: the messages and conversations of the signed-in users. */
@Database(name = ImDatabase.NAME, version = ImDatabase.VERSION)
object ImDatabase {
    const val NAME = "hello_im"
    const val VERSION = 1
}
