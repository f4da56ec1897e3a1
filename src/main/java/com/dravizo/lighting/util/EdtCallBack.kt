package com.dravizo.lighting.util

/**
 * What the name + ID number dialog hands back: the name and the ID number, both as typed
 * (trimmed); checking them is the caller's.
 */
interface EdtCallBack {
    /**
     * Either value may be empty, because the dialog checks neither.
     */
    fun Send(name: String, idNumber: String)
}
