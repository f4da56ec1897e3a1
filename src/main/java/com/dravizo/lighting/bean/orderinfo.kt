/*
 * Serializable order record whose fields all have defaults. Its entries are nested as orderPos
 * items, which are also Serializable, so a whole order can be serialized.
 */
package com.dravizo.lighting.bean

import java.io.Serializable

data class orderinfo(
    var id: String = "",
    var userId: String = "",
    var totalPrice: Double = 0.0,
    var orderStatus: Double = 0.0,
    var niceName: String = "",
    var contact: String = "",
    var orderType: String = "",
    var provinceCity: String = "",
    var detalisAdress: String = "",
    var orderPos: MutableList<orderPos>? = null
) : Serializable
