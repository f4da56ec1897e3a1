// A plain stand-in for the Baidu face SDK, a service that can't be had here: there is no licence
// and none may be made, so initialize() always refuses the licence and remembers the refusal.
// FaceLivenessActivity reports that refusal as its result.
package com.baidu.idl.face.platform;

import android.content.Context;
import android.util.Log;

public final class FaceSDKManager {

    /** The message given with the refusal. */
    public static final String LICENSE_REFUSED_MESSAGE =
            "人脸识别授权失败：此处没有人脸识别许可证。(The face licence was refused: no licence is available here.)";

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig faceConfig = new FaceConfig();
    private volatile boolean initializeCalled;

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /** Checks the licence: this stand-in always refuses it, and remembers that. */
    public void initialize(Context context, String licenseID, String licenseFileName) {
        initializeCalled = true;
        Log.w("FaceSDKManager", "face licence refused (" + licenseID + ", " + licenseFileName
                + "): the face SDK is a stand-in with no licence");
    }

    /** Whether initialize() has been called. */
    public boolean isInitializeCalled() {
        return initializeCalled;
    }

    /** The licence check result: always {@link FaceStatusEnum#Error_LicenseFail}. */
    public FaceStatusEnum getLicenseStatus() {
        return FaceStatusEnum.Error_LicenseFail;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        if (faceConfig != null) this.faceConfig = faceConfig;
    }
}
