/*
 * Pull-to-refresh list view with a footer for paging that holds a load-more button, a progress bar
 * and a notice text. The footer is inflated and added once inflation finishes. The button forwards
 * to the load-more listener, and callers switch the footer between its loading, idle and finished
 * states. loading and currentIndex are values the caller keeps; the state-change methods leave
 * both of them alone.
 */
package com.garneno.ihangjia.component.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garneno.ihangjia.R;
import com.garneno.ihangjia.utils.log.ILog;

public class FootViewListview extends PullToRefreshListView {
    private TextView notice;
    private ProgressBar progress;
    private Button btn_load_more;
    private View foot;
    /**
     * Page counter kept for callers; it starts at 1 and changes only through setCurrentIndex.
     */
    private int currentIndex = 1;
    /**
     * Only loading gets an explicit false; compeleted starts false as the field default.
     */
    private boolean compeleted,loading = false; // 加载是否完成;加载是否正在进行

    private FootViewListviewLoadMoreListener mFootViewListviewLoadMoreListener;

    public FootViewListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFootViewListviewLoadMoreListener(FootViewListviewLoadMoreListener l) {
        mFootViewListviewLoadMoreListener = l;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated with a null parent because the list attaches it itself as a footer.
        foot = LayoutInflater.from(getContext()).inflate(R.layout.foot_view, null);
        progress = (ProgressBar) foot.findViewById(R.id.progress);
        notice = (TextView) foot.findViewById(R.id.notice);
        btn_load_more = (Button) foot.findViewById(R.id.btn_load_more);

        btn_load_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clicks made before a listener is set are dropped.
                if (mFootViewListviewLoadMoreListener != null)
                    mFootViewListviewLoadMoreListener.onLoadMore();
            }
        });

        // The footer goes on the inner ListView returned by getRefreshableView, not on this
        // wrapper.
        getRefreshableView().addFooterView(foot);
    }

    // 加载中
    public void changeStateLoading() {
        // The button is hidden while loading, so no second load can start from it until another
        // state shows it again.
        btn_load_more.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        notice.setText("加载中...");
        compeleted = false;
    }

    // 未加载
    public void changeStateUnLoading() {
        ILog.i("changeStateUnLoading ...");
        btn_load_more.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        notice.setText("");
        compeleted = false;
    }

    // 加载完毕
    public void changeStateCompeleteLoad() {
        ILog.i("changeStateCompeleteLoad !!!!!");
        btn_load_more.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        notice.setText("加载完毕");
        // This is the only state that sets compeleted to true; the other two states reset it.
        compeleted = true;
    }

    /**
     * @return the loading
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * @param loading the loading to set
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * @return the compeleted
     */
    public boolean isCompeleted() {
        return compeleted;
    }

    /**
     * @return the currentIndex
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * @param currentIndex the currentIndex to set
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public interface FootViewListviewLoadMoreListener {
        public void onLoadMore();
    }
}
