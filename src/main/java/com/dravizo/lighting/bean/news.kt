/*
 * Serializable value record of title, content and time text plus an integer image.
 */
package com.dravizo.lighting.bean

import java.io.Serializable

data class news(
    var title: String,
    var content: String,
    var time: String,
    var image: Int
) : Serializable
