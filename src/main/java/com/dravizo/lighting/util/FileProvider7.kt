package com.dravizo.lighting.util

import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import com.dravizo.lighting.base.WorkApplication
import java.io.File

/**
 * A Uri another app may open for one of our files: a content Uri from the manifest's FileProvider
 * (paths in res/xml/file_paths.xml) on Android 7 and later, a file Uri before.
 */
object FileProvider7 {

    /**
     * Must equal the FileProvider's authorities in the manifest, or getUriForFile throws
     * IllegalArgumentException.
     */
    private const val AUTHORITY = "com.dravizo.lighting.fileprovider"

    fun getUriForFile(context: Context?, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A null context falls back to the application.
            FileProvider.getUriForFile(context ?: WorkApplication.mInstance, AUTHORITY, file)
        } else {
            Uri.fromFile(file)
        }
    }
}
