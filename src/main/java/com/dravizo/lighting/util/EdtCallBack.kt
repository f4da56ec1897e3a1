package com.dravizo.lighting.util

/**
 * What the name + ID number dialog hands back: msg is the name, msg2 the ID number, both as typed
 * (trimmed); checking them is the caller's.
 */
interface EdtCallBack {
    fun Send(msg: String, msg2: String)
}
