package com.dravizo.lighting.baidu_face

import android.content.Intent
import android.util.Log
import android.widget.Toast

import com.baidu.idl.face.platform.FaceStatusEnum
import com.baidu.idl.face.platform.ui.FaceLivenessActivity
import com.dravizo.lighting.bean.ServerResponse
import com.dravizo.lighting.callback.JsonCallback
import com.dravizo.lighting.util.Common
import com.dravizo.lighting.util.SPUtils
import com.dravizo.lighting.view.activity.order.OrderPayInfoActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

/**
 * 活体检测: on success the account is marked verified (server and local "isauth") and the order
 * goes on to OrderPayInfoActivity with the extras this screen got; otherwise the SDK's message is
 * shown and the screen closes.
 */
class FaceLivenessExpActivity : FaceLivenessActivity() {

    override fun onLivenessCompletion(status: FaceStatusEnum?, message: String?, base64ImageMap: HashMap<String, String>?) {
        if (status == FaceStatusEnum.OK) {
            // The local flag is set and the next screen opened without waiting for the server. Its
            // answer is only logged.
            updateAuthStatus()
            SPUtils.getInstance().put(Common.COMMON_ISAUTH, true)
            val intent = Intent(this, OrderPayInfoActivity::class.java)
            // type, info, posId, price and url as POSSubmitActivity put them
            intent.putExtras(this.intent)
            startActivity(intent)
            // Finished so that going back from the pay screen does not return to the liveness
            // check.
            finish()
        } else {
            // message may be null, which falls back to 人脸验证失败.
            Toast.makeText(this, message ?: "人脸验证失败", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * 更新实名认证状态
     */
    private fun updateAuthStatus() {
        try {
            // The request outlives finish(). Its callback only logs, so it touches no view of the
            // closed screen.
            OkGo.post<ServerResponse<Any>>(Common.updateAuthStatus)
                    .tag(this)
                    .params("phone", SPUtils.getInstance().getString("commonUserPhone"))
                    .execute(object : JsonCallback<ServerResponse<Any>>() {
                        override fun onSuccess(response: Response<ServerResponse<Any>>?) {
                            if (response != null) {
                                Log.e("updateAuthStatus ", "${response.body().error_code} --- ${response.body().error_Msg}")
                            }
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
