/*
 * Builds a tab bar with one TabItemView per ITabRegister held by RegisterManager and tracks which
 * tab is selected. initViewUI creates the tabs once. Tab clicks, the public check methods and the
 * initial setup all go through initCheckItemView. That method notifies tab-change listeners and
 * refreshes the tab cache; when the selection really moves, it also restyles the new and old tabs
 * and stores them in currRegister and currItemView. Tab info from the cache or from a refresh
 * callback is bound through TabViewHelper and then drawn as a skin background, loaded either as a
 * Lottie animation or as an image through Glide.
 */
package com.cytavel.middleware.tablibrary.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glideMock.Glide;
import com.bumptech.glideMock.load.DataSource;
import com.bumptech.glideMock.load.engine.DiskCacheStrategy;
import com.bumptech.glideMock.load.engine.GlideException;
import com.bumptech.glideMock.request.RequestListener;
import com.bumptech.glideMock.request.target.Target;
import com.cytavel.atlas.utils.DoubleTapCheck;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.middleware.tablibrary.constant.TabStatusConstant;
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity;
import com.cytavel.middleware.tablibrary.entity.TabSkinData;
import com.cytavel.middleware.tablibrary.helper.TabCacheHelper;
import com.cytavel.middleware.tablibrary.helper.TabLottieHelperKt;
import com.cytavel.middleware.tablibrary.helper.TabViewHelper;
import com.cytavel.middleware.tablibrary.manager.RegisterManager;
import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;
import com.cytavel.middleware.tablibrary.register.ITabRegister;
import com.cytavel.middleware.tablibrary.register.OnHomeScrollListener;
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener;
import com.cytavel.middleware.tablibrary.register.OnTabViewRefreshListener;
import com.cytavel.startup.launcher.HBPreViewManager;
import com.jingyao.freight.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class RegisterTabView extends LinearLayout {

    private LinearLayout register_tab_llt;
    /**
     * Indexed by position in the register list, not by the register's own index. RegisterManager
     * maps an index or a tag to this position.
     */
    private TabItemView[] tagViews;
    /**
     * Set on the first initViewUI call, even when no registers exist, so later calls never rebuild
     * the tabs.
     */
    private boolean hasRegisterTab = false;//标识是否注册了tab

    //当前注册的 tab信息
    private ITabRegister currRegister;
    /**
     * The view belonging to currRegister. Both are replaced together when the selection changes.
     */
    private TabItemView currItemView;

    private DispatchLinearLayout ll_home_page;
    private ImageView iv_tab_img_bg;
    private TabSafeLottieAnimationView iv_tab_lottie_bg;
    private View split_line;

    public RegisterTabView(Context context) {
        this(context,null);
    }

    public RegisterTabView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RegisterTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        try{
            // Prefers a view prepared ahead of time under the key "tabViewParent" and inflates the
            // layout only when none is returned.
            View tabView = HBPreViewManager.getInstance().getView("tabViewParent");
            if(tabView == null){
                tabView = LayoutInflater.from(getContext()).inflate(R.layout.activity_register_tab, null);
            }
            addView(tabView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if(tabView!=null) {
                register_tab_llt = tabView.findViewById(R.id.register_tab_llt);
                ll_home_page = tabView.findViewById(R.id.ll_home_page);
                iv_tab_img_bg = tabView.findViewById(R.id.iv_tab_img_bg);
                iv_tab_lottie_bg = tabView.findViewById(R.id.iv_tab_lottie_bg);
                split_line = tabView.findViewById(R.id.split_line);
            }
        }catch (Exception e){
            // On this path the layout is inflated into this view and all views are looked up
            // from it.
            LayoutInflater.from(getContext()).inflate(R.layout.activity_register_tab, this);
            register_tab_llt = findViewById(R.id.register_tab_llt);
            ll_home_page = findViewById(R.id.ll_home_page);
            iv_tab_img_bg = findViewById(R.id.iv_tab_img_bg);
            iv_tab_lottie_bg = findViewById(R.id.iv_tab_lottie_bg);
            split_line = findViewById(R.id.split_line);
        }
    }

    /**
     * 运营变更tab获取AB开关
     * @return
     */
    private Boolean refreshTabAB() {
        // Reads the Platform config key is_tab_need_refresh, which defaults to true. The refresh
        // callback in initViewUI uses it to choose between keeping the current selection and
        // resetting the tabs.
        return ConfigCenterManager.getInstance().getConfig("Platform").getValue("is_tab_need_refresh", true);
    }

    /**
     * 初始化 Tab项操作
     */
    public void initViewUI() {
        if(hasRegisterTab){
            return ;
        }
        hasRegisterTab = true;

        // Held final so the refresh callback below walks the same list, and so the same positions.
        final List<ITabRegister> registers = RegisterManager.getInstance().getRegisters();
        if(registers == null || registers.isEmpty()){
            return ;
        }
        tagViews = new TabItemView[registers.size()];

        //只有一个Tab的时候隐藏Tab栏
        if(registers.size() == 1) {
            // A single register still gets a tab view and a selection, but the bar is hidden and
            // no refresh listener is registered.
            initRegisterInfo(registers.get(0), 0);
            register_tab_llt.setVisibility(View.GONE);
        }else {
            register_tab_llt.setVisibility(View.VISIBLE);
            // Cached tab info, if any, is bound before the tabs are created, so their first
            // styling and the skin background already reflect it.
            TabInfoEntity tabInfoCacheEntity = TabCacheHelper.INSTANCE.getTabInfo(getContext());
            if(tabInfoCacheEntity != null){
                TabViewHelper.bindTabInfos(tabInfoCacheEntity);
                setTabSkinBg();
            }
            int position = 0;
            for (ITabRegister register : registers) {
                initRegisterInfo(register, position);
                position ++;
            }
            // Later tab info updates rebind the data and restyle every tab in list order.
            // Exceptions are caught, so a failing update leaves the bar as it was.
            RegisterManager.getInstance().setTabViewRefreshListener(new OnTabViewRefreshListener() {
                @Override
                public void onTabViewRefresh(TabInfoEntity entity) {
                    try {
                        TabViewHelper.bindTabInfos(entity);
                        setTabSkinBg();
                        int position = 0;
                        for (ITabRegister register : registers) {
                            // With the switch on, each tab is restyled around the current
                            // selection. With it off, setRegisterData runs again, which reselects
                            // position 0 and notifies the change listeners.
                            if (refreshTabAB()) {
                                refreshRegisterData(register, position);
                            } else {
                                setRegisterData(register, position);
                            }
                            position++;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 设置Tab
     * @param register
     * @param position
     */
    private void initRegisterInfo(ITabRegister register, int position) {
        // The array slot must be filled before setRegisterData runs, because it reads
        // tagViews[position].
        tagViews[position] = new TabItemView(getContext(), null, 0);
        // Weight 1 on every tab makes the tabs share the bar's space equally.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
        register_tab_llt.addView(tagViews[position], params);
        setRegisterData(register,position);
        tagViews[position].setOnClickListener(new OnRegisterClickListener(tagViews[position], register));

        if (position == 0) {
            // Only the first tab listens for home scroll events, which toggle its inside-image
            // animation.
            RegisterManager.getInstance().setHomeScrollListener(new OnHomeScrollListener() {
                @Override
                public void onHomeScrollRefresh(boolean needRefresh) {
                    if (tagViews != null && tagViews.length > 0) {
                        tagViews[0].showInsideImageAnimation(needRefresh);
                    }
                }
            });
        }
    }

    /**
     * 切换选中的Tab
     * @param currentItemView 引用的当前的ItemView
     * @param currentRegister 当前选中的Register
     */
    private void initCheckItemView(TabItemView currentItemView, ITabRegister currentRegister) {

        // An index of -1 and an empty tag tell the listeners there was no previous tab.
        int oldIndex = -1;
        String oldTagName = "";
        if(currRegister != null && currRegister.getRegisterData() != null) {
            oldIndex = currRegister.getRegisterData().getIndex();
            oldTagName = currRegister.getRegisterData().getTag();
            if (oldTagName == null)
                oldTagName = "";
        }

        // Listeners and the tab cache are updated on every call, also when the same tab is chosen
        // again. currentRegister and its register data must be non-null.
        for (OnTabChangeListener  changeListener: RegisterManager.getInstance().getTabChangeListeners()){
            changeListener.onTabChange(oldIndex, oldTagName,currentRegister.getRegisterData().getIndex(),currentRegister.getRegisterData().getTag());
        }

        TabViewHelper.refreshTabCache(getContext(),currRegister == null? null : currRegister.getRegisterData(),currentRegister.getRegisterData());

        // Reselecting the current index stops here, so styles and currRegister stay unchanged.
        if (currRegister != null && currRegister.getRegisterData().getIndex() == currentRegister.getRegisterData().getIndex()) {//选中的是同一个Item
            return ;
        } else { //选中的不是同一个Item
            //先还原
            RegisterData currentRegisterData = currentRegister.getRegisterData();
            // Null select data ends the switch here, after the listeners were already notified,
            // leaving currRegister and currItemView on the previous tab.
            RegisterItemData currentItemData = currentRegister.getSelectItemData(getContext(), R.id.register_tab_cnt_llt);
            //NULL则告知不处理

            if (currentItemData == null) return;

            String currentTitle = currentItemData.getNewStyleTitle();
            int currentResId = currentItemData.getNewStyleResId();

            // An empty title with a resource id other than -1 applies the register's select data
            // instead.
            if (TextUtils.isEmpty(currentTitle) && currentResId !=-1) {
                //设置默认
                initRegisterItemData(currentItemView, currentRegisterData.getSelectItemData());
            }else {
                initRegisterItemData(currentItemView, currentItemData);
            }

            if (currRegister != null) {
                // The previously selected tab is restyled from getItemData. The same empty-title
                // rule falls back to the register's default data.
                RegisterItemData itemData = currRegister.getDefaultItemData(getContext(), R.id.register_tab_cnt_llt);

                // Null default data leaves the old tab's style as it is, but the switch still
                // completes.
                if (itemData == null) {
                //NULL则告知不处理
                } else {
                    String itemTitle = itemData.getNewStyleTitle();
                    int itemResId = itemData.getNewStyleResId();

                    if (TextUtils.isEmpty(itemTitle) && itemResId != -1) {
                        RegisterData registerData = currRegister.getRegisterData();
                        initRegisterItemData(currItemView, registerData.getDefaultItemData());
                    } else {
                        initRegisterItemData(currItemView, itemData);
                    }
                }
            }

            // Stored only after both tabs are restyled, because the old-tab step above still needs
            // the previous currRegister and currItemView.
            this.currRegister = currentRegister;
            this.currItemView = currentItemView;

            RegisterManager.getInstance().setCurrentRegister(currentRegister);
        }
    }

    /**
     * 添加点击事件显示处理
     */
    private class OnRegisterClickListener implements View.OnClickListener {

        private ITabRegister register;
        private TabItemView itemView;
        /**
         * One gate per tab, so quick repeated taps on the same tab are dropped, while each other
         * tab has its own check.
         */
        private final DoubleTapCheck doubleTap;

        public OnRegisterClickListener(TabItemView tagView, ITabRegister register) {
            this.itemView = tagView;
            this.register = register;
            doubleTap = new DoubleTapCheck();
        }

        @Override
        public void onClick(View v) {
            if(!doubleTap.canClick()){
                return;
            }

            // Clicks are reported only when the register has select item data. The selection
            // switch below runs either way.
            if(register != null && register.getRegisterData() != null && register.getRegisterData().getSelectItemData() != null) {
                    if(register.getRegisterData().getSelectItemData().getShowMomentRedPoint()) {
                        TabStatusConstant.instance.setMomentRedPointShown(true);
                    }
                    RegisterManager.getInstance().reportClick(register.getRegisterData().getSelectItemData());
                }

            initCheckItemView(itemView, register);
        }
    }

    /**
     * 配置当前tab
     *
     * @param registerItemData 配置信息
     */
    private void initRegisterItemData(TabItemView tabItemView, RegisterItemData registerItemData) {
        // Null data, or a newStyleResId of -1 or 0, leaves the tab's current style untouched.
        if (registerItemData == null) {
            return;
        }
        if(registerItemData.getNewStyleResId()  != -1 && registerItemData.getNewStyleResId() != 0 ){
            tabItemView.setNewStyleData(registerItemData);
        }
    }

    private void setRegisterData(ITabRegister register, int position) {
        final RegisterData registerData = register.getRegisterData();
        // Copies the register tag into both item data objects, so the reported click and the
        // styling carry it. registerData and both item data objects must be non-null.
        registerData.getDefaultItemData().setTag(registerData.getTag());
        registerData.getSelectItemData().setTag(registerData.getTag());
        //默认第一个是选中状态
        if (position == 0) {//选中
            // initCheckItemView may return early (same index or null select data), so position 0
            // is styled and stored as current explicitly afterwards.
            initCheckItemView(tagViews[position], register);
            initRegisterItemData(tagViews[position], registerData.getSelectItemData());
            currRegister = register;
            currItemView = tagViews[position];
        } else {//初始化默认样式
            initRegisterItemData(tagViews[position], registerData.getDefaultItemData());
        }
    }

    /**
     * Restyles by comparing with the current register's index, without notifying listeners or
     * changing the selection.
     */
    private void refreshRegisterData(ITabRegister register, int position) {
        if ((tagViews==null) || (currRegister==null) || (currRegister.getRegisterData()==null)
                || (register==null) || (register.getRegisterData()==null)){
            return;
        }
        final RegisterData registerData = register.getRegisterData();
        if (currRegister.getRegisterData().getIndex() == register.getRegisterData().getIndex()) {//选中
            initRegisterItemData(tagViews[position], registerData.getSelectItemData());
        } else {//初始化默认样式
            initRegisterItemData(tagViews[position], registerData.getDefaultItemData());
        }
    }


    public void addAgreePrivacyView(View privacyView){
        if (privacyView != null) {
            final FrameLayout fl_privacy = findViewById(R.id.fl_privacy);
            // A second privacy view is refused with UnsupportedOperationException, so the current
            // one must be removed first. A null view is ignored.
            if(fl_privacy.getChildCount() > 0) {
                throw new UnsupportedOperationException("不能重复添加同意隐私控件");
            }else{
                fl_privacy.addView(privacyView);
            }
        }
    }

    public void removeAgreePrivacyView(){
        final FrameLayout fl_privacy = findViewById(R.id.fl_privacy);
        fl_privacy.removeAllViews();
    }

    //默认或外部引起的当前index选中
    public void checkRegisterTabIndex(int index) {
        // The index is translated to a list position, where -1 means no register has that index.
        final int position = RegisterManager.getInstance().getPositionByIndex(index);
        if(tagViews==null || position == -1 || position >= tagViews.length) {
            return;
        }
        initCheckItemView(tagViews[position],  RegisterManager.getInstance().getRegisterByIndex(index));
    }

    //根据tag找到对应的tab，模拟点击
    public void checkRegisterTabIndex(String tag) {
        // Works like the index variant but only checks for -1.
        final int position = RegisterManager.getInstance().getPositionByTag(tag);
        if(tagViews == null || position == -1) {
            return;
        }
        initCheckItemView(tagViews[position],  RegisterManager.getInstance().getRegisterByTag(tag));
    }

    /**
     * Applies the data directly to the tab without changing the selection. The -1/0 resource id
     * rule of initRegisterItemData still applies.
     */
    public void configRegisterTabByIndex(int index, RegisterItemData itemData) {
        final int position = RegisterManager.getInstance().getPositionByIndex(index);
        if(tagViews==null || position == -1 || position >= tagViews.length) {
            return;
        }
        initRegisterItemData(tagViews[position], itemData);
    }

    public void configRegisterTabByTag(String tag, RegisterItemData itemData) {
        final int position = RegisterManager.getInstance().getPositionByTag(tag);
        if(tagViews == null || position == -1) {
            return;
        }
        initRegisterItemData(tagViews[position], itemData);
    }

    public void setHomePagesEnabled(boolean enabled) {
        if (ll_home_page != null) {
            if (enabled) {
                ll_home_page.setEnabled();
            } else {
                ll_home_page.setDisabled();
            }
        }
    }

    private void setTabSkinBg() {
        TabSkinData tabSkinData = RegisterManager.getInstance().getTabSkinData();
        // No skin, or a skin without a picture URL, falls back to the white bar with the split
        // line.
        if(tabSkinData == null || tabSkinData.getPicUrl() == null ) {
            split_line.setVisibility(View.VISIBLE);
            register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_white_bg));
            return ;
        }

        register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_transparent));
        split_line.setVisibility(View.GONE);
        // The suffix "json" selects a Lottie animation. Any other suffix is loaded as an image.
        if("json".equalsIgnoreCase(tabSkinData.getSuffix())){
            iv_tab_lottie_bg.setVisibility(View.VISIBLE);
            iv_tab_img_bg.setVisibility(View.GONE);
            iv_tab_lottie_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Stops any animation from an earlier skin before the new one loads.
            iv_tab_lottie_bg.cancelAnimation();
            TabLottieHelperKt.loadLottie(iv_tab_lottie_bg, tabSkinData.getPicUrl(), new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // Failure callback that hides the animation and restores the white bar and the
                    // split line.
                    iv_tab_lottie_bg.setVisibility(GONE);
                    split_line.setVisibility(VISIBLE);
                    register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_white_bg));
                    return null;
                }
            });
        } else{
            iv_tab_lottie_bg.setVisibility(View.GONE);
            iv_tab_img_bg.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(tabSkinData.getPicUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                      // Returning false lets Glide continue with its default handling after these
                      // callbacks.
                      iv_tab_img_bg.setBackgroundDrawable(resource);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_white_bg));
                    iv_tab_img_bg.setVisibility(View.GONE);
                    split_line.setVisibility(View.VISIBLE);
                    return false;
                }
            }).preload();
        }
    }

    public int getAdvFragmentLayoutResId() {
        return R.id.fl_adv;
    }

    public void setRegisterTabBackgroundColor(int color) {
        register_tab_llt.setBackgroundColor(color);
    }

    public void setRegisterTabBackgroundResource(int rid) {
        register_tab_llt.setBackgroundResource(rid);
    }

    /**
     * 统计获得当前注册的Tab数据
     */
    public RegisterData getCurrentRegisterData() {
        // Valid only after a tab has been selected; before that, currRegister is null.
        return currRegister.getRegisterData();
    }

    public boolean isHasRegisterTab() {
        return hasRegisterTab;
    }

    /**
     * 获取当前选中的TabItem
     * @return
     */
    public TabItemView getCurrentTabView(){ return currItemView; }
}
