/*
 * Shows a bank's customer-service screen: the bank name as a bold title, a hotline row that opens
 * the dialer, and three pairs of rows for querying the bill, the credit limit and the points by
 * SMS. All values arrive as intent extras, which initView copies into fields before anything else
 * reads them. initData then fills the hotline row and runs one setup method per query type. Each
 * setup method wires both rows to sendSMS, then hides or relabels them depending on whether the
 * first and second values are empty strings. The first row of each pair uses sms1 and the mobile
 * message, and the second row uses sms2 and the Unicom/Telecom message.
 */
package com.dravizo.lighting.view.activity.Bank

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.binaryfork.spanny.Spanny
import com.dravizo.lighting.R
import com.dravizo.lighting.base.BaseActivity
import com.dravizo.lighting.util.FakeBoldSpan
import com.dravizo.lighting.util.StatusBarGithub

import pub.devrel.easypermissions.EasyPermissions

/**
 * The fields are written once in initView and read later by click listeners at tap time, so each
 * tap uses whatever value the field holds at that moment.
 */
class BankSeviceActivity1 : BaseActivity() {
    /**
     * 信用卡电话
     */
    internal var CreditPhone:String = ""
    /**
     * 银行名字
     */
    internal var bankName:String = ""
    /**
     *[移动]查询账单
     */
    internal var Bill1: String? = null
    /**
     *[联通、电信]查询账单
     */
    internal var Bill2: String? = null
    /**
     *  [移动]查询额度
     */
    internal var Lines1 = ""
    /**
     *[联通、电信]查询额度
     */
    internal var Lines2 = ""
    /**
     * [移动用户]查询积分
     */
    internal var Integral1 = ""
    /**
     * [联通、电信用户]查询积分
     */
    internal var Integral2 = ""
    /**
     * 银行客服【短信号码】移动用户
     */
    internal var sms1 = ""
    /**
     *银行客服【短信号码】联通、电信用户
     */
    internal var sms2 = ""
    /**
     *[移动用户]查询账单【短信内容】
     */
    internal var Message_bill1 = ""
    /**
     *[联通、电信用户]查询账单【短信内容】
     */
    internal var Message_bill2 = ""
    /**
     *[移动用户]查询额度【短信内容】
     */
    internal var Message_lines1 = ""
    /**
     * [联通、电信用户]查询额度【短信内容】
     */
    internal var Message_lines2 = ""
    /**
     * [移动用户]查询积分【短信内容】
     */
    internal var Message_integral1 = ""
    /**
     * [联通、电信用户]查询积分【短信内容】
     */
    internal var Message_integral2 = ""

    /**
     * This layout supplies every view looked up by id below: the title bar, the tel row and the
     * bill1/bill2, lines1/lines2 and integral1/integral2 rows with their text views.
     */
    override fun getLayoutId(): Int = R.layout.activity_banksevece1

    /**
     * Each extra key matches its field name. initData1 and the listeners read these fields, so
     * this method must run before initData for the rows to show the passed values rather than the
     * defaults.
     */
    override fun initView(savedInstanceState: Bundle?) {
        //取出值
        CreditPhone = intent.getStringExtra("CreditPhone")
        bankName = intent.getStringExtra("bankName")
        Bill1 = intent.getStringExtra("Bill1")
        Bill2 = intent.getStringExtra("Bill2")
        Lines1= intent.getStringExtra("Lines1")
        Lines2 = intent.getStringExtra("Lines2")
        Integral1 = intent.getStringExtra("Integral1")
        Integral2 = intent.getStringExtra("Integral2")
        sms1 = intent.getStringExtra("sms1")
        sms2 = intent.getStringExtra("sms2")
        Message_bill1 = intent.getStringExtra("Message_bill1")
        Message_bill2 = intent.getStringExtra("Message_bill2")
        Message_lines1 = intent.getStringExtra("Message_lines1")
        Message_lines2 = intent.getStringExtra("Message_lines2")
        Message_integral1 = intent.getStringExtra("Message_integral1")
        Message_integral2 = intent.getStringExtra("Message_integral2")
        //设置状态栏渐变色
        StatusBarGithub.setGradientColor(this, findViewById<View>(R.id.yong_title_bankesevice1))
        val titleCentre: TextView = findViewById(R.id.title_centre)
        //标题文字加粗
        titleCentre.setText(Spanny().append(bankName,FakeBoldSpan()))
        val titleLeft: ImageView = findViewById(R.id.title_left)
        // The back arrow only finishes this activity, returning to whichever screen started it.
        titleLeft.setOnClickListener(object  : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    override fun initData() {
        // All setup work for the hotline row and the query rows is delegated to initData1.
        initData1()
    }

    /**
     * The hotline is set up first, then the three sections. Each section's early return leaves
     * only its own method, so an empty Bill1 hides the bill rows but the limit and points sections
     * still run.
     */
    private  fun initData1(){
             val textView155: TextView = findViewById(R.id.textView155)
             textView155.setText(CreditPhone)
             val telRow: ConstraintLayout = findViewById(R.id.tel)
             telRow.setOnClickListener(object :View.OnClickListener {
                 override fun onClick(v: View?) {
                     //打电话
                     if (EasyPermissions.hasPermissions(this@BankSeviceActivity1, Manifest.permission.CALL_PHONE)) {
                         val intent = Intent(Intent.ACTION_DIAL)
                         val data = Uri.parse("tel:" + CreditPhone)
                         intent.data = data
                         startActivity(intent)
                     }else {
                         EasyPermissions.requestPermissions(this@BankSeviceActivity1, "请打开打电话权限", 1, Manifest.permission.CALL_PHONE)
                     }
                 }
             })
              //布局刷新
              initViewBill()
              initViewLines()
              initViewIntegral()

    }
     /**
      * Click listeners are attached before the visibility checks, so hidden rows still carry
      * listeners. The visible rows and their labels depend only on Bill1 and Bill2.
      */
     private fun initViewBill(){
         val constraintLayout3:ConstraintLayout = findViewById(R.id.bill1)
         // The first row always sends to sms1 with Message_bill1, even when it is relabelled as
         // the shared row below.
         constraintLayout3.setOnClickListener(object : View.OnClickListener {
             override fun onClick(v: View?) {
                 //发短信
                 if (EasyPermissions.hasPermissions(this@BankSeviceActivity1, Manifest.permission.SEND_SMS)) {
                     sendSMS(sms1,Message_bill1)
                 } else {
                     EasyPermissions.requestPermissions(this@BankSeviceActivity1, "请打开短信权限", 1, Manifest.permission.SEND_SMS)
                     // The toast is shown together with the permission request, and nothing is
                     // sent on this tap.
                     showToast("请打开短信权限", true)
                 }
             }
         })
         val constraintLayout4:ConstraintLayout = findViewById(R.id.bill2)
         constraintLayout4.setOnClickListener(object :View.OnClickListener {
             override fun onClick(v: View?) {
                 //发短信
                 if (EasyPermissions.hasPermissions(this@BankSeviceActivity1, Manifest.permission.SEND_SMS)) {
                     sendSMS(sms2,Message_bill2)

                 } else {
                     EasyPermissions.requestPermissions(this@BankSeviceActivity1, "请打开短信权限", 1, Manifest.permission.SEND_SMS)
                     showToast("请打开短信权限", true)
                 }
             }
         })
         //值为空数据隐藏
         if ("" == Bill1) {
             // When Bill1 is exactly "", both rows are hidden and the method returns before any
             // label is set. A null Bill1 is not equal to "", so it falls through to the else
             // branch and the rows stay visible.
             val constraintLayout3 : ConstraintLayout = findViewById(R.id.bill1)
             constraintLayout3.visibility = View.GONE
             val constraintLayout4 : ConstraintLayout = findViewById(R.id.bill2)
             constraintLayout4.visibility = View.GONE
             return
         }else {
             // Both rows are made visible before the Bill2 check, which may hide bill2 again.
             val constraintLayout3 : ConstraintLayout = findViewById(R.id.bill1)
             constraintLayout3.visibility = View.VISIBLE
             val constraintLayout4 : ConstraintLayout = findViewById(R.id.bill2)
             constraintLayout4.visibility = View.VISIBLE
         }
         //Bill2为空时移动和联通、电信共用Bill1
         if ("" == Bill2){
             // Example: with Bill1 = "X" and Bill2 = "", row one reads 查询账单 / X, bill2 is gone,
             // and a tap still calls sendSMS(sms1, Message_bill1).
             val textView156 : TextView = findViewById(R.id.textView156)
             textView156.setText("查询账单")
             val textView157 : TextView = findViewById(R.id.textView157)
             textView157.setText(Bill1)
             val constraintLayout4 : ConstraintLayout = findViewById(R.id.bill2)
             constraintLayout4.visibility = View.GONE
         }else {
             // When Bill2 is not "", including when it is null, both rows get carrier-specific
             // labels. For example, Bill2 = "Y" shows bill1 with Bill1 and bill2 with "Y".
             val constraintLayout4 : ConstraintLayout = findViewById(R.id.bill2)
             constraintLayout4.visibility = View.VISIBLE
             val textView156 : TextView = findViewById(R.id.textView156)
             textView156.setText("查询账单（移动用户）")
             val textView157 : TextView = findViewById(R.id.textView157)
             textView157.setText(Bill1)
             val textView158 : TextView = findViewById(R.id.textView158)
             textView158.setText("查询账单（联通、电信用户）")
             val textView159 : TextView = findViewById(R.id.textView159)
             textView159.setText(Bill2)

         }
     }


     /**
      * This follows the same order as initViewBill, with Lines1/Lines2 and
      * Message_lines1/Message_lines2: listeners first, then hiding on an empty Lines1, then one
      * shared row or two carrier rows.
      */
     private fun  initViewLines(){
         //查询额度短信
         val constraintLayout5:ConstraintLayout = findViewById(R.id.lines1)
         constraintLayout5.setOnClickListener(object : View.OnClickListener {
             override fun onClick(v: View?) {
                 //发短信
                 if (EasyPermissions.hasPermissions(this@BankSeviceActivity1, Manifest.permission.SEND_SMS)) {
                     sendSMS(sms1,Message_lines1)
                 } else {
                     EasyPermissions.requestPermissions(this@BankSeviceActivity1, "请打开短信权限", 1, Manifest.permission.SEND_SMS)
                     showToast("请打开短信权限", true)
                 }
             }
         })
         // The second limit row sends to sms2, so it is only useful when the Unicom/Telecom number
         // was passed.
         val constraintLayout6:ConstraintLayout = findViewById(R.id.lines2)
         constraintLayout6.setOnClickListener(object : View.OnClickListener {
             override fun onClick(v: View?) {
                 //发短信
                 if (EasyPermissions.hasPermissions(this@BankSeviceActivity1, Manifest.permission.SEND_SMS)) {
                     sendSMS(sms2,Message_lines2)
                 } else {
                     EasyPermissions.requestPermissions(this@BankSeviceActivity1, "请打开短信权限", 1, Manifest.permission.SEND_SMS)
                     showToast("请打开短信权限", true)
                 }
             }
         })
         // Only the exact empty string hides the limit rows; an empty Lines2 alone never hides
         // lines1.
         if ("" == Lines1) {
             val constraintLayout11:ConstraintLayout = findViewById(R.id.lines1)
             constraintLayout11.visibility = View.GONE
             val constraintLayout12:ConstraintLayout = findViewById(R.id.lines2)
             constraintLayout12.visibility = View.GONE
             return
         }else {
             val constraintLayout11:ConstraintLayout = findViewById(R.id.lines1)
             constraintLayout11.visibility = View.VISIBLE
             val constraintLayout12:ConstraintLayout = findViewById(R.id.lines2)
             constraintLayout12.visibility = View.VISIBLE
         }
         //Lines2为空时移动和联通、电信共用Lines1
         if ("" == Lines2){
             // With Lines1 = "A" and Lines2 = "", only lines1 shows, labelled 查询额度 with text "A".
             val textView160 : TextView = findViewById(R.id.textView160)
             textView160.setText("查询额度")
             val textView161 : TextView = findViewById(R.id.textView161)
             textView161.setText(Lines1)
             val constraintLayout12 : ConstraintLayout = findViewById(R.id.lines2)
             constraintLayout12.visibility = View.GONE
         }else {
             val constraintLayout12 : ConstraintLayout = findViewById(R.id.lines2)
             constraintLayout12.visibility = View.VISIBLE
             val textView160 : TextView = findViewById(R.id.textView160)
             textView160.setText("查询额度（移动用户）")
             val textView161 : TextView = findViewById(R.id.textView161)
             textView161.setText(Lines1)
             val textView162 : TextView = findViewById(R.id.textView162)
             textView162.setText("查询额度（联通、电信用户）")
             val textView163 : TextView = findViewById(R.id.textView163)
             textView163.setText(Lines2)
         }
     }
    /**
     * This mirrors initViewBill for the points rows, pairing sms1 with Message_integral1 and sms2
     * with Message_integral2.
     */
    private fun  initViewIntegral(){
        val constraintLayout7:ConstraintLayout = findViewById(R.id.integral1)
        constraintLayout7.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //发短信
                if (EasyPermissions.hasPermissions(this@BankSeviceActivity1, Manifest.permission.SEND_SMS)) {
                    sendSMS(sms1,Message_integral1)
                } else {
                    EasyPermissions.requestPermissions(this@BankSeviceActivity1, "请打开短信权限", 1, Manifest.permission.SEND_SMS)
                    showToast("请打开短信权限", true)
                }
            }
        })
        val constraintLayout8:ConstraintLayout = findViewById(R.id.integral2)
        constraintLayout8.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //发短信
                if (EasyPermissions.hasPermissions(this@BankSeviceActivity1, Manifest.permission.SEND_SMS)) {
                    sendSMS(sms2,Message_integral2)
                } else {
                    EasyPermissions.requestPermissions(this@BankSeviceActivity1, "请打开短信权限", 1, Manifest.permission.SEND_SMS)
                    showToast("请打开短信权限", true)
                }
            }
        })
        // An empty Integral1 hides both points rows, even if Integral2 has a value.
        if ("" == Integral1) {
            val constraintLayout13:ConstraintLayout = findViewById(R.id.integral1)
            constraintLayout13.visibility = View.GONE
            val constraintLayout14:ConstraintLayout = findViewById(R.id.integral2)
            constraintLayout14.visibility = View.GONE
            return
        }else {
            val constraintLayout13:ConstraintLayout = findViewById(R.id.integral1)
            constraintLayout13.visibility = View.VISIBLE
            val constraintLayout14:ConstraintLayout = findViewById(R.id.integral2)
            constraintLayout14.visibility = View.VISIBLE
        }
        //Integral2为空时移动和联通、电信共用Integral1
        if ("" == Integral2){
            // With Integral2 = "", the layout collapses to a single generic points row that shows
            // Integral1.
            val textView164 : TextView = findViewById(R.id.textView164)
            textView164.setText("查询积分")
            val textView165 : TextView = findViewById(R.id.textView165)
            textView165.setText(Integral1)
            val constraintLayout14 : ConstraintLayout = findViewById(R.id.integral2)
            constraintLayout14.visibility = View.GONE
        }else {
            // Both points rows are shown with their carrier labels and values.
            val constraintLayout14 : ConstraintLayout = findViewById(R.id.integral2)
            constraintLayout14.visibility = View.VISIBLE
            val textView164 : TextView = findViewById(R.id.textView164)
            textView164.setText("查询积分（移动用户）")
            val textView165 : TextView = findViewById(R.id.textView165)
            textView165.setText(Integral1)
            val textView166 : TextView = findViewById(R.id.textView166)
            textView166.setText("查询积分（联通、电信用户）")
            val textView167 : TextView = findViewById(R.id.textView167)
            textView167.setText(Integral2)
        }
    }


    /**
     *  发送短信
     */
    fun sendSMS(phoneNumber: String, message: String) {

        // An empty phoneNumber does nothing and shows no feedback. Otherwise, ACTION_SENDTO with
        // an smsto: URI opens a messaging app with sms_body filled in, and the user sends the
        // message there. Callers check SEND_SMS before calling this method.
        if ("" != phoneNumber) {
            val uri = Uri.parse("smsto:" + phoneNumber)
            val intent = Intent(Intent.ACTION_SENDTO, uri)
            intent.putExtra("sms_body", message)
            startActivity(intent)


        }
    }

}
