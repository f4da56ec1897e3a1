/*
 * Pairs a title with an id; both must be supplied because neither has a default.
 */
package com.dravizo.lighting.bean

data class rece(var title: String, var id: String)
