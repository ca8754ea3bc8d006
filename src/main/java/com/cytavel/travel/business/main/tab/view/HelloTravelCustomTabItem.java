/*
 * A single tab cell inflated from travel_tab_item, with a title, an activity badge, side spacer
 * views and an indicator. Selecting the tab colours the title, grows it from 15 to 22 sp (animated
 * when the TabAnimateController allows it) and shows the tinted indicator; deselecting undoes all
 * three. The "sp_tab_icon_show" preferences keep the icon path plus tab type of the last badge
 * seen, so that badge stays hidden when the tab data is set again.
 */
package com.cytavel.travel.business.main.tab.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.DeviceUtil;
import com.jingyao.freight.R;

import java.util.HashMap;

class HelloTravelCustomTabItem extends FrameLayout {

    private View leftSpaceView;

    private View rightSpaceView;

    private int defaultColor = 0xFF444444;

    private TextView titleTxtView;

    private View rightTopIcon;

    /**
     * Must be set through setTabAnimateController before the first setSelected call, which
     * dereferences it.
     */
    private TabAnimateController tabAnimateController;

    private TabItem item;

    private int selectColor = 0xFF333333;

    private int indicatorColor = 0xFF0B82F1;

    private View viewIndicator;

    /**
     * Position of this tab and the total tab count, fixed at construction and used only to choose
     * the spacing.
     */
    private int index, count;

    /**
     * Sizes in sp, the unit that TextView.setTextSize(float) uses.
     */
    private int defaultTextSize = 15, selectTextSize = 22;

    private ValueAnimator selectAnimator;

    /**
     * initSelectAnimator reads this once during construction, so changing it later does not change
     * the animator's duration.
     */
    long animationDuration = 300L;

    public HelloTravelCustomTabItem(Context context, int itemIndex, int totalCount) {
        super(context);
        index = itemIndex;
        count = totalCount;
        // init lays out the spacing from index and count, so both must be assigned before it runs.
        init(context);
    }

    private void handleActivityTabSelected() {
        setRightTopIconVisible(false);
        if (item != null) {
            SPHandle handle = SPHandle.getInstance(getContext(), "sp_tab_icon_show");
            // Path plus type forms the seen marker, e.g. "icon.png" with type 3 gives "icon.png3";
            // setBusinessData hides the badge when it finds this marker.
            if (!TextUtils.isEmpty(item.getIconPath())) {
                handle.putString("iconPathAndIndex", item.getIconPath() + item.getType());
            }
        }
    }

    private void initSelectAnimator() {
        // Each animation frame writes the current sp value into the title, from the default size
        // to the selected size.
        selectAnimator = ValueAnimator.ofFloat(defaultTextSize, selectTextSize);
        selectAnimator.setDuration(animationDuration);
        selectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentTextSize = (float) animation.getAnimatedValue();
                titleTxtView.setTextSize(currentTextSize);
            }
        });
    }

    private boolean isRightTopIconShowing() {
        return rightTopIcon.getVisibility() == View.VISIBLE;
    }

    private void setActive(boolean select, boolean isAnimate) {
        // Only an animated selection of a tab whose badge is showing counts as seeing the badge.
        if (isAnimate && select && isRightTopIconShowing()) {
            handleActivityTabSelected();
        }
        if (select) {
            titleTxtView.setTextColor(selectColor);
            // getTextSize returns pixels, so the default sp size is converted before comparing;
            // the animation starts only from exactly the default size and when it is not already
            // running, and any other case sets the size at once.
            if (isAnimate && titleTxtView.getTextSize() == TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, defaultTextSize, getResources().getDisplayMetrics()) && !selectAnimator.isRunning()) {
                selectAnimator.start();
            } else {
                titleTxtView.setTextSize(selectTextSize);
            }
            viewIndicator.setVisibility(VISIBLE);
        } else {
            titleTxtView.setTextColor(defaultColor);
            // Cancelling first stops a late animation frame from overwriting the default size set
            // just below.
            if (selectAnimator.isRunning()) {
                selectAnimator.cancel();
            }
            titleTxtView.setTextSize(defaultTextSize);
            viewIndicator.setVisibility(INVISIBLE);
        }

        //设置Indicator的颜色
        Drawable drawable = viewIndicator.getBackground();
        // Only shape, gradient and colour backgrounds are tinted; any other drawable keeps its own
        // colour.
        if (drawable instanceof ShapeDrawable) {
            ShapeDrawable shapeDrawable = (ShapeDrawable) drawable;
            shapeDrawable.getPaint().setColor(indicatorColor);
        } else if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setColor(indicatorColor);
        } else if (drawable instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) drawable;
            colorDrawable.setColor(indicatorColor);
        }
    }

    private void setFakeMarginLeft(int left) {
        ViewGroup.LayoutParams fakeParams = leftSpaceView.getLayoutParams();
        fakeParams.width = left;
        leftSpaceView.setLayoutParams(fakeParams);
    }

    private void setFakeMarginRight(int right) {
        ViewGroup.LayoutParams fakeParams = rightSpaceView.getLayoutParams();
        fakeParams.width = right;
        rightSpaceView.setLayoutParams(fakeParams);
    }

    private void settingSpace() {
        // Example with the 20 dp base: the first tab gets 20 dp on the left and 25 dp on the
        // right, the last tab gets 20 dp on the right only, and middle tabs get 25 dp on the
        // right; a lone tab (count 1) takes the first branch.
        int margin = DeviceUtil.dp2px(getContext(), 20.0F);
        if (index == 0) {
            setFakeMarginLeft(margin);
            setFakeMarginRight((int) (margin * 1.25));
        } else if (index == count - 1) {
            setFakeMarginRight(margin);
        } else {
            setFakeMarginRight((int) (margin * 1.25));
        }
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public int getSelectColor() {
        return selectColor;
    }

    protected void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.travel_tab_item, this, true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleTxtView = findViewById(R.id.tv_title);
        rightTopIcon = findViewById(R.id.iv_activity);
        leftSpaceView = findViewById(R.id.left_space);
        rightSpaceView = findViewById(R.id.right_space);
        viewIndicator = findViewById(R.id.view_indicator);

        // settingSpace needs the spacer views found above.
        settingSpace();
        initSelectAnimator();
    }

    public void logTabClick() {
        // Nothing is logged when there is no item or the tab has no name.
        if (item != null && item.getName() != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("additionType", "tab名称");
            map.put("additionValue", item.getName());
            UbtUtil.addClickBtn("APP_首页_出行", "APP_点击首页tab", "首页", map);
        }
    }

    /**
     * 初始化tab的图标
     */
    public void setBusinessData(TabItem tabItem, boolean localHasThisIcon) {
        item = tabItem;
        findViewById(R.id.iv_activity).setVisibility(View.VISIBLE);
        // An empty icon path hides the badge, and so does a stored marker equal to path plus type;
        // otherwise the badge shows unless localHasThisIcon is true, in which case it is hidden
        // and the marker is saved so later calls hide it as well.
        if (!TextUtils.isEmpty(tabItem.getIconPath())) {
            Glide.with(getContext()).load(tabItem.getIconPath()).dontAnimate()
                    .into((ImageView) findViewById(R.id.iv_activity));
            SPHandle handle = SPHandle.getInstance(getContext(), "sp_tab_icon_show");
            String iconPathAndIndex = handle.getString("iconPathAndIndex");
            String appendPathAndIndex = tabItem.getIconPath() + tabItem.getType();
            if (appendPathAndIndex.equals(iconPathAndIndex)) {
                findViewById(R.id.iv_activity).setVisibility(View.GONE);
            } else {
                if (!localHasThisIcon) {
                    findViewById(R.id.iv_activity).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.iv_activity).setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(tabItem.getIconPath())) {
                        handle.putString("iconPathAndIndex", tabItem.getIconPath() + tabItem.getType());
                    }
                }
            }
        } else {
            findViewById(R.id.iv_activity).setVisibility(View.GONE);
        }
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden badge takes no space.
     */
    public void setRightTopIconVisible(boolean visible) {
        rightTopIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSelectColor(int color) {
        selectColor = color;
    }

    @Override
    public void setSelected(boolean select) {
        // The tab styling runs before the framework's selected state changes, animated only when
        // the controller allows it.
        setActive(select, tabAnimateController.isCanAnimate());
        super.setSelected(select);
    }

    public void setTabAnimateController(TabAnimateController controller) {
        tabAnimateController = controller;
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

}
