/*
 * A vertical LinearLayout that adds a hidden header TextView as child 0 and expects the list as
 * child 1. dispatchTouchEvent records where a touch went down and whether the list was at its top
 * then. On release after a long enough pull it shows the header and calls onRefresh. Nothing in
 * this class calls onLoadMore.
 */
package nc.com.activity.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a list (its child in the layout). Pulling down while the list is at its top shows
 * "正在刷新..." and asks the listener to refresh; onRefreshComplete hides it again.
 */
public class PullDownListView extends LinearLayout {
	public interface OnRefreshListioner {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Raw touch pixels, not scaled by density: down at y=10 and up at y=80 is 70 and triggers a
	 * refresh, while up at y=60 is 50 and does not.
	 */
	private static final int PULL_DISTANCE = 60;
	private OnRefreshListioner listener;
	private TextView header;
	private float downY;
	private boolean pullable;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setText("正在刷新...");
		header.setVisibility(GONE);
		addView(header);
	}

	public void setRefreshListioner(OnRefreshListioner listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		header.setVisibility(GONE);
	}

	private boolean listAtTop() {
		// Index 1, because the constructor added the header at index 0 before the layout's own
		// children; with no list child the pull is always allowed.
		View child = getChildAt(1);
		if (!(child instanceof AbsListView)) {
			return true;
		}
		AbsListView list = (AbsListView) child;
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pullable = listAtTop();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && pullable && ev.getY() - downY > PULL_DISTANCE
				&& header.getVisibility() != VISIBLE) {
			// The visibility check keeps a second pull from calling onRefresh again until
			// onRefreshComplete hides the header.
			header.setVisibility(VISIBLE);
			if (listener != null) {
				listener.onRefresh();
			}
		}
		// The event still goes on to the children, so the list scrolls as usual during the pull.
		return super.dispatchTouchEvent(ev);
	}
}
