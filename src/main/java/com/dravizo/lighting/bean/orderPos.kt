/*
 * Serializable record for one entry of an order, held in orderinfo's orderPos list; every field
 * defaults to text, so it can be built without arguments.
 */
package com.dravizo.lighting.bean

import java.io.Serializable

data class orderPos(
    var id: String = "",
    var orderId: String = "",
    var posDetailsId: String = "",
    var type: String = "",
    var icon: String = "",
    var title: String = "",
    var remark: String = ""
) : Serializable
