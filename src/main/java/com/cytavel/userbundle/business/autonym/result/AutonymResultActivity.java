package com.cytavel.userbundle.business.autonym.result;

import android.widget.TextView;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.jingyao.freight.R;

/**
 * The result of the real-name check ("autonymResult": 3 failed, 0 passed, other values still
 * under review).
 */
public class AutonymResultActivity extends BaseBackActivity {

    public static final int RESULT_PASSED = 0;
    public static final int RESULT_FAILED = 3;

    @Override
    protected int getContentView() {
        return R.layout.user_activity_autonym_result;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();
        setTitle(R.string.user_autonym_result_title);
        int result = getIntent().getIntExtra("autonymResult", -99);
        int text = result == RESULT_FAILED ? R.string.user_autonym_failed
                : result == RESULT_PASSED ? R.string.user_autonym_passed : R.string.user_autonym_reviewing;
        ((TextView) findViewById(R.id.autonym_result_tv)).setText(text);
        findViewById(R.id.autonym_confirm_tv).setOnClickListener(v -> finish());
    }
}
