/*
 * Gathers app-wide constants: request URLs, name strings for stored user state, and an app ID and
 * key. Each URL appends a path to one base address, so moving the app to another server only means
 * changing that base. The base and the URLs built from it are computed once, when the companion
 * object is first initialized, so setting the lighting.server property after that leaves them
 * unchanged.
 */
package com.dravizo.lighting.util

class Common {
    companion object {
        //微信APPID
        const val WEIXIN_APP_ID = "WEIXIN_APP_ID_PLACEHOLDER"
        /**
         * Read from the JVM system property lighting.server at companion initialization; when that
         * property is unset, the given default address is used instead.
         */
        val publicCloudAddress: String = System.getProperty("lighting.server", "http://backend.example")
        val pwd_login = "$publicCloudAddress/m/user/phone/pwd/login"
        val login = "$publicCloudAddress/m/user/phone/code/login"
        val register = "$publicCloudAddress/m/user/register"
        val send = "$publicCloudAddress/sms/send"
        val updateAuthStatus = "$publicCloudAddress/m/user/updateAuthStatus"
        val feedback = "$publicCloudAddress/m/feedback/add"
        val getbanklist = "$publicCloudAddress/skws/getBankList"
        val agentApply = "$publicCloudAddress/m/agentApply/add"
        val banner = "$publicCloudAddress/m/banner/list"
        val notice = "$publicCloudAddress/m/notice/list"
        val operGuide = "$publicCloudAddress/m/operGuide/list"
        val orderlist = "$publicCloudAddress/m/order/list"
        val orderinfo = "$publicCloudAddress/m/order/info"
        val preOrder  = "$publicCloudAddress/m/order/ali/preOrder"
        val preOrderByOrderId  = "$publicCloudAddress/m/order/ali/preOrderByOrderId"
        val findById = "$publicCloudAddress/m/pos/findById"
        val listByType = "$publicCloudAddress/m/pos/listByType"
        val typelist = "$publicCloudAddress/m/pos/type/list"
        val addPosChannel = "$publicCloudAddress/m/pos/addPosChannel"
        val applyCard= "$publicCloudAddress/m/skws/getBankList"
        val getUrl = "$publicCloudAddress/m/skws/creditCardApply"
        val getVideo = "$publicCloudAddress/m/tradeSchool/kashenList"
        /**
         * Declared var, unlike the URLs above, so callers may replace these two at runtime while
         * the rest stay fixed.
         */
        var  getpay = "$publicCloudAddress/m/order/preOrder"
        var  getRigister = "$publicCloudAddress/m/order/getCodeStatus"

        const val APIKEY = "API_KEY_PLACEHOLDER"
        /**
         * Name strings for the user's stored state; being const, each is inlined at every place it
         * is used.
         */
        const val COMMON_TOKEN = "token"//用户状态
        const val COMMON_USERKIND = "userkind"
        const val COMMON_USERNAME = "username"//用户名
        const val COMMON_USERTEL = "usertel"//用户电话
        const val COMMON_USERID = "userid"//用户id
        const val COMMON_IFCORP = "ifcorp"//是否是代理商
        const val COMMON_ISAUTH = "isauth"//是否已认证
        const val COMMON_HASPAY = "haspay"//是否已支付


        /**
         * Keys for device, login and location details follow; the three location-level keys
         * separate province, city and district.
         */
        const val COMMON_DEVICE_ID = "commonDeviceId"//获取唯一设备id
        const val COMMON_PICTURE = "picture"//上传头像的存储路径
        const val COMMON_USER_PHONE = "commonUserPhone"//当前手机号之前已注册
        const val COMMON_USER_PASSWORD = "commonUserPassword"//当前手机号对应的密码
        const val COMMON_USER_LONGITUDE = "COMMON_USER_LONGITUDE"//当前用户经度
        const val COMMON_USER_LATITUDE = "COMMON_USER_LATITUDE"//当前用户纬度
        const val COMMON_USER_ADDRESS = "COMMON_USER_ADDRESS"//当前用户地址
        const val COMMON_USER_LOCATION_PRIOVICES = "COMMON_USER_LOCATION_PRIOVICES"//当前城市省级信息
        const val COMMON_USER_LOCATION_CITY = "COMMON_USER_LOCATION_CITY"//当前城市市级信息
        const val COMMON_USER_LOCATION_AERA = "COMMON_USER_LOCATION_AERA"//当前城市区级信息
        const val COMMON_ISFIRST = "isFirst"//是否第一次进入应用


        const val COMMON_QRURL= "https://sj.qq.com/myapp/detail.htm?apkName=com.dravizo.pos"//二维码地址

    }

}
