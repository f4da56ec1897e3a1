package com.dravizo.lighting.util

/**
 * String checks for form fields.
 */
object StringUtils {

    /** True for null or "". */
    fun isEmpty(str: String?): Boolean {
        // Whitespace-only text such as " " does not count as empty here.
        return str == null || str.isEmpty()
    }
}
