// A plain stand-in for the Baidu face SDK, a service that can't be had here (no licence): the
// liveness actions the app can list in its FaceConfig.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight, HeadLeftOrRight
}
