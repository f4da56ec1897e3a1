package com.dravizo.lighting.util

import android.content.Context
import android.content.SharedPreferences
import com.dravizo.lighting.base.WorkApplication

/**
 * Key-value store on SharedPreferences, read through WorkApplication.mInstance. SPUtils holds the
 * user's data (cleared on sign-out); SPUtilsSplash is a second, separate file for first-run flags.
 * Unset keys read as "" and false.
 */
open class SPUtils protected constructor(private val fileName: String) {

    /**
     * Fetched on each use rather than held, so building the object does not read mInstance.
     */
    private val sp: SharedPreferences
        get() = WorkApplication.mInstance.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    fun put(key: String, value: String) {
        // apply writes to disk in the background. A read right after still sees the new value.
        sp.edit().putString(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun getString(key: String): String {
        return sp.getString(key, "") ?: ""
    }

    fun getBoolean(key: String): Boolean {
        return sp.getBoolean(key, false)
    }

    fun clear() {
        sp.edit().clear().apply()
    }

    companion object {
        private val instance = SPUtils("sp_utils")

        fun getInstance(): SPUtils {
            return instance
        }
    }
}
