/*
 * Holds one promoted entry's link, picture, business, slot and creative fields; the no-argument
 * constructor sets all eight to "".
 */
package com.cytavel.homepage.model

class NewBloodEntity(
    var link:String?,
    var picUrl:String?,
    var businessType:String?,
    var businessName:String?,
    var slotId:String?,
    var creativeId:String?,
    var media:String?,
    var third_business_key:String?
) {

    constructor(): this(
       "",
       "",
       "",
       "",
       "",
       "",
       "",
        ""
    )

}
