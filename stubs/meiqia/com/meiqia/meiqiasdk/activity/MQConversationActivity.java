// A plain stand-in for the Meiqia chat SDK's conversation screen, a service that can't be had
// here: it only says that the chat service is not available. Views are built in code.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MQConversationActivity extends Activity {

    public static final String MESSAGE = "在线客服在此不可用。\nThe chat service is not available here.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("客服");
        TextView text = new TextView(this);
        text.setText(MESSAGE);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        setContentView(text);
    }
}
