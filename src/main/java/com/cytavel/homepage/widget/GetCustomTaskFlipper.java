/*
 * Shows up to two adapter items as stacked children and, once the adapter has more than two,
 * rotates which items they show every interval with slide animations. Flipping runs only while the
 * window is visible, startFlipping has been called and the user is present. updateRunning turns
 * those flags into the running state and starts or cancels a delayed FLIP_MSG loop on the handler.
 * Each flip rebinds the existing children through the adapter rather than moving views, so
 * setIAdapter must come before flipping starts.
 */
package com.cytavel.homepage.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.jingyao.freight.R;

public class GetCustomTaskFlipper extends FrameLayout {
    private static final int DEFAULT_INTERVAL = 2000;
    /**
     * Number of child views kept; the adapter fills only this many positions.
     */
    private final int MAX_SHOW_ITEM_SIZE = 2;
    private IAdapter mIAdapter;
    private Animation mLastOneAnimation;
    private Animation mCommonAnimation;
    private int mFlipInterval = DEFAULT_INTERVAL;
    private int mCurrentIndex;
    private int mCount;
    private boolean mAutoStart = false;
    private boolean mRunning = false;
    private boolean mStarted = false;
    private boolean mVisible = false;
    private boolean mUserPresent = true;
    /**
     * Screen off pauses flipping; unlocking resumes it without animating the first step.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mUserPresent = false;
                updateRunning();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mUserPresent = true;
                updateRunning(false);
            }
        }
    };

    private final int FLIP_MSG = 1;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that creates the
     * view. Each FLIP_MSG flips once and re-posts itself until mRunning is false or the message is
     * removed.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FLIP_MSG) {
                if (mRunning) {
                    showItems(mCurrentIndex++, true);
                    msg = obtainMessage(FLIP_MSG);
                    sendMessageDelayed(msg, mFlipInterval);
                }
            }
        }
    };

    public GetCustomTaskFlipper(Context context) {
        super(context);
    }

    public GetCustomTaskFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GetCustomTaskFlipper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initShowItems() {
        if (mIAdapter == null) {
            return;
        }
        // mCount is captured only here; updateRunning uses it to decide whether rotation is
        // needed.
        mCount = mIAdapter.getCount();
        for (int i = 0; i < mCount; i++) {
            if (i == MAX_SHOW_ITEM_SIZE) {
                break;
            }
            // Returns null while fewer children exist, so the adapter must then create a view.
            View recycleView = getChildAt(i);
            View contentView = mIAdapter.getItemView(recycleView, i);
            // A child reused by the adapter stays in place; a new view takes the old one's place.
            if (contentView != recycleView) {
                removeView(recycleView);
                addView(contentView, i);
            }
        }
        // Children left over from an earlier adapter with more items are dropped.
        int shown = Math.min(mCount, MAX_SHOW_ITEM_SIZE);
        if (getChildCount() > shown) {
            removeViews(shown, getChildCount() - shown);
        }
    }

    /**
     * Child i shows item nextIndex + i, wrapped once past the end: with 5 items and nextIndex 4
     * the children show items 4 and 0.
     */
    private void showItems(int nextIndex, boolean animate) {
        // Loaded once and shared: the last child slides in, the others slide out.
        if (animate && (mLastOneAnimation == null || mCommonAnimation == null)) {
            mLastOneAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.get_custom_task_slide_in_bottom);
            mCommonAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.get_custom_task_slide_out_bottom);
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            view.clearAnimation();
            int newIndex = nextIndex + i;
            if (newIndex >= mIAdapter.getCount()) {
                newIndex = newIndex - mIAdapter.getCount();
            }
            View child = mIAdapter.getItemView(view, newIndex);
            if (child != null) {
                if (animate) {
                    child.setAnimation(i == count - 1 ? mLastOneAnimation : mCommonAnimation);
                }
                child.setVisibility(View.VISIBLE);
            }
        }
        if (animate) {
            // fillAfter keeps each child at its animation's end state.
            mCommonAnimation.setFillAfter(true);
            mLastOneAnimation.setFillAfter(true);
            mCommonAnimation.startNow();
            mLastOneAnimation.startNow();
        }
        // Callers pass mCurrentIndex++, so the counter is already one ahead here: with 3 items,
        // showing index 2 leaves it at 3, which resets to 0.
        if (mCurrentIndex >= mIAdapter.getCount()) {
            mCurrentIndex = 0;
        }
    }

    private void updateRunning() {
        updateRunning(true);
    }

    /**
     * Acts only when the running state changes. On start it flips at once, animated only if
     * flipNow, then schedules the next flip; on stop it drops pending flips. With two items or
     * fewer no message is posted, so nothing rotates.
     */
    private void updateRunning(boolean flipNow) {
        boolean running = mVisible && mStarted && mUserPresent;
        if (running != mRunning) {
            if (running && mCount > MAX_SHOW_ITEM_SIZE) {
                showItems(mCurrentIndex++, flipNow);
                Message msg = mHandler.obtainMessage(FLIP_MSG);
                mHandler.sendMessageDelayed(msg, mFlipInterval);
            } else {
                mHandler.removeMessages(FLIP_MSG);
            }
            mRunning = running;
        }
    }

    public boolean isAutoStart() {
        return mAutoStart;
    }

    public boolean isFlipping() {
        return mStarted;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered here and unregistered in onDetachedFromWindow; the two must stay paired.
        getContext().registerReceiver(mReceiver, filter);
        if (mAutoStart)
            startFlipping();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mVisible = false;
        getContext().unregisterReceiver(mReceiver);
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == VISIBLE;
        // Becoming visible flips with animation; becoming hidden stops the loop.
        updateRunning(mVisible);
    }

    public void setAutoStart(boolean autoStart) {
        mAutoStart = autoStart;
    }

    public void setIAdapter(IAdapter adapter) {
        mIAdapter = adapter;
        initShowItems();
    }

    public void startFlipping() {
        mStarted = true;
        updateRunning();
    }

    public void stopFlipping() {
        mStarted = false;
        updateRunning();
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface IAdapter {
        int getCount();

        View getItemView(View recycleView, int index);
    }
}
