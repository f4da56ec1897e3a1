package com.dravizo.lighting.bean

/**
 * The JSON text carried in the result of getCodeStatus; responseMsg is the registration url.
 */
class ElecData(var responseMsg: String = "")
