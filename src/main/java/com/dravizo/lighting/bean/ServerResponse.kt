package com.dravizo.lighting.bean

/**
 * The server's answer as JsonCallback parses it with Gson: error_code 0 means success. result,
 * attach_data and data are untyped JSON, so they arrive as lists, maps, strings and Doubles.
 */
class ServerResponse<T>(
    var error_code: Int = 0,
    var error_Msg: String? = null,
    var result: T? = null,
    var attach_data: Any? = null,
    var data: Any? = null
)
