/*
 * Lets the user choose which account type to delete. Each choice passes a shared 500 ms
 * repeat-click check, is tracked, and is then handed to the presenter. A static helper routes to
 * the rule list page.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import android.content.Context;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.router.HelloRouter;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountSelectPreSenterImpl;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountSelectPresenter;
import com.cytavel.userbundle.utils.UserUbtUtil;
import com.jingyao.freight.R;

import java.util.Calendar;

/**
 * 货运项目 注销选择页面
 */
public class DeleteAccountSelectActivity extends BaseBackActivity implements DeleteAccountSelectPresenter.View{

    private DeleteAccountSelectPresenter presenter;

    /** 防抖时间 (ms) */
    public static final int CLICK_INTERVAL_MS = 500;
    /** 上次点击时间戳 */
    private long lastClickTime = 0;

    /**
     * Static entry that opens the rule list route; it does not start this activity.
     */
    public static void navigateToRuleList(Context context) {
        //规则列表页
        HelloRouter.navigate(context,"/user_list/delete_account_rule");
    }


    /**
     * 防止重复点击
     * @return true 重复点击
     */
    private boolean isRepeatedClick(){
        // Accepts a click only if more than CLICK_INTERVAL_MS has passed since the last accepted
        // one, and only then moves lastClickTime. For example, after a click accepted at 1000 ms,
        // a tap at 1400 ms (400 ≤ 500) is rejected and 1000 stays; a tap at 1600 ms (600 > 500) is
        // accepted. Because lastClickTime starts at 0, the first click passes.
        long now = Calendar.getInstance().getTimeInMillis();
        if (now - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = now;
            return false;
        }
        return true;
    }

    /**
     * Both buttons share lastClickTime, so tapping one blocks the other within the same 500 ms
     * window.
     */
    @OnClick(R.id.delete_account_hitch)
    public void DeleteAccountHitch() {

        if (isRepeatedClick()) return;
        UserUbtUtil.onEvent("platform_cancellation_choose", "platform_cancellation_driver", null);
        presenter.deleteHitchAccount();
    }


    @OnClick(R.id.delete_account_usr)
    public void DeleteAccountUsr() {

        if (isRepeatedClick()) return;
        UserUbtUtil.onEvent("platform_cancellation_choose", "platform_cancellation_user", null);
        presenter.deleteUserAccount();
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_delete_account_hitch;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();
        setUnbinder(ButterKnife.bind(this));
        setPresenter(presenter = new DeleteAccountSelectPreSenterImpl(this,this));
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }
}
