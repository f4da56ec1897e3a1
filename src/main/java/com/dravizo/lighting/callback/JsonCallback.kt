package com.dravizo.lighting.callback

import com.google.gson.Gson
import com.lzy.okgo.callback.AbsCallback
import java.lang.reflect.ParameterizedType

/**
 * Parses the response body with Gson into the type argument the subclass gives JsonCallback, for
 * example ServerResponse<Any> for `object : JsonCallback<ServerResponse<Any>>()`.
 */
abstract class JsonCallback<T> : AbsCallback<T>() {

    @Throws(Throwable::class)
    override fun convertResponse(response: okhttp3.Response): T {
        // Walk up to the class that names JsonCallback's type argument (the anonymous subclass,
        // or a named one such as HomeFragment.NoticeCallback).
        var cls: Class<*> = javaClass
        // For class A : JsonCallback<X>() and class B : A(), the walk from B stops at A, whose
        // generic superclass carries X.
        while (cls.superclass != JsonCallback::class.java) {
            cls = cls.superclass
        }
        val type = (cls.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        val body = response.body() ?: throw IllegalStateException("empty response body")
        val json = body.string()
        // Gson gives null for empty JSON text, which is turned into the same error.
        return Gson().fromJson<T>(json, type) ?: throw IllegalStateException("empty response body")
    }
}
