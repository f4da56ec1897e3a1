package com.dravizo.lighting.baidu_face

/**
 * Licence values for FaceSDKManager.initialize; placeholders, no key is shipped.
 */
object Config {
    // 人脸识别 licence id
    const val licenseID = "LICENSE_ID_PLACEHOLDER"
    // licence file name in assets
    const val licenseFileName = "LICENSE_FILE_NAME_PLACEHOLDER"
}
