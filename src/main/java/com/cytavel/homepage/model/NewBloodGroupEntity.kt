/*
 * Groups entries under a title; the no-argument form leaves the list null.
 */
package com.cytavel.homepage.model

class NewBloodGroupEntity(
    var newBloodShowList:List<NewBloodEntity>?,
    var title:String?) {

    constructor(): this(
        null,
        ""
    )
}
