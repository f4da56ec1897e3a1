package com.dravizo.lighting.bean

import java.io.Serializable

/**
 * Holds the row type of the credit card product list.
 */
class BankCardData {
    /**
     * One card product; every field is copied from the server's map as a string.
     */
    class DataBean(
        var img: String = "",
        var search_url: String = "",
        var desc: String = "",
        var name: String = "",
        var product_id: String = ""
    ) : Serializable
}
