package com.cytavel.userbundle.scsshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;
import com.jingyao.freight.R;

/** A page telling the user something succeeded, with a message; its button closes it. */
public class SuccessActivity extends BaseBackActivity {

    private static final String EXTRA_INFO = "success_info";

    public static void start(Context context, SuccessInfo info) {
        Intent intent = new Intent(context, SuccessActivity.class).putExtra(EXTRA_INFO, info);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_success;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();
        SuccessInfo info = (SuccessInfo) getIntent().getSerializableExtra(EXTRA_INFO);
        if (info != null) {
            ((TextView) findViewById(R.id.success_title_tv)).setText(info.getTitle());
            TextView message = findViewById(R.id.success_message_tv);
            message.setText(info.getMessage());
            if (info.getMessageColor() != 0) message.setTextColor(info.getMessageColor());
        }
        findViewById(R.id.success_confirm_tv).setOnClickListener(v -> finish());
    }
}
