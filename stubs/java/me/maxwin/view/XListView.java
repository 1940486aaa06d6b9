// Replacement for me.maxwin.view.XListView (an outside pull-to-refresh ListView): a header row at
// position 0 that a pull down opens (release past its height calls onRefresh), and a "Load more"
// footer row whose click calls onLoadMore. Header and footer are plain TextViews built here.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private TextView mHeaderView;
	private TextView mFooterView;
	private IXListViewListener mListener;
	private boolean mFooterAdded;
	private boolean mPullLoading;
	private boolean mPullRefreshing;
	private boolean mPullLoadEnable;
	private String mRefreshTime = "";
	private float mLastY = -1;
	private int mHeaderHeight;
	private final int mRefreshHeight;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		setHeaderHeight(0);
		addHeaderView(mHeaderView, null, false);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, mRefreshHeight / 4, 0, mRefreshHeight / 4);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Load more starts only on a footer click; the maxwin widget also starts it when
				// the footer is pulled up far enough.
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mPullLoading = false;
		mFooterView.setText("Load more");
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText("Load more");
		}
	}

	/** No more rows to load: ends refresh and load more and hides the footer. */
	public void stopLoaddata() {
		stopRefresh();
		setPullLoadEnable(false);
	}

	private void startLoadMore() {
		if (mPullLoadEnable && !mPullLoading && mListener != null) {
			mPullLoading = true;
			mFooterView.setText("Loading...");
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = Math.max(0, height);
		if (mPullRefreshing) {
			mHeaderView.setText("Loading...");
		} else {
			mHeaderView.setText((mHeaderHeight >= mRefreshHeight ? "Release to refresh" : "Pull down to refresh")
					+ (mRefreshTime.length() > 0 ? "\n" + mRefreshTime : ""));
		}
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeaderHeight));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || deltaY > 0)) {
				setHeaderHeight(mHeaderHeight + (int) (deltaY / 1.8f));
				setSelection(0);
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (!mPullRefreshing && mHeaderHeight > 0) {
				if (mHeaderHeight >= mRefreshHeight && mListener != null) {
					mPullRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					mListener.onRefresh();
				} else {
					// The header snaps to its new height at once; the maxwin widget scrolls it
					// back smoothly.
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
