// A plain stand-in for the Baidu face SDK, a service that can't be had here (no licence): holds
// the detection settings the app sets. Nothing reads them, since no detection can run.
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

public class FaceConfig {

    private List<LivenessTypeEnum> livenessTypeList = new ArrayList<LivenessTypeEnum>();
    private boolean livenessRandom;
    private float blurnessValue;
    private float occlusionValue;
    private float brightnessValue;
    private float notFaceValue;
    private int headPitchValue;
    private int headYawValue;
    private int headRollValue;
    private int minFaceSize;
    private int cropFaceValue;
    private boolean checkFaceQuality;
    private int faceDecodeNumberOfThreads;

    public List<LivenessTypeEnum> getLivenessTypeList() { return livenessTypeList; }
    public void setLivenessTypeList(List<LivenessTypeEnum> livenessTypeList) { this.livenessTypeList = livenessTypeList; }

    public boolean isLivenessRandom() { return livenessRandom; }
    public void setLivenessRandom(boolean livenessRandom) { this.livenessRandom = livenessRandom; }

    public float getBlurnessValue() { return blurnessValue; }
    public void setBlurnessValue(float blurnessValue) { this.blurnessValue = blurnessValue; }

    public float getOcclusionValue() { return occlusionValue; }
    public void setOcclusionValue(float occlusionValue) { this.occlusionValue = occlusionValue; }

    public float getBrightnessValue() { return brightnessValue; }
    public void setBrightnessValue(float brightnessValue) { this.brightnessValue = brightnessValue; }

    public float getNotFaceValue() { return notFaceValue; }
    public void setNotFaceValue(float notFaceValue) { this.notFaceValue = notFaceValue; }

    public int getHeadPitchValue() { return headPitchValue; }
    public void setHeadPitchValue(int headPitchValue) { this.headPitchValue = headPitchValue; }

    public int getHeadYawValue() { return headYawValue; }
    public void setHeadYawValue(int headYawValue) { this.headYawValue = headYawValue; }

    public int getHeadRollValue() { return headRollValue; }
    public void setHeadRollValue(int headRollValue) { this.headRollValue = headRollValue; }

    public int getMinFaceSize() { return minFaceSize; }
    public void setMinFaceSize(int minFaceSize) { this.minFaceSize = minFaceSize; }

    public int getCropFaceValue() { return cropFaceValue; }
    public void setCropFaceValue(int cropFaceValue) { this.cropFaceValue = cropFaceValue; }

    public boolean isCheckFaceQuality() { return checkFaceQuality; }
    public void setCheckFaceQuality(boolean checkFaceQuality) { this.checkFaceQuality = checkFaceQuality; }

    public int getFaceDecodeNumberOfThreads() { return faceDecodeNumberOfThreads; }
    public void setFaceDecodeNumberOfThreads(int faceDecodeNumberOfThreads) { this.faceDecodeNumberOfThreads = faceDecodeNumberOfThreads; }
}
