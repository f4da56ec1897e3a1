package com.dravizo.lighting.util

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.Button
import android.widget.EditText
import com.dravizo.lighting.R

/**
 * The app's input dialogs, shown over the given context (an Activity).
 */
class DialogManager private constructor(private val context: Context) {

    /**
     * Asks for a name and an ID number (R.layout.dialog_edt). "确定" hands both to callBack and
     * closes the dialog; "取消" only closes it.
     */
    fun EdtDialog(callBack: EdtCallBack) {
        // A new Dialog is built on each call. context must be an Activity, since a Dialog needs
        // its window token.
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_edt)
        val edtName = dialog.findViewById<EditText>(R.id.edt_dialog_name)
        val edtIdCard = dialog.findViewById<EditText>(R.id.edt_dialog_id_card)
        dialog.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<Button>(R.id.btn_dialog_send).setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback may open another
            // dialog or leave the screen.
            dialog.dismiss()
            callBack.Send(edtName.text.toString().trim(), edtIdCard.text.toString().trim())
        }
        dialog.show()
    }

    companion object {
        /**
         * Not a singleton: each call wraps the given context anew, so no Activity is held past its
         * use.
         */
        fun getInstance(context: Context): DialogManager {
            return DialogManager(context)
        }
    }
}
