package com.dravizo.lighting.bean

/**
 * One bank's hotlines and SMS queries. Every field defaults to "", which the detail screen reads
 * as "this bank has no such query" and hides the row.
 */
class BankingService {
    /** Bank code, a key of BankCode. */
    var code = ""
    /**
     * The list row shows only this one, after the 客服电话 label.
     */
    var bankPhone = ""
    var creditPhone = ""
    var bill1 = ""
    var bill2 = ""
    var lines1 = ""
    var lines2 = ""
    var integral1 = ""
    var integral2 = ""
    var message_bill1 = ""
    var message_bill2 = ""
    var message_lines1 = ""
    var message_lines2 = ""
    var message_integral1 = ""
    var message_integral2 = ""
    var sms1 = ""
    var sms2 = ""
}
