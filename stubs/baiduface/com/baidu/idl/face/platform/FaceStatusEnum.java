// A plain stand-in for the Baidu face SDK, a service that can't be had here (no licence): the
// outcome passed to FaceLivenessActivity.onLivenessCompletion. Here it is always Error_LicenseFail.
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK, Error_LicenseFail
}
