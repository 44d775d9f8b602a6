package cn.galvevio.youxi.ui.pulltorefresh_reload_listview;

/**
 * What an XListView tells its owner: the list was pulled down (refresh) or its footer was asked
 * for the next page (load more).
 */
public interface XListView$IXListViewListener {

    public abstract void onRefresh();

    public abstract void onLoadMore();
}
