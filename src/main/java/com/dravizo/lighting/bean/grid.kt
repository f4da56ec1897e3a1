/*
 * Serializable holder of one mutable integer and one mutable text value.
 */
package com.dravizo.lighting.bean

import java.io.Serializable

class grid(var iv: Int, var tv: String) : Serializable
