// A plain stand-in for the Meiqia chat SDK's leave-a-message form, a service that can't be had
// here: a text field and a button; the button only shows a toast, since no message can be sent.
// Views are built in code.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MQMessageFormActivity extends Activity {

    public static final String EMPTY_MESSAGE = "请输入留言内容";
    public static final String NOT_SENT_MESSAGE = "留言服务在此不可用，留言未发送。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("留言");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        final EditText input = new EditText(this);
        input.setHint("留言内容");
        input.setMinLines(4);
        root.addView(input, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button submit = new Button(this);
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                Toast.makeText(MQMessageFormActivity.this,
                        TextUtils.isEmpty(text) ? EMPTY_MESSAGE : NOT_SENT_MESSAGE,
                        Toast.LENGTH_SHORT).show();
            }
        });
        root.addView(submit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
