// Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; the registry serves only 2.x, under other
// packages), written from the app's callers: a layout that refreshes on pull-down and loads more on pull-up.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jingyao.freight.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds one content view between a header (shown by pulling down) and a footer (shown by pulling up). Pulling
 * the header past its height and letting go refreshes (OnRefreshListener) until finishRefresh(); pulling the
 * footer, or scrolling a RecyclerView content to its end, loads more (OnLoadMoreListener) until finishLoadMore().
 * The spinner is how far the content is moved: positive for the header, negative for the footer.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    protected int mSpinner;
    protected RefreshState mState = RefreshState.None;
    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected boolean mEnableAutoLoadMore = true;
    protected boolean mEnableOverScrollBounce = true;
    protected boolean mFooterNoMoreData = false;
    protected float mHeaderMaxDragRate = 2.5f;
    protected float mFooterMaxDragRate = 2.5f;
    protected float mDragRate = 0.5f;
    protected float mHeaderTriggerRate = 1f;
    protected float mFooterTriggerRate = 1f;
    protected boolean mEnableOverScrollDrag = false;
    protected int mReboundDuration = 300;
    protected RefreshInternal mRefreshHeader;
    protected RefreshInternal mRefreshFooter;
    protected View mRefreshContent;
    protected RefreshKernel mKernel = new RefreshKernelImpl();
    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;
    protected OnMultiPurposeListener mOnMultiPurposeListener;

    private final int mTouchSlop;
    private float mTouchY;
    private boolean mIsBeingDragged;
    private int mDragStartSpinner;
    private ValueAnimator mReboundAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
        setClipChildren(true);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmartRefreshLayout);
            mEnableRefresh = ta.getBoolean(R.styleable.SmartRefreshLayout_srlEnableRefresh, mEnableRefresh);
            mEnableLoadMore = ta.getBoolean(R.styleable.SmartRefreshLayout_srlEnableLoadMore, mEnableLoadMore);
            mEnableAutoLoadMore = ta.getBoolean(R.styleable.SmartRefreshLayout_srlEnableAutoLoadMore, mEnableAutoLoadMore);
            mEnableOverScrollBounce = ta.getBoolean(R.styleable.SmartRefreshLayout_srlEnableOverScrollBounce, mEnableOverScrollBounce);
            mHeaderMaxDragRate = ta.getFloat(R.styleable.SmartRefreshLayout_srlHeaderMaxDragRate, mHeaderMaxDragRate);
            mReboundDuration = ta.getInt(R.styleable.SmartRefreshLayout_srlReboundDuration, mReboundDuration);
            ta.recycle();
        }
    }

    // ---- children ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && mRefreshFooter == null) {
                mRefreshFooter = (RefreshFooter) child;
            } else if (mRefreshContent == null) {
                mRefreshContent = child;
            }
        }
        watchContentScroll();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mRefreshContent == null && !(child instanceof RefreshInternal) && isAttachedToWindow()) {
            mRefreshContent = child;
            watchContentScroll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRefreshHeader == null) setRefreshHeader(new ClassicsHeader(getContext()));
        if (mRefreshFooter == null) setRefreshFooter(new ClassicsFooter(getContext()));
        if (mRefreshContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child instanceof RefreshInternal)) {
                    mRefreshContent = child;
                    watchContentScroll();
                    break;
                }
            }
        }
    }

    private void watchContentScroll() {
        if (mRefreshContent instanceof RecyclerView) {
            ((RecyclerView) mRefreshContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && mEnableAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                        startLoading();
                    }
                }
            });
        }
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) removeView(mRefreshHeader.getView());
        mRefreshHeader = header;
        addInternal(header.getView());
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) removeView(mRefreshFooter.getView());
        mRefreshFooter = footer;
        footer.setNoMoreData(mFooterNoMoreData);
        addInternal(footer.getView());
        return this;
    }

    private void addInternal(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        return mRefreshHeader instanceof RefreshHeader ? (RefreshHeader) mRefreshHeader : null;
    }

    @Override
    public RefreshFooter getRefreshFooter() {
        return mRefreshFooter instanceof RefreshFooter ? (RefreshFooter) mRefreshFooter : null;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    // ---- measure and layout ----

    private int headerHeight() {
        return mRefreshHeader == null ? 0 : mRefreshHeader.getView().getMeasuredHeight();
    }

    private int footerHeight() {
        return mRefreshFooter == null ? 0 : mRefreshFooter.getView().getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (mRefreshHeader != null && child == mRefreshHeader.getView()
                    || mRefreshFooter != null && child == mRefreshFooter.getView()) {
                LayoutParams lp = child.getLayoutParams();
                int h = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY), h);
            } else {
                measureChild(child, MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.getMode(widthMeasureSpec)),
                        MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom()),
                                MeasureSpec.getMode(heightMeasureSpec)));
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (mRefreshHeader != null && child == mRefreshHeader.getView()) {
                child.layout(left, top - child.getMeasuredHeight(), left + child.getMeasuredWidth(), top);
            } else if (mRefreshFooter != null && child == mRefreshFooter.getView()) {
                int bottom = getMeasuredHeight() - getPaddingBottom();
                child.layout(left, bottom, left + child.getMeasuredWidth(), bottom + child.getMeasuredHeight());
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
        if (changed) {
            if (mRefreshHeader != null) mRefreshHeader.onInitialized(mKernel, headerHeight(), maxHeaderDrag());
            if (mRefreshFooter != null) mRefreshFooter.onInitialized(mKernel, footerHeight(), maxFooterDrag());
        }
        applySpinner();
    }

    private int maxHeaderDrag() {
        return (int) (headerHeight() * mHeaderMaxDragRate);
    }

    private int maxFooterDrag() {
        return (int) (footerHeight() * mFooterMaxDragRate);
    }

    private void applySpinner() {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(mSpinner);
    }

    // ---- touch ----

    private boolean canContentScroll(int direction) {
        return mRefreshContent != null && mRefreshContent.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mTouchY;
                if (!mState.isOpening && !mState.isFinishing) {
                    if (dy > mTouchSlop && (mEnableRefresh || mEnableOverScrollDrag) && !canContentScroll(-1)) {
                        beginDrag(ev.getY());
                    } else if (dy < -mTouchSlop && (mEnableLoadMore && !mFooterNoMoreData || mEnableOverScrollDrag) && !canContentScroll(1)) {
                        beginDrag(ev.getY());
                    }
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    private void beginDrag(float y) {
        mIsBeingDragged = true;
        mTouchY = y;
        mDragStartSpinner = mSpinner;
        if (mReboundAnimator != null) mReboundAnimator.cancel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return mIsBeingDragged;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) return false;
                float dy = ev.getY() - mTouchY;
                int spinner = mDragStartSpinner + (int) (dy * mDragRate);
                if (spinner > 0 && !mEnableRefresh) {
                    // over-scroll drag only: the content follows the finger and springs back
                    if (!mEnableOverScrollDrag) spinner = 0;
                    spinner = Math.min(spinner, maxHeaderDrag());
                } else if (spinner > 0) {
                    spinner = Math.min(spinner, maxHeaderDrag());
                    setStateInternal(spinner >= headerHeight() * mHeaderTriggerRate && headerHeight() > 0
                            ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (spinner < 0 && (!mEnableLoadMore || mFooterNoMoreData)) {
                    if (!mEnableOverScrollDrag) spinner = 0;
                    spinner = Math.max(spinner, -maxFooterDrag());
                } else if (spinner < 0) {
                    spinner = Math.max(spinner, -maxFooterDrag());
                    setStateInternal(-spinner >= footerHeight() * mFooterTriggerRate && footerHeight() > 0
                            ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                mKernel.moveSpinner(spinner, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsBeingDragged) return false;
                mIsBeingDragged = false;
                onRelease();
                return true;
            default:
                return mIsBeingDragged;
        }
    }

    private void onRelease() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefreshing();
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoading();
        } else {
            if (mState == RefreshState.PullDownToRefresh) setStateInternal(RefreshState.PullDownCanceled);
            else if (mState == RefreshState.PullUpToLoad) setStateInternal(RefreshState.PullUpCanceled);
            animateTo(0, RefreshState.None);
        }
    }

    // ---- states ----

    protected void setStateInternal(RefreshState state) {
        mKernel.setState(state);
    }

    protected boolean isEnableRefreshOrLoadMore(boolean enable) {
        return enable;
    }

    private void startRefreshing() {
        setStateInternal(RefreshState.RefreshReleased);
        if (mRefreshHeader != null) mRefreshHeader.onReleased(this, headerHeight(), maxHeaderDrag());
        if (mOnMultiPurposeListener != null && getRefreshHeader() != null) {
            mOnMultiPurposeListener.onHeaderReleased(getRefreshHeader(), headerHeight(), maxHeaderDrag());
        }
        animateTo(headerHeight(), RefreshState.Refreshing);
    }

    private void onRefreshingStarted() {
        if (mRefreshHeader != null) mRefreshHeader.onStartAnimator(this, headerHeight(), maxHeaderDrag());
        if (mOnMultiPurposeListener != null && getRefreshHeader() != null) {
            mOnMultiPurposeListener.onHeaderStartAnimator(getRefreshHeader(), headerHeight(), maxHeaderDrag());
        }
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
        if (mOnMultiPurposeListener != null) mOnMultiPurposeListener.onRefresh(this);
    }

    private void startLoading() {
        if (!mEnableLoadMore || mFooterNoMoreData || mState != RefreshState.None && mState != RefreshState.ReleaseToLoad
                && mState != RefreshState.PullUpToLoad) {
            return;
        }
        setStateInternal(RefreshState.LoadReleased);
        if (mRefreshFooter != null) mRefreshFooter.onReleased(this, footerHeight(), maxFooterDrag());
        animateTo(-footerHeight(), RefreshState.Loading);
    }

    private void onLoadingStarted() {
        if (mRefreshFooter != null) mRefreshFooter.onStartAnimator(this, footerHeight(), maxFooterDrag());
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
        if (mOnMultiPurposeListener != null) mOnMultiPurposeListener.onLoadMore(this);
    }

    private void animateTo(int endSpinner, final RefreshState endState) {
        if (mReboundAnimator != null) mReboundAnimator.cancel();
        if (mSpinner == endSpinner) {
            onAnimationEnd(endState);
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(mSpinner, endSpinner);
        animator.setDuration(mReboundDuration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mKernel.moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mReboundAnimator == animator) mReboundAnimator = null;
                if (!canceled) SmartRefreshLayout.this.onAnimationEnd(endState);
            }
        });
        mReboundAnimator = animator;
        animator.start();
    }

    private void onAnimationEnd(RefreshState endState) {
        setStateInternal(endState);
        if (endState == RefreshState.Refreshing) onRefreshingStarted();
        else if (endState == RefreshState.Loading) onLoadingStarted();
    }

    // ---- API ----

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
        return this;
    }

    /** The share of the header's height that a pull must reach for a release to refresh. */
    public SmartRefreshLayout setHeaderTriggerRate(float rate) {
        mHeaderTriggerRate = rate;
        return this;
    }

    /** The share of the footer's height that a pull must reach for a release to load more. */
    public SmartRefreshLayout setFooterTriggerRate(float rate) {
        mFooterTriggerRate = rate;
        return this;
    }

    /** Lets the content be dragged past its ends (and spring back) where no refresh or load-more takes the pull. */
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        return this;
    }

    @Override
    public SmartRefreshLayout setReboundDuration(int duration) {
        mReboundDuration = duration;
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        if (mRefreshFooter instanceof RefreshFooter) ((RefreshFooter) mRefreshFooter).setNoMoreData(noMoreData);
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || listener != null;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || listener != null;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mOnMultiPurposeListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    /** Ends the refresh after delayed ms: the header shows its finished state, then closes. */
    @Override
    public SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Refreshing && mState != RefreshState.RefreshReleased) return;
                setStateInternal(RefreshState.RefreshFinish);
                int wait = mRefreshHeader == null ? 0 : mRefreshHeader.onFinish(SmartRefreshLayout.this, success);
                if (mOnMultiPurposeListener != null && getRefreshHeader() != null) {
                    mOnMultiPurposeListener.onHeaderFinish(getRefreshHeader(), success);
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateTo(0, RefreshState.None);
                    }
                }, Math.max(0, wait));
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    /** Ends the loading after delayed ms; noMoreData keeps the footer from loading again. */
    @Override
    public SmartRefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Loading && mState != RefreshState.LoadReleased) {
                    if (noMoreData) setNoMoreData(true);
                    return;
                }
                setStateInternal(RefreshState.LoadFinish);
                int wait = mRefreshFooter == null ? 0 : mRefreshFooter.onFinish(SmartRefreshLayout.this, success);
                if (mOnMultiPurposeListener != null && getRefreshFooter() != null) {
                    mOnMultiPurposeListener.onFooterFinish(getRefreshFooter(), success);
                }
                if (noMoreData) setNoMoreData(true);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateTo(0, RefreshState.None);
                    }
                }, Math.max(0, wait));
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return mState == RefreshState.Loading;
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    /** Opens the header and refreshes as if the user had pulled it, after delayed ms. */
    @Override
    public boolean autoRefresh(int delayed) {
        if (mState != RefreshState.None || !mEnableRefresh) return false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.None) return;
                setStateInternal(RefreshState.PullDownToRefresh);
                startRefreshing();
            }
        }, Math.max(0, delayed));
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (mState != RefreshState.None) return false;
        startLoading();
        return true;
    }

    /** The layout's moving parts; subclasses may replace mKernel with their own subclass of this. */
    public class RefreshKernelImpl implements RefreshKernel {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }

        @Override
        public RefreshKernel setState(RefreshState state) {
            RefreshState old = mState;
            if (old == state) return this;
            mState = state;
            if (mRefreshHeader != null) mRefreshHeader.onStateChanged(SmartRefreshLayout.this, old, state);
            if (mRefreshFooter != null) mRefreshFooter.onStateChanged(SmartRefreshLayout.this, old, state);
            if (mOnMultiPurposeListener != null) mOnMultiPurposeListener.onStateChanged(SmartRefreshLayout.this, old, state);
            return this;
        }

        @Override
        public RefreshKernel moveSpinner(int spinner, boolean isDragging) {
            if (mSpinner == spinner) return this;
            mSpinner = spinner;
            applySpinner();
            if (spinner >= 0 && mRefreshHeader != null) {
                int h = headerHeight();
                float percent = h == 0 ? 0f : spinner * 1f / h;
                mRefreshHeader.onMoving(isDragging, percent, spinner, h, maxHeaderDrag());
                if (mOnMultiPurposeListener != null && getRefreshHeader() != null) {
                    mOnMultiPurposeListener.onHeaderMoving(getRefreshHeader(), isDragging, percent, spinner, h, maxHeaderDrag());
                }
            }
            if (spinner <= 0 && mRefreshFooter != null) {
                int h = footerHeight();
                float percent = h == 0 ? 0f : -spinner * 1f / h;
                mRefreshFooter.onMoving(isDragging, percent, -spinner, h, maxFooterDrag());
                if (mOnMultiPurposeListener != null && getRefreshFooter() != null) {
                    mOnMultiPurposeListener.onFooterMoving(getRefreshFooter(), isDragging, percent, -spinner, h, maxFooterDrag());
                }
            }
            return this;
        }

        @Override
        public RefreshKernel animSpinner(int endSpinner) {
            animateTo(endSpinner, mState);
            return this;
        }

        @Override
        public RefreshKernel finishTwoLevel() {
            animateTo(0, RefreshState.None);
            return this;
        }
    }
}
