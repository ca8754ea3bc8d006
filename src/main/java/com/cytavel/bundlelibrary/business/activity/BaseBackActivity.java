package com.cytavel.bundlelibrary.business.activity;

import android.view.View;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.jingyao.freight.R;

/**
 * A page with a title bar ({@link TopBar}, found by {@link #getTopBarResid()}): its back arrow
 * closes the page and its right action calls {@link #onRightAction()}.
 */
public abstract class BaseBackActivity extends BaseActivity {

    protected TopBar topBar;

    /** The id of the page's TopBar: top_bar unless the page names another; 0 when it has none. */
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindTopBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindTopBar();
    }

    private void bindTopBar() {
        int id = getTopBarResid();
        View view = id != 0 ? findViewById(id) : null;
        if (view instanceof TopBar) {
            topBar = (TopBar) view;
            topBar.setOnLeftClickListener(this::onBackPressed);
            topBar.setOnRightActionClickListener(this::onRightAction);
            CharSequence title = getTitle();
            if (title != null && topBar.getTitle().length() == 0) {
                topBar.setTitle(title);
            }
        }
    }

    public TopBar getTopBar() {
        return topBar;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    /** The title bar's right action was tapped. */
    protected void onRightAction() {
    }
}
