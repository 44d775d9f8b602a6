package cn.galvevio.youxi.ui.pulltorefresh_reload_listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header (always at position 0) and a load-more footer. Pulling
 * the list down from its top, or startRefresh(), calls onRefresh; tapping the footer, or pulling up
 * at the bottom, calls onLoadMore. The owner ends either with stopRefresh/stopLoadMore.
 */
public class XListView extends ListView implements View.OnClickListener {

    private static final int PULL_DISTANCE = 60;

    private TextView headerView;
    private TextView footerView;
    private IXListViewListener listener;
    private boolean pullEnabled = true;
    private boolean loadMoreEnabled = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private float downY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = makeLabel(context);
        footerView = makeLabel(context);
        footerView.setOnClickListener(this);
        addHeaderView(headerView, null, false);
        addFooterView(footerView, null, false);
        init();
    }

    private static TextView makeLabel(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        return view;
    }

    /** Puts header and footer back to their idle state. */
    public void init() {
        refreshing = false;
        loadingMore = false;
        headerView.setText("下拉刷新");
        headerView.setVisibility(pullEnabled ? View.VISIBLE : View.GONE);
        footerView.setText("加载更多");
        footerView.setVisibility(loadMoreEnabled ? View.VISIBLE : View.GONE);
    }

    public void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
        headerView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void enableRefresh() {
        setPullEnabled(true);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        footerView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setListViewListener(IXListViewListener listener) {
        setListener(listener);
    }

    /** Shows the refreshing header and asks the listener for fresh data. */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        headerView.setText("正在刷新...");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        headerView.setText("下拉刷新");
    }

    final void startLoadMore() {
        if (!loadMoreEnabled || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerView.setText("加载更多");
    }

    @Override
    public void onClick(View view) {
        startLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getRawY();
            break;
        case MotionEvent.ACTION_UP:
            if (downY >= 0) {
                float moved = ev.getRawY() - downY;
                if (pullEnabled && moved > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
                    startRefresh();
                } else if (-moved > PULL_DISTANCE && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
            }
            downY = -1;
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * What an XListView tells its owner: the list was pulled down (refresh) or its footer was asked
     * for the next page (load more).
     */
    public interface IXListViewListener {

        public abstract void onRefresh();

        public abstract void onLoadMore();
    }
}
