// Stand-in for SmartRefreshLayout 1.x: a FrameLayout around one content view. Pulling down while the
// content is at its top runs the OnRefreshListener, pulling up at its end (or scrolling the content
// down to its end) runs the OnLoadMoreListener; autoRefresh() runs the refresh listener.
// A refresh or load lasts until finishRefresh/finishLoadMore (after their delay); autoRefresh always
// (re)starts a refresh, so a reload the app asks for is never dropped.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int NONE = 0, REFRESHING = 1, LOADING = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private int mState = NONE;
    private View mContent;
    private View mTarget;
    private float mDownY;
    private int mPull; // 1 pulling down, -1 pulling up, 0 not pulling

    private final Runnable mStartRefresh = this::startRefresh;
    private final Runnable mEndRefresh = () -> end(REFRESHING);
    private final Runnable mEndLoadMore = () -> end(LOADING);

    /**
     * Only this XML constructor exists, unlike the library, which also offers
     * SmartRefreshLayout(Context). The content is picked up in onFinishInflate, so the layout has
     * to come from inflation with its content as the first child.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = indicator(context, "正在刷新...");
        mFooter = indicator(context, "正在加载...");
    }

    private static TextView indicator(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 20, 0, 20);
        view.setVisibility(GONE);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildCount() > 0 ? getChildAt(0) : null;
        mTarget = mContent == null ? null : findScrollable(mContent);
        if (mTarget == null) mTarget = mContent;
        if (mTarget instanceof RecyclerView) {
            // Scrolling the list down to its end loads more, as the library's auto load-more does.
            ((RecyclerView) mTarget).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) startLoadMore();
                }
            });
        } else if (mTarget != null) {
            mTarget.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (y > oldY && !v.canScrollVertically(1)) startLoadMore();
            });
        }
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView
                || view instanceof ScrollView || view instanceof NestedScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    /** Runs the refresh listener after [delayed] ms; false if refresh is disabled. */
    public boolean autoRefresh(int delayed) {
        if (!mEnableRefresh) return false;
        // The library's autoRefresh does nothing and returns false unless the layout is idle. Here
        // a start that is still pending is replaced, and a refresh already running is restarted,
        // so the listener runs again.
        mHandler.removeCallbacks(mStartRefresh);
        mHandler.postDelayed(mStartRefresh, delayed);
        return true;
    }

    public void finishRefresh() {
        finishRefresh(0);
    }

    @Override
    public void finishRefresh(int delayed) {
        mHandler.removeCallbacks(mEndRefresh);
        mHandler.postDelayed(mEndRefresh, delayed);
    }

    @Override
    public void finishLoadMore(int delayed) {
        mHandler.removeCallbacks(mEndLoadMore);
        mHandler.postDelayed(mEndLoadMore, delayed);
    }

    private void startRefresh() {
        if (!mEnableRefresh) return;
        mHandler.removeCallbacks(mEndRefresh);
        mHandler.removeCallbacks(mEndLoadMore);
        mFooter.setVisibility(GONE);
        mState = REFRESHING;
        mHeader.setVisibility(VISIBLE);
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (!mEnableLoadMore || mState != NONE) return;
        mState = LOADING;
        mFooter.setVisibility(VISIBLE);
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
    }

    private void end(int state) {
        if (mState == state) mState = NONE;
        (state == REFRESHING ? mHeader : mFooter).setVisibility(GONE);
    }

    // Pull gestures: decided once the finger has moved past the touch slop.
    private void decidePull(float dy) {
        if (mPull != 0 || mState != NONE || mTarget == null) return;
        if (dy > mTouchSlop && mEnableRefresh && !mTarget.canScrollVertically(-1)) {
            mPull = 1;
        } else if (dy < -mTouchSlop && mEnableLoadMore && !mTarget.canScrollVertically(1)) {
            mPull = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            decidePull(ev.getY() - mDownY);
        }
        return mPull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                decidePull(dy);
                if (mPull != 0 && mContent != null) mContent.setTranslationY(dy / 2);
                break;
            case MotionEvent.ACTION_UP:
                if (mPull == 1 && dy >= mTriggerDistance) {
                    startRefresh();
                } else if (mPull == -1 && -dy >= mTriggerDistance) {
                    startLoadMore();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mPull = 0;
                // The content snaps back as soon as the finger lifts. The library keeps it pushed
                // down under the header, or up over the footer, until finishRefresh or
                // finishLoadMore, while here mHeader and mFooter only overlay the content's edges.
                if (mContent != null) mContent.setTranslationY(0);
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mStartRefresh);
    }
}
