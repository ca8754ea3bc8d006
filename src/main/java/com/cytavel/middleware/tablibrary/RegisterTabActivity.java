package com.cytavel.middleware.tablibrary;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;
import com.cytavel.middleware.tablibrary.view.RegisterTabView;

/**
 * @see RegisterTabView  辅助类
 *
 */
public class RegisterTabActivity extends AppCompatActivity {

    protected RegisterTabView tabView;

    /**
     *  tab切换 index索引
     * @param index 索引位置
     */
    public void checkRegisterTab(int index) {
        if (tabView != null) {
            tabView.checkRegisterTabIndex(index);
        }
    }

    /**
     *  通过index位置索引，修改tab icon data
     *
     * @param index 索引位置
     * @param data  tab data
     */
    public void configTabByIndex(int index, RegisterItemData data) {
        if (tabView != null) {
            tabView.configRegisterTabByIndex(index, data);
        }
    }

    /**
     * 添加一个同意隐私弹层
     */
    protected void addAgreePrivacy(View agreePrivacyView) {
        tabView.addAgreePrivacyView(agreePrivacyView);
    }

    /**
     *  根据tab tab，修改tab的icon data
     * @param tag  tab tag
     * @param data  tabviewdata
     */
    public void configTabByTag(String tag, RegisterItemData data) {
        if (tabView != null) {
            tabView.configRegisterTabByTag(tag, data);
        }
    }

    /**
     *  为底部tab view 添加自定义背景
     * @param backgroundRes  background res
     */
    public void setTabBackgroundResource(int backgroundRes) {
        if (tabView != null) {
            tabView.setRegisterTabBackgroundResource(backgroundRes);
        }
    }

    /**
     *  根据tab tag，切换底部tab导航
     * @param tag  tab tag
     */
    public void checkTabByTag(String tag) {
        if (tabView != null) {
            tabView.checkRegisterTabIndex(tag);
        }
    }

    /**
     *  设置home页是否可以滚动 （项目中可以重写来实现 设置首页是否可滑动）
     *
     * @param scrollEnable  是否可滑动
     */
    public void setHomePagesEnabled(boolean scrollEnable){
        if (tabView!=null){
            tabView.setHomePagesEnabled(scrollEnable);
        }
    }

    /**
     *  为底部tab view 添加自定义背景
     * @param color  background color
     */
    public void setTabBackgroundColor(int color) {
        if (tabView != null) {
            tabView.setRegisterTabBackgroundColor(color);
        }
    }

    /**
     * 是否存在tab
     */
    protected boolean hasRegisterTab() {
        return tabView.isHasRegisterTab();
    }

    /**
     * 加载相关ui数据（底部tab和adv数据）
     */
    public void initViewUI() {
        tabView.initViewUI();
    }

    /**
     * 移除隐私弹层
     */
    protected void removeAgreePrivacy() {
        tabView.removeAgreePrivacyView();
    }

    /**
     * 返回广告的m layout res id
     */
    public int getAdvFragmentLayoutResId() {
        if (tabView != null) {
            return tabView.getAdvFragmentLayoutResId();
        }
        return 0;
    }

    /**
     * @return 广告view
     */
    public FrameLayout getAdvFrameLayout() {
        if (tabView != null) {
            return tabView.findViewById(com.jingyao.freight.R.id.fl_adv);
        }
        return null;

    }

    /**
     * @return current tab index
     */
    public int getCurrentTabIndex() {
        if (tabView != null) {
            return tabView.getCurrentRegisterData().getIndex();
        }
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabView = new RegisterTabView(this);
        setContentView(tabView);
    }
}
