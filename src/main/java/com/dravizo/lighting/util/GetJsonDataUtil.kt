package com.dravizo.lighting.util

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Reads a JSON file from the app's assets (province.json for the address picker).
 */
class GetJsonDataUtil {

    /**
     * The whole asset as a String; what was read so far (usually "") when it cannot be read.
     */
    fun getJson(context: Context, fileName: String): String {
        val stringBuilder = StringBuilder()
        try {
            BufferedReader(InputStreamReader(context.assets.open(fileName), Charsets.UTF_8)).use { reader ->
                var line = reader.readLine()
                while (line != null) {
                    // readLine drops the line breaks, so lines join with nothing between them: "a"
                    // and "b" become "ab".
                    stringBuilder.append(line)
                    line = reader.readLine()
                }
            }
        } catch (e: IOException) {
            // A missing asset is only logged, and the caller gets "" to parse.
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }
}
