package com.dravizo.lighting.bean

/**
 * Bank names for the codes the bank service list uses.
 */
object BankCode {

    /**
     * The bank's name, or "" for a code not listed here.
     */
    fun getBankName(code: String): String {
        // Matching is exact and case-sensitive: "cib" or " CIB" falls to else and gives "", which
        // the rows show as a blank name.
        return when (code) {
            "CIB" -> "兴业银行"
            "CCB" -> "建设银行"
            "ICBC" -> "工商银行"
            "BOCO" -> "交通银行"
            "ABC" -> "农业银行"
            "CMBCHINA" -> "招商银行"
            "PINGAN" -> "平安银行"
            "CEB" -> "光大银行"
            "SPDB" -> "浦发银行"
            "CMBC" -> "民生银行"
            "CGB" -> "广发银行"
            "BOC" -> "中国银行"
            "HXB" -> "华夏银行"
            "POST" -> "邮政储蓄银行"
            "SHB" -> "上海银行"
            else -> ""
        }
    }
}
