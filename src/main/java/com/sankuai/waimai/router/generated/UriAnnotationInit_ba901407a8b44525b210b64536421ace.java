/*
 * Maps /balance_bundle/info to BalanceDetailActivity; the same activity class is also registered
 * under /balance/detail in another init class below.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_ba901407a8b44525b210b64536421ace implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/balance_bundle/info", "com.cytavel.balance.business.balancedetail.BalanceDetailActivity", false);
    }
}
