// Stand-in for the wallet app's bus-code SDK (com.alipay.android.phone.inside), a host app that is not on this
// device: every action answers that the wallet is missing or the action failed. Only a test's own call
// (setWalletInstalledForTest) makes it answer as an installed wallet would: authorisation, the user's bus cards
// (claimed ones are listed, each with its name from the cards the wallet issues), a ride code for a claimed card,
// revoking and logging out.
package com.alipay.android.phone.inside.service;

import android.content.Context;
import android.os.Looper;

import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;
import com.alipay.android.phone.inside.api.model.account.AccountLogoutModel;
import com.alipay.android.phone.inside.api.model.buscode.BusAuthModel;
import com.alipay.android.phone.inside.api.model.buscode.BusCardListModel;
import com.alipay.android.phone.inside.api.model.buscode.BusGenModel;
import com.alipay.android.phone.inside.api.model.buscode.BusReceiveCardModel;
import com.alipay.android.phone.inside.api.model.buscode.BusUnauthModel;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.ResultCode;
import com.alipay.android.phone.inside.api.result.account.AccountLogoutCode;
import com.alipay.android.phone.inside.api.result.buscode.BusAuthCode;
import com.alipay.android.phone.inside.api.result.buscode.BusCardListCode;
import com.alipay.android.phone.inside.api.result.buscode.BusGenCode;
import com.alipay.android.phone.inside.api.result.buscode.BusReceiveCardCode;
import com.alipay.android.phone.inside.api.result.buscode.BusUnauthCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class InsideOperationService {
    private static final InsideOperationService INSTANCE = new InsideOperationService();

    /** Off unless a test turns it on: the wallet app is not on this device. */
    private static volatile boolean walletInstalled;

    /** The cards claimed in the wallet, per wallet user id (only while a test has the wallet installed). */
    private static final Map<String, Set<String>> CLAIMED = new LinkedHashMap<>();

    /** The bus cards the wallet issues: card type -> the card's name. */
    private static final Map<String, String> CARDS = new LinkedHashMap<>();

    static {
        CARDS.put("T0571330100", "杭州公交卡");
        CARDS.put("T021310100", "上海交通卡");
        CARDS.put("T010110100", "北京一卡通");
    }

    public static InsideOperationService getInstance() {
        return INSTANCE;
    }

    /** For tests only: the wallet app is (or is no longer) installed; turning it off forgets its cards. */
    public static synchronized void setWalletInstalledForTest(boolean installed) {
        walletInstalled = installed;
        if (!installed) {
            CLAIMED.clear();
        }
    }

    /** Runs a wallet action (never on the main thread); without the wallet it fails. */
    @SuppressWarnings("unchecked")
    public <T extends ResultCode> OperationResult<T> startAction(Context context, BaseOpenAuthModel<T> model)
            throws RunInMainThreadException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RunInMainThreadException("startAction must not run on the main thread");
        }
        if (!walletInstalled) {
            return new OperationResult<>(model.failedCode(), "{}");
        }
        try {
            return (OperationResult<T>) installedAction(model);
        } catch (JSONException e) {
            return new OperationResult<>(model.failedCode(), "{}");
        }
    }

    private static synchronized OperationResult<?> installedAction(BaseOpenAuthModel<?> model) throws JSONException {
        String user = model.getAlipayUserId() == null ? "" : model.getAlipayUserId();
        if (model instanceof BusAuthModel) {
            BusAuthModel auth = (BusAuthModel) model;
            String code = "auth_" + Integer.toHexString((auth.getAuthBizData() + "|" + auth.getPushDeviceId()).hashCode());
            JSONObject result = new JSONObject().put("memo", "").put("result", code).put("resultCode", "9000");
            return new OperationResult<>(BusAuthCode.SUCCESS, result.toString());
        }
        if (model instanceof BusCardListModel) {
            JSONArray cards = new JSONArray();
            for (String cardType : claimed(user)) {
                cards.put(new JSONObject().put("cardType", cardType).put("cardTitle", CARDS.get(cardType)));
            }
            return new OperationResult<>(BusCardListCode.SUCCESS, new JSONObject().put("cards", cards).toString());
        }
        if (model instanceof BusReceiveCardModel) {
            String cardType = ((BusReceiveCardModel) model).getCardType();
            if (cardType == null || !CARDS.containsKey(cardType)) {
                // not a card the wallet issues
                return new OperationResult<>(BusReceiveCardCode.FAILED, "{}");
            }
            claimed(user).add(cardType);
            return new OperationResult<>(BusReceiveCardCode.SUCCESS, "{}");
        }
        if (model instanceof BusGenModel) {
            String cardType = ((BusGenModel) model).getCardType();
            if (!claimed(user).contains(cardType)) {
                JSONObject indicator = new JSONObject().put("errorCode", "CARD_GENCODE_NOT_OPEN").put("tips", "");
                return new OperationResult<>(BusGenCode.FAILED, new JSONObject().put("indicator", indicator).toString());
            }
            String cardCode = cardType + ":" + user + ":" + System.currentTimeMillis();
            return new OperationResult<>(BusGenCode.SUCCESS,
                    new JSONObject().put("cardCode", cardCode).put("cardType", cardType).toString());
        }
        if (model instanceof BusUnauthModel) {
            return new OperationResult<>(BusUnauthCode.SUCCESS, "{}");
        }
        if (model instanceof AccountLogoutModel) {
            return new OperationResult<>(AccountLogoutCode.SUCCESS, "{}");
        }
        return new OperationResult<>(model.failedCode(), "{}");
    }

    private static Set<String> claimed(String user) {
        Set<String> cards = CLAIMED.get(user);
        if (cards == null) {
            cards = new LinkedHashSet<>();
            CLAIMED.put(user, cards);
        }
        return cards;
    }

    public static class RunInMainThreadException extends Exception {
        public RunInMainThreadException(String message) {
            super(message);
        }
    }
}
