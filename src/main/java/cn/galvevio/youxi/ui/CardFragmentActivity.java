/*
 * Two-tab screen whose tabs are the first two children of a RadioGroup, each backed by a ListView
 * with its own adapter and item-click listener. onCreate wires the back button, both lists over
 * initially empty item lists, the empty/loading/no-network views and the tab listener, then
 * selects a starting tab. The tab listener is attached before any tab is checked, so selecting the
 * start tab goes through CardTabCheckListener like a user tap.
 */
package cn.galvevio.youxi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.galvevio.youxi.util.HttpRequester;
import cn.galvevio.youxi.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class CardFragmentActivity extends FragmentActivity {

    RadioGroup tabGroup;

    ListView leftList;
    ListView rightList;

    View leftPanel;
    View rightPanel;
    View noNetView;
    View loadingView;
    View noDataView;

    List leftItems;
    CardLeftAdapter leftAdapter;

    List rightItems;
    CardRightAdapter rightAdapter;

    HttpRequester loader;

    /**
     * Tab indexes double as child positions in tabGroup; TAB_COUNT bounds the "tab" intent extra.
     */
    private final int TAB_LEFT = 0;
    private final int TAB_RIGHT = 1;
    private final int TAB_COUNT = 2;

    private final int STATE_ERROR = -2;
    private final int STATE_EMPTY = -3;

    boolean leftLoaded = false;
    boolean rightLoaded = false;


    Handler handler = new CardMessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ResourceUtil.getLayoutId(this, "gamehall_card"));

        loader = new HttpRequester(this);

        View btn = findViewById(ResourceUtil.getId(CardFragmentActivity.this,
                "gamehall_card_button_back"));
        btn.setOnClickListener(new CardBackListener(this));

        leftList = (ListView) findViewById(ResourceUtil.getId(this,
                "gamehall_card_list_left"));
        rightList = (ListView) findViewById(ResourceUtil.getId(this,
                "gamehall_card_list_right"));

        loadingView = findViewById(ResourceUtil.getId(this,
                "gamehall_card_list_loading"));
        noDataView = findViewById(ResourceUtil.getId(this,
                "gamehall_card_nodata"));
        noNetView = findViewById(ResourceUtil.getId(this,
                "gamehall_card_nonet"));

        tabGroup = (RadioGroup) findViewById(ResourceUtil.getId(this,
                "gamehall_card_group"));
        leftPanel = findViewById(ResourceUtil.getId(this,
                "gamehall_card_left"));
        rightPanel = findViewById(ResourceUtil.getId(this,
                "gamehall_card_right"));

        tabGroup.setOnCheckedChangeListener(new CardTabCheckListener(CardFragmentActivity.this));

        // Each adapter holds the list created here, so later loads must fill these same list
        // objects for the adapters to see them.
        leftItems = new ArrayList();
        leftAdapter = new CardLeftAdapter(this, leftItems);
        leftList.setAdapter(leftAdapter);
        leftList.setOnItemClickListener(new CardLeftItemListener(this));

        rightItems = new ArrayList();
        rightAdapter = new CardRightAdapter(this, rightItems);
        rightList.setAdapter(rightAdapter);
        rightList.setOnItemClickListener(new CardRightItemListener(CardFragmentActivity.this));

        // Checking the left tab first makes it the default; if the intent asks for tab 0 the later
        // check is a no-op because it is already checked.
        RadioButton radio = (RadioButton) tabGroup.getChildAt(TAB_LEFT);
        radio.setChecked(true);

        noNetView.setOnClickListener(new CardNoNetListener(CardFragmentActivity.this));

        Intent i = getIntent();
        int tab = i.getIntExtra("tab", 0);
        // Example: "tab" of 1 checks the right button, which unchecks the left one and fires the
        // tab listener again; a value of 2 or more keeps the left tab.
        if (tab < TAB_COUNT) {

            radio = (RadioButton) tabGroup.getChildAt(tab);
            radio.setChecked(true);
        }
    }
}
