/*
 * A ListView that adds a non-selectable header and footer TextView and listens to its own
 * scrolling. The refreshing and loading flags block a second onRefresh or onLoadMore until the
 * owner calls stopRefresh or stopLoadMore, so each request must be closed by its stop call. A pull
 * counts only when the touch went down while the first row was fully shown and the finger moved
 * more than PULL_DISTANCE pixels.
 */
package nc.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a pull-down header and a load-more footer. Pulling down at the top refreshes and
 * the header shows the last refresh time; the footer, when enabled, loads more on a tap or when
 * the list is scrolled to its end.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {
	public interface IPullListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE = 60;
	private IPullListViewListener listener;
	private TextView header;
	private TextView footer;
	private String refreshTime = "";
	private boolean refreshing, loading, loadEnable, pullable;
	private float downY;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setText("下拉刷新");
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setText("加载更多");
		// Hidden until setPullLoadEnable(true); loadMore also checks loadEnable, so scrolling to
		// the end never loads while the footer is off.
		footer.setVisibility(GONE);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setpulllistviewListener(IPullListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		header.setText("下拉刷新  最后更新: " + time);
	}

	public void stopRefresh() {
		refreshing = false;
		// Reapplies the saved time so the header's refreshing text is replaced.
		setRefreshTime(refreshTime);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("加载更多");
	}

	private void loadMore() {
		if (loadEnable && !loading && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			// While position 0 is visible, getChildAt(0) is the header, and its top must not be
			// above the list's top.
			pullable = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
		} else if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - downY > PULL_DISTANCE
				&& pullable && !refreshing && listener != null) {
			refreshing = true;
			header.setText("正在刷新...");
			listener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so this fires when the footer row is visible
		// and the list is at rest.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
	}
}
