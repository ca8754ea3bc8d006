/*
 * Shows the deletion rules and fills a hint line with text the presenter supplies after
 * loadCheckInit. Tapping the read-rule view records a tracking event and asks the presenter to
 * continue to deletion.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountCheckInitPresenter;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountCheckInitPresenterImpl;
import com.cytavel.userbundle.utils.UserUbtUtil;
import com.jingyao.freight.R;

import java.util.HashMap;

public class DeleteAccountRuleActivity extends BaseBackActivity implements DeleteAccountCheckInitPresenter.View {

    private DeleteAccountCheckInitPresenter presenter;
    private TextView submitHintView;

    /**
     * Presenter callback; it relies on init having already looked up submitHintView.
     */
    @Override
    public void setRuleText(String text){
        submitHintView.setText(text);
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_delete_account_rule;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();
        setUnbinder(ButterKnife.bind(this));
        // Looked up by hand and before the presenter starts loading, so setRuleText has a view to
        // write to.
        submitHintView = findViewById(R.id.submit_hint);
        setPresenter(presenter = new DeleteAccountCheckInitPresenterImpl(this,this));
        presenter.loadCheckInit();

    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    @OnClick(R.id.delete_account_rule_read_tv)
    public void readRuleAndToDeleteAccount(){
        // The event is always sent with isOffline fixed to NO before the presenter moves on.
        HashMap<String, String> ubtProperty = new HashMap<>();
        ubtProperty.put("isOffline", "NO");
        UserUbtUtil.onEvent("platform_cancellation_hint", "platform_cancellation_apply", ubtProperty);
        presenter.toDeleteAccount();

    }
}
