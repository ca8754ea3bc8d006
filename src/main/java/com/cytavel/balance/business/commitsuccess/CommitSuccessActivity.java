/*
 * Shows a result screen with an image, a title, body text and a confirm button, all taken from a
 * SuccessParams carried in the launching Intent. startDefault fills one with the stock
 * commit-success strings and icon. startWithParams puts any params into the extra that init later
 * reads back. Text parts left empty are hidden, and tapping confirm closes the screen.
 */
package com.cytavel.balance.business.commitsuccess;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.atlas.utils.DoubleTapCheck;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.jingyao.freight.R;

public class CommitSuccessActivity extends BaseBackActivity {

    /**
     * Key shared by startWithParams, which writes the extra, and init, which reads it back.
     */
    private static final String EXTRA_SUCCESS_PARAMS = "successParams";
    private LinearLayout titleLayout;

    private void initTitleBar() {
        titleLayout = (LinearLayout) findViewById(R.id.ad_title_lt);
    }

    /**
     * The top bar and the title use the same string here.
     */
    public static void startDefault(Context packageContext) {
        SuccessParams params = new SuccessParams();
        params.setTopBarTitle(packageContext.getString(R.string.balance_string_commit_success));
        params.setTitle(packageContext.getString(R.string.balance_string_commit_success));
        params.setContent(packageContext.getString(R.string.balance_string_commit_success_tip));
        params.setImageId(R.drawable.balance_icon_commit_success);
        params.setConfirm(packageContext.getString(R.string.balance_string_commit_success_confirm));
        startWithParams(packageContext, params);
    }

    public static void startWithParams(Context packageContext, SuccessParams params) {
        Intent intent = new Intent(packageContext, CommitSuccessActivity.class);
        intent.putExtra(EXTRA_SUCCESS_PARAMS, params);
        packageContext.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.balance_activity_commit_success;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();
        initTitleBar();
        Intent intent = getIntent();
        SuccessParams params = (SuccessParams) intent.getSerializableExtra(EXTRA_SUCCESS_PARAMS);
        // With no params, every view keeps its layout default and the top bar title is not set.
        if (params != null) {
            if (!TextUtils.isEmpty(params.getTitle())) {
                ((TextView) findViewById(R.id.tv_title)).setText(params.getTitle());
            } else {
                findViewById(R.id.tv_title).setVisibility(View.GONE);
            }

            // When hidden here, the confirm view still gets the click listener set below.
            if (!TextUtils.isEmpty(params.getConfirm())) {
                ((TextView) findViewById(R.id.tv_confirm)).setText(params.getConfirm());
            } else {
                findViewById(R.id.tv_confirm).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(params.getContent())) {
                ((TextView) findViewById(R.id.tv_content)).setText(params.getContent());
            } else {
                findViewById(R.id.tv_content).setVisibility(View.GONE);
            }

            // An imageId of 0 or less keeps the image from the layout.
            if (params.getImageId() > 0) {
                ((ImageView) findViewById(R.id.iv_image)).setImageResource(params.getImageId());
            }

            // A null or empty top bar title is passed on as an empty string.
            setTitle(TextUtils.isEmpty(params.getTopBarTitle()) ? "" : params.getTopBarTitle());
        }

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {

            // Held by the listener, so the checker persists across taps on this button.
            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

            @Override
            public void onClick(View view) {
                // ignore repeated taps in quick succession
                if (!tapCheck.canClick()) {
                    return;
                }
                finish();
            }
        });
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }
}
