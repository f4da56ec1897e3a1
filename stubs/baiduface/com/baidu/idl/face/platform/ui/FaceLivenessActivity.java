// A plain stand-in for the Baidu face SDK's liveness screen, a service that can't be had here (no
// licence). onCreate shows a plain text, then posts one call to onLivenessCompletion on the main
// thread with FaceStatusEnum.Error_LicenseFail, a message saying the face licence was refused and
// an empty image map. Subclasses override onLivenessCompletion; the base does nothing.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("活体检测 (face liveness check)");
        text.setGravity(Gravity.CENTER);
        setContentView(text);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) return;
                FaceStatusEnum status = FaceSDKManager.getInstance().getLicenseStatus();
                onLivenessCompletion(status, FaceSDKManager.LICENSE_REFUSED_MESSAGE,
                        new HashMap<String, String>());
            }
        });
    }

    /** Called once after onCreate with the outcome; here always the licence refusal. */
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
    }

    @Override
    protected void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
