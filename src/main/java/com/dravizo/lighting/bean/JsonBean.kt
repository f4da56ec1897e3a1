package com.dravizo.lighting.bean

import com.google.gson.annotations.SerializedName

/**
 * One province of assets/province.json, with its cities and each city's areas.
 */
class JsonBean(
    var name: String = "",
    @field:SerializedName(value = "city", alternate = ["cityList"])
    var cityList: List<CityBean> = ArrayList()
) {
    /**
     * Each area is a plain name string, not an object.
     */
    class CityBean(var name: String = "", var area: List<String> = ArrayList())
}
