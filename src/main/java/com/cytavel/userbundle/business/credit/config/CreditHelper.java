package com.cytavel.userbundle.business.credit.config;

import android.content.Context;

import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;
import com.jingyao.freight.R;

/** How credit score changes are shown. */
public final class CreditHelper {

    private CreditHelper() {
    }

    /** A change as "+5" or "-5" (a reduction is shown with a minus whatever the sign of [score]). */
    public static String getScoreText(Context context, int score, int scoreType) {
        int value = Math.abs(score);
        return context.getString(scoreType == CreditItem.SCORE_TYPE_REDUCE ? R.string.credit_score_reduce
                : R.string.credit_score_add, value);
    }
}
