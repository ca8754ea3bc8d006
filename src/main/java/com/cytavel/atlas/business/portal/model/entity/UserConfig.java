package com.cytavel.atlas.business.portal.model.entity;

import com.cytavel.bundlelibrary.model.Model;

import java.io.Serializable;
import java.util.ArrayList;

/** The user's settings that the server sends at start; UserConfigUtils stores them. */
public class UserConfig implements Serializable {
    private ArrayList<TestInfo> testInfo;
    private Model lbsInfo;
    private Model evLbsInfo;
    private boolean collectCardStatus;
    private Model shareInfo;
    private boolean payOptionHide;
    private MarkInfo markInfo;
    private BottomMenu bottomMenu;
    private Model bonusRewardFactor;
    private Model evOpenLockPosInfo;
    private Model voiceFileInfo;

    /** A switch of a feature test: its id and whether it is on. */
    public static class TestInfo implements Serializable {
        private String testId;
        private boolean enable;

        public String getTestId() {
            return testId;
        }

        public boolean getEnable() {
            return enable;
        }
    }

    /** Whether the cashier marks the Alipay option. */
    public static class MarkInfo implements Serializable {
        private boolean cashierMarking;

        public boolean getCashierMarking() {
            return cashierMarking;
        }
    }

    /** Options of the bottom menu. */
    public static class BottomMenu implements Serializable {
        private boolean needShowQRCodeFault;

        public boolean isNeedShowQRCodeFault() {
            return needShowQRCodeFault;
        }
    }

    public ArrayList<TestInfo> getTestInfo() {
        return testInfo;
    }

    public Model getLbsInfo() {
        return lbsInfo;
    }

    public Model getEvLbsInfo() {
        return evLbsInfo;
    }

    public boolean isCollectCardStatus() {
        return collectCardStatus;
    }

    public Model getShareInfo() {
        return shareInfo;
    }

    public boolean isPayOptionHide() {
        return payOptionHide;
    }

    public MarkInfo getMarkInfo() {
        return markInfo;
    }

    public BottomMenu getBottomMenu() {
        return bottomMenu;
    }

    public Model getBonusRewardFactor() {
        return bonusRewardFactor;
    }

    public Model getEvOpenLockPosInfo() {
        return evOpenLockPosInfo;
    }

    public Model getVoiceFileInfo() {
        return voiceFileInfo;
    }
}
