package com.dravizo.lighting.bean

import java.io.Serializable

/**
 * Holds the row type of the card-god video list.
 */
class VideoBean {
    /**
     * One video: its name and the url it plays from.
     */
    class ResultBean(var fileName: String = "", var downloadUrl: String = "") : Serializable
}
