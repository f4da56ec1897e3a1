package com.dravizo.lighting.bean

/**
 * One notice: title, and its content in title1.
 */
data class DataBean(var title: String = "", var title1: String = "")
