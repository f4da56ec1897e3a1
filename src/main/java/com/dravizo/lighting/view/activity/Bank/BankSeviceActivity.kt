/*
 * Shows a fixed list of bank service entries and opens a detail screen for whichever entry the
 * user taps. initView sets up the title bar. initData builds fifteen BankingService records in
 * code, binds them to a RecyclerView through BankingServicesAdapter, and registers a click
 * listener. On a tap, the listener copies every field of the tapped record into Intent extras and
 * starts BankSeviceActivity1. The list order is shared state between the adapter and the listener,
 * because the listener looks up records by the row position it receives.
 */
package com.dravizo.lighting.view.activity.Bank

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.adapter.BankingServicesAdapter
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.bean.BankCode
import com.dravizo.lighting.bean.BankingService
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.StatusBarGithub

/**
 * getLayoutId supplies the layout, and initView and initData fill it in. Both are overrides of
 * BaseActivity, which decides when they are called.
 */
class BankSeviceActivity : BaseActivity(){

    override fun getLayoutId(): Int = R.layout.activity_banksevice

    override fun initView(savedInstanceState: Bundle?) {
        // Applies the status bar gradient to the view with id yong_title_bankesevice, so that view
        // must exist in activity_banksevice.
        StatusBarGithub.setGradientColor(this, findViewById(R.id.yong_title_bankesevice))
        val title_centre: TextView = findViewById(R.id.title_centre)
        // The title is built as a Spanny, so FakeBoldSpan covers the whole appended text.
        title_centre.text = Spanny().append("银行服务",FakeBoldSpan())
        val title_left: ImageView = findViewById(R.id.title_left)
        // The back arrow in the title bar only finishes this activity; no result is set.
        title_left.setOnClickListener { finish() }
    }

    /**
     * This is lateinit and is assigned only in initData. It is read only after that assignment,
     * inside the same method.
     */
    private lateinit var adapter: BankingServicesAdapter
    /**
     * Each entry pairs display text with the pieces needed to send it. The bill1, lines1 and
     * integral1 fields hold instruction strings for the user. The matching message_* field holds
     * the command prefix, and sms1 holds the destination number. Fields an entry does not set stay
     * at BankingService's defaults.
     */
    override fun initData() {
        // SMS query commands and service numbers per bank
        val serviceList = mutableListOf<BankingService>()
        // This first entry sets only the bill fields, with no lines1 or integral1. The same prefix
        // number serves as both bankPhone and creditPhone.
        val backingService1 = BankingService()
        backingService1.code = "CIB"
        backingService1.bankPhone = "95561"
        backingService1.creditPhone = "95561"
        backingService1.bill1 = "发送30+卡号后四位到95561"
        backingService1.message_bill1 = "30"
        backingService1.sms1 = "95561"
        serviceList.add(backingService1)

        val backingService2 = BankingService()
        backingService2.code = "CCB"
        backingService2.bankPhone = "95533"
        backingService2.creditPhone = "400-820-0588"
        backingService2.bill1 = "发送CCZD#+卡号后四位到95533"
        backingService2.message_bill1 = "CCZD#"
        backingService2.lines1 = "发送CCED#+卡号后四位到95533"
        backingService2.message_lines1 = "CCED#"
        backingService2.integral1 = "发送CCJF#+卡号后四位到95533"
        backingService2.message_integral1 = "CCJF#"
        backingService2.sms1 = "95533"
        serviceList.add(backingService2)

        val backingService3 = BankingService()
        backingService3.code = "ICBC"
        backingService3.bankPhone = "95588"
        backingService3.creditPhone = "400-669-5588"
        backingService3.bill1 = "发送CXZD#+卡号#+短信密码到95588"
        backingService3.message_bill1 = "CXZD#"
        backingService3.lines1 = "发送CXED#+卡号#+短信密码到95588"
        backingService3.message_lines1 = "CXED#"
        backingService3.integral1 = "发送CXJF#+卡号#+短信密码到95588"
        backingService3.message_integral1 = "CXJF#"
        backingService3.sms1 = "95588"
        serviceList.add(backingService3)

        val backingService4 = BankingService()
        backingService4.code = "BOCO"
        backingService4.bankPhone = "95559"
        backingService4.creditPhone = "400-800-9888"
        backingService4.bill1 = "发送CC账单#+卡号后四位到95559"
        backingService4.message_bill1 = "CC账单#"
        backingService4.lines1 = "发送CC额度#+卡号后四位到95559"
        backingService4.message_lines1 = "CC额度#"
        backingService4.integral1 = "发送CC积分#+卡号后四位到95559"
        backingService4.message_integral1 = "CC积分#"
        backingService4.sms1 = "95559"
        serviceList.add(backingService4)

        // This entry sets bill and integral fields but no lines1, so the lines extras it passes on
        // are whatever BankingService defaults to.
        val backingService5 = BankingService()
        backingService5.code = "ABC"
        backingService5.bankPhone = "95599"
        backingService5.creditPhone = "400-669-5599"
        backingService5.bill1 = "发送CCDQZD#+卡号后四位到1069095599"
        backingService5.message_bill1 = "CCDQZD#"
        backingService5.integral1 = "发送CCJFKH#+卡号后四位到1069095599"
        backingService5.message_integral1 = "CCJFKH#"
        backingService5.sms1 = "1069095599"
        serviceList.add(backingService5)

        // This is the only entry with a second channel. The bill2, lines2 and integral2 fields
        // pair with sms2, while the *1 fields pair with sms1. Both channels use the same command
        // prefixes, for example #ZD for bills.
        val backingService6 = BankingService()
        backingService6.code = "CMBCHINA"
        backingService6.bankPhone = "95555"
        backingService6.creditPhone = "400-820-5555"
        backingService6.bill1 = "发送#ZD到1065795555"
        backingService6.message_bill1 = "#ZD"
        backingService6.bill2 = "发送#ZD到1065502010095555"
        backingService6.message_bill2 = "#ZD"
        backingService6.lines1 = "发送#ED到1065795555"
        backingService6.message_lines1 = "#ED"
        backingService6.lines2 = "发送#ED到1065502010095555"
        backingService6.message_lines2 = "#ED"
        backingService6.integral1 = "发送#JF到1065795555"
        backingService6.message_integral1 = "#JF"
        backingService6.integral2 = "发送#JF到1065502010095555"
        backingService6.message_integral2 = "#JF"
        backingService6.sms1 = "1065795555"
        backingService6.sms2 = "1065502010095555"
        serviceList.add(backingService6)

        val backingService7 = BankingService()
        backingService7.code = "PINGAN"
        backingService7.bankPhone = "95511"
        backingService7.creditPhone = "95511"
        backingService7.bill1 = "发送ZD到9551186"
        backingService7.message_bill1 = "ZD"
        backingService7.lines1 = "发送ED到9551186"
        backingService7.message_lines1 = "ED"
        backingService7.sms1 = "9551186"
        serviceList.add(backingService7)

        val backingService8 = BankingService()
        backingService8.code = "CEB"
        backingService8.bankPhone = "95595"
        backingService8.creditPhone = "400-788-8888"
        backingService8.bill1 = "发送账单#+卡号后四位到95595"
        backingService8.message_bill1 = "账单#"
        backingService8.lines1 = "发送额度#+卡号后四位到95595"
        backingService8.message_lines1 = "额度#"
        backingService8.integral1 = "发送积分#+卡号后四位到95595"
        backingService8.message_integral1 = "积分#"
        backingService8.sms1 = "95595"
        serviceList.add(backingService8)

        val backingService9 = BankingService()
        backingService9.code = "SPDB"
        backingService9.bankPhone = "95528"
        backingService9.creditPhone = "400-820-8788"
        backingService9.bill1 = "发送ZDCX+空格+卡号后四位到95528"
        // The trailing space in this prefix is part of the command. It lines up with the
        // instruction text, which asks for a space before the card digits, so trimming it would
        // change the message that gets built.
        backingService9.message_bill1 = "ZDCX "
        backingService9.integral1 = "发送JFCX+空格+卡号后四位到95528"
        backingService9.message_integral1 = "JFCX "
        backingService9.sms1 = "95528"
        serviceList.add(backingService9)

        val backingService10 = BankingService()
        backingService10.code = "CMBC"
        backingService10.bankPhone = "95568"
        backingService10.creditPhone = "400-669-5568"
        backingService10.bill1 = "发送ZD+卡号后四位到106902895568"
        backingService10.message_bill1 = "ZD"
        backingService10.lines1 = "发送ED+卡号后四位到106902895568"
        backingService10.message_lines1 = "ED"
        backingService10.integral1 = "发送JF+卡号后四位到106902895568"
        backingService10.message_integral1 = "JF"
        backingService10.sms1 = "106902895568"
        serviceList.add(backingService10)

        // This entry has lines and integral fields but no bill1.
        val backingService11 = BankingService()
        backingService11.code = "CGB"
        backingService11.bankPhone = "95508"
        backingService11.creditPhone = "400-830-8003"
        backingService11.lines1 = "发送XED+卡号后四位到95508"
        backingService11.message_lines1 = "XED"
        backingService11.integral1 = "发送XJF+卡号后四位到95508"
        backingService11.message_integral1 = "XJF"
        backingService11.sms1 = "95508"
        serviceList.add(backingService11)

        // Like the one before it, this entry has no bill fields.
        val backingService12 = BankingService()
        backingService12.code = "BOC"
        backingService12.bankPhone = "95566"
        backingService12.creditPhone = "400-669-5566"
        backingService12.lines1 = "发送1#+卡号后四位到95566"
        backingService12.message_lines1 = "1#"
        backingService12.integral1 = "发送17#+卡号后四位到95566"
        backingService12.message_integral1 = "17#"
        backingService12.sms1 = "95566"
        serviceList.add(backingService12)

        val backingService13 = BankingService()
        backingService13.code = "HXB"
        backingService13.bankPhone = "95577"
        backingService13.creditPhone = "400-669-5577"
        backingService13.bill1 = "发送ZD+卡号后四位到106902895577"
        backingService13.message_bill1 = "ZD"
        backingService13.sms1 = "106902895577"
        serviceList.add(backingService13)

        val backingService14 = BankingService()
        backingService14.code = "POST"
        backingService14.bankPhone = "95580"
        backingService14.creditPhone = "400-88-95580"
        backingService14.bill1 = "发送EDCX#+卡号后四位到95580"
        backingService14.message_bill1 = "EDCX#"
        backingService14.sms1 = "95580"
        serviceList.add(backingService14)

        // The last entry sets only code and the two phone numbers. A tap on it passes the default
        // values for every SMS-related extra.
        val backingService15 = BankingService()
        backingService15.code = "SHB"
        backingService15.bankPhone = "95594"
        backingService15.creditPhone = "95594"
        serviceList.add(backingService15)


        // Rows appear in serviceList insertion order. LinearLayoutManager stacks them vertically.
        val  recycler_bank : RecyclerView = findViewById(R.id.recycler_bank)
        recycler_bank.layoutManager = LinearLayoutManager(this)
        // The adapter is built from serviceList. The click listener below relies on adapter
        // position i matching serviceList[i], so adding, removing or reordering entries must keep
        // both in step.
        adapter = BankingServicesAdapter(serviceList)
        recycler_bank.adapter = adapter

        // The listener ignores its adapter and view parameters and uses only position i. For
        // example, tapping the second row (i = 1) sends the second record's values. In that record
        // bill2, lines2, integral2, their message_* fields and sms2 are never set, so those extras
        // carry the defaults. bankName is not a field; it comes from BankCode.getBankName applied
        // to the record's code. The extra keys here are the names BankSeviceActivity1 must read
        // them by.
        adapter.setOnItemClickListener { adapter, view, i ->
            var intent:Intent = Intent(this,BankSeviceActivity1::class.java).putExtra("","")
                .putExtra("CreditPhone", serviceList[i].creditPhone)
                .putExtra("bankName", BankCode.getBankName(serviceList[i].code))
                .putExtra("Bill1", serviceList[i].bill1)
                .putExtra("Bill2", serviceList[i].bill2)
                .putExtra("Lines1", serviceList[i].lines1)
                .putExtra("Lines2", serviceList[i].lines2)
                .putExtra("Integral1", serviceList[i].integral1)
                .putExtra("Integral2", serviceList[i].integral2)
                .putExtra("Message_bill1", serviceList[i].message_bill1)
                .putExtra("Message_bill2", serviceList[i].message_bill2)
                .putExtra("Message_lines1", serviceList[i].message_lines1)
                .putExtra("Message_lines2", serviceList[i].message_lines2)
                .putExtra("Message_integral1", serviceList[i].message_integral1)
                .putExtra("Message_integral2", serviceList[i].message_integral2)
                .putExtra("sms1",serviceList[i].sms1)
                .putExtra("sms2",serviceList[i].sms2)
            // A new detail activity starts on top of this one for each tap. Nothing is returned to
            // this screen.
            startActivity(intent)
        }

    }
}
