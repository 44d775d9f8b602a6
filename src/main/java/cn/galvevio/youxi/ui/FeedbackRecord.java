/*
 * Shows the list of feedback records for one item passed in the "map" extra, and keeps the records
 * that failed so they survive leaving the screen. onCreate wires the views and binds an adapter
 * over the records list, which the activity and adapter share. With a network it starts one
 * background LoadTask for page 1; without one it sends message -2 to the handler. onPause keeps
 * only the records flagged as errors, serializes them to Base64 text and stores them under a key
 * built from the user id and item id. The deserialize helper reverses that encoding.
 */
package cn.galvevio.youxi.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.galvevio.youxi.pay.sdk.Wyx;
import cn.galvevio.youxi.util.HttpRequester;
import cn.galvevio.youxi.util.NetworkUtils;
import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.ResponseListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedbackRecord extends FragmentActivity implements View.OnClickListener {
    View loadingView;
    View noNetView;
    ResponseListener responseListener;
    Handler handler;
    FeedbackRecordAdapter adapter;
    SharedPreferences preferences;
    HttpRequester helper;
    List records;
    private View.OnClickListener enterClickListener;
    private final int msgRefresh;
    Map recordInfo;
    private final int msgLoadMore;
    private final int timeoutMillis;
    private AbsListView.OnScrollListener scrollListener;
    Wyx wyxSdk;
    /**
     * Paging starts at page 1 of 1; both values are set again in the constructor.
     */
    int currentPage;
    int totalPages;
    Button enterButton;
    EditText sendEdit;
    int retryCount;
    Map feedbackMap;
    ListView recordList;
    /**
     * Held so that onCreate does not start a second load while one is still alive.
     */
    Thread loadThread;

    public FeedbackRecord() {
        this.msgRefresh = 10;
        this.msgLoadMore = 11;
        this.timeoutMillis = 10000;
        this.currentPage = 1;
        this.totalPages = 1;
        this.recordInfo = null;
        this.loadThread = null;
        // The listeners and the handler receive this activity at construction, so they exist
        // before onCreate attaches them to views.
        this.enterClickListener = new EnterClickListener(this);
        this.scrollListener = new ScrollListener(this);
        this.responseListener = new ResponseHandler(this);
        this.handler = new MessageHandler(this);
    }

    /**
     * Writes the list with Java serialization and returns the bytes as Base64 text; 3000 is only
     * the buffer's starting size. Any IOException, including an element that cannot be serialized,
     * gives an empty string.
     */
    private static String serialize(List list) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(3000);
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(list);
            return new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reverses serialize by Base64-decoding, then reading one object and casting it to List. A
     * corrupt stream, an I/O error or an unknown class each give an empty ArrayList, not null.
     */
    static List deserialize(String string) {
        byte[] decodedData = Base64.decode(string.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodedData);
        try {
            return (List) new ObjectInputStream(byteArrayInputStream).readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (ClassNotFoundException e3) {
            e3.printStackTrace();
        }
        return new ArrayList();
    }

    /**
     * Only the back button registers this activity as its listener, so any click here just closes
     * the screen.
     */
    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN is used as both value and mask, so only that flag changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.wyxSdk = Wyx.getInstance(this);
        this.helper = new HttpRequester(this);
        this.preferences = getSharedPreferences("feedback", MODE_PRIVATE);

        setContentView(ResourceUtil.getLayoutId(this, "gamehall_feedback_record"));
        findViewById(ResourceUtil.getId(this, "gamehall_feedback_button_back")).setOnClickListener(this);
        this.sendEdit = (EditText) findViewById(ResourceUtil.getId(this, "gamehall_feedback_send_edit"));
        this.enterButton = (Button) findViewById(ResourceUtil.getId(this, "gamehall_feedback_record_button_enter"));
        this.loadingView = findViewById(ResourceUtil.getId(this, "gamehall_feedback_list_loading"));
        this.recordList = (ListView) findViewById(ResourceUtil.getId(this, "gamehall_feedback_record_list"));
        this.enterButton.setOnClickListener(this.enterClickListener);
        this.noNetView = findViewById(ResourceUtil.getId(this, "gamehall_feedback_nonet"));
        this.noNetView.setOnClickListener(new RetryClickListener(this));
        // The adapter wraps this same list, so records added to it appear after
        // notifyDataSetChanged.
        this.records = new ArrayList();
        this.adapter = new FeedbackRecordAdapter(this, this.records);
        this.recordList.setAdapter(this.adapter);
        this.recordList.setItemsCanFocus(false);
        this.adapter.notifyDataSetChanged();
        this.recordList.setOnScrollListener(this.scrollListener);

        // The item map from the launching intent; its "id" entry later keys the saved failures in
        // onPause.
        this.recordInfo = (Map) getIntent().getSerializableExtra("map");
        if (NetworkUtils.isNetworkAvailable(this)) {
            // A loader for page 1 starts only when none exists or the previous one has finished.
            if (this.loadThread == null || !this.loadThread.isAlive()) {
                this.loadThread = new Thread(new LoadTask(this, 1));
                this.loadThread.start();
                return;
            }
            return;
        }
        // Without a network no load starts; the handler gets message -2 instead.
        this.handler.sendEmptyMessage(-2);
    }

    @Override
    public void onPause() {
        super.onPause();
        List failedRecords = new ArrayList();
        for (int i = 0; i < this.records.size(); i++) {
            // A record counts only when its "error" value's text parses to true; Boolean.valueOf
            // ignores case, so "TRUE" counts and "1" does not.
            if (((Map) this.records.get(i)).containsKey("error") && Boolean.valueOf(((Map) this.records.get(i)).get("error").toString()).booleanValue()) {
                failedRecords.add(this.records.get(i));
            }
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        // Example: user id 42 and item id "7" give the key "42_7". Each user and item has one
        // slot, and an empty list still overwrites it. commit writes before returning.
        StringBuilder key = new StringBuilder(String.valueOf(this.wyxSdk.getUserId())).append("_");
        edit.putString(key.append((String) this.recordInfo.get("id")).toString(), serialize(failedRecords));
        edit.commit();
    }
}
