/*
 * Serializable record whose fields all have defaults, so it can be built with no arguments.
 */
package com.dravizo.lighting.bean

import java.io.Serializable

data class pos(var title: String = "", var id: String = "",var icon:String="",var depositPrice:Double=0.0,var bgImg:String="",var remark:String="") : Serializable
