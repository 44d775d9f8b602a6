/*
 * Full-screen activity that shows one message's title, time and body, taken from the intent that
 * started it. Its views are found by resource name through ResourceUtil, and the back button
 * finishes it.
 */
package cn.galvevio.youxi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.galvevio.youxi.util.ResourceUtil;

/**
 * One system message of the message centre, from the extras "title", "time" and "body".
 */
public class SystemMessageActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView, so the layout is shown without the
        // status bar from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.getLayoutId(this, "gamehall_system_message"));
        // The activity itself is the listener, and onClick finishes it whatever view was clicked.
        findViewById(ResourceUtil.getId(this, "gamehall_feedback_button_back")).setOnClickListener(this);
        ((TextView) findViewById(ResourceUtil.getId(this, "gamehall_sysmsg_title")))
                .setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(ResourceUtil.getId(this, "gamehall_sysmsg_time")))
                .setText(getIntent().getStringExtra("time"));
        ((TextView) findViewById(ResourceUtil.getId(this, "gamehall_sysmsg_body")))
                .setText(getIntent().getStringExtra("body"));
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
