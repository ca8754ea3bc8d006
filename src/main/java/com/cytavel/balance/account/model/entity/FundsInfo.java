/*
 * Holds a user's account, deposit and free-deposit state as Jackson builds it from JSON, ignoring
 * unknown properties; the class implements Serializable. Public fields carry balances and status
 * codes, and the few accessors wrap private fields. The is… methods pair inFreeDeptType with
 * surplusFreeDepDay to tell whether a given deposit-free scheme still has days left. The
 * TYPE_FREEDEPOSIT_ values are the codes compared against inFreeDeptType. Of these, only
 * STUDENT_NEW, 0_YUAN and ZMXY are tested by methods here.
 */
package com.cytavel.balance.account.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FundsInfo implements Serializable {
    /**
     * Codes run from 0 (no free deposit) to 8, while the comment on inFreeDeptType describes only
     * 0 to 4.
     */
    public static int TYPE_FREEDEPOSIT_NO = 0;

    public static int TYPE_FREEDEPOSIT_NORMAL = 1;

    public static int TYPE_FREEDEPOSIT_MIDDLEOLD = 2;

    public static int TYPE_FREEDEPOSIT_YOUNG = 3;

    public static int TYPE_FREEDEPOSIT_ZMXY = 4;

    public static int TYPE_FREEDEPOSIT_UNDERGRADUATE = 5;
    public static int TYPE_FREEDEPOSIT_BUYCARD = 6;
    public static int TYPE_FREEDEPOSIT_STUDENT_NEW = 7;
    public static int TYPE_FREEDEPOSIT_0_YUAN = 8;

    public static final int DEPOSIT_VERSION_SECOND = 2;

    /**
     * 账户余额
     */
    public double accountBalance;

    /**
     * 认证状态
     */
    public int certStatus;

    /**
     * 押金金额
     */
    public double deposit;
    //需要交押金的金额
    private double needDeposit;
    //交押金提示
    private String depositChoice;
    /**
     * 红包余额
     */
    public String redPacketBalance;

    /**
     * 故障时是否可以还车
     */
    public boolean freezeReturnFault;

    /**
     * 是否显示购卡提醒
     */
    private boolean showPurCardRemind;

    /**
     * 是否是新用户
     */
    private boolean newUserByOrder;

    /**
     * 是否为签约城市
     */
    private boolean signCity;

    private String receiveCardText;

    private String receiveCardDays;

    /**
     * 占用提示
     */
    public String bikeOccupyWarn;

    /**
     * 占用提示类型
     */
    public int bikeOccupyWarnType;
    /**
     * 免押类型，0-不在免押期内，1-普通车型，2-中老年车型，3-年轻车型，4-芝麻信用
     */
    public int inFreeDeptType;
    /**
     * 剩余免押天数
     */
    public int surplusFreeDepDay;

    /**
     * 账号状态，-3、-4 为冻结
     */
    public int accountStatus;
    @Deprecated
    private String depositAwardCardText;
    @Deprecated
    private int depositAwardFreeDay;
    private boolean aliPayAgreementOpen;
    @Deprecated
    private int freePurchaseCardDay;
    @Deprecated
    private String olderFreeDays;
    @Deprecated
    private int freeDepositGiftMoney;
    @Deprecated
    private String freePurchaseCardFree;
    @Deprecated
    private int freeDepositDay;
    @Deprecated
    private String olderFreeAge;
    @Deprecated
    private String olderFreeAward;

    //免费骑行X分钟
    @Deprecated
    private int monthCardFreeTime;

    @Deprecated
    private String cardTitle;

    @Deprecated
    private String cardUrl;
    // 剩余有效期天数
    @Deprecated
    private int monthCardRemainDays;
    @Deprecated
    private ArrayList<String> peakTimes;
    private int zmxyScore;
    private int zmxyFreeScore;
    @Deprecated
    private boolean canGetMonthCard;
    @Deprecated
    private boolean showPurchaseCard;
    //获取优惠券文案
    @Deprecated
    private String freshPowerCouponText;
    //摩托车优惠券文案
    @Deprecated
    private String motorcycleCouponsText;
    //获取新用户行车卡文案
    @Deprecated
    private String freshAwardCartText;

    //优惠提示类型
    private int privilegeToastType;

    @Deprecated
    private boolean studentFreeDeposit;
    @Deprecated
    private int notifyCardDays;
    private boolean freeDepositActivity;
    private boolean freeExpireInScope;
    private int showFreeDeptCardType;


    /**
     * Null unless set or filled from JSON; getInFreeApplyCarType returns this same list, so
     * changes made through it alter this object.
     */
    private List<Integer> inFreeApplyCarType;

    private List<Integer> showFreeApplyCarType;


    public String getDepositChoice() {
        return depositChoice;
    }

    /**
     * The caller should handle null, since nothing here assigns a default list.
     */
    public List<Integer> getInFreeApplyCarType() {
        return inFreeApplyCarType;
    }

    public double getNeedDeposit() {
        return needDeposit;
    }

    /**
     * Only the codes -3 and -4 count as frozen. For example, accountStatus -2 or 0 gives false.
     */
    public boolean isAccountFreeze() {
        return accountStatus == -3 || accountStatus == -4;
    }

    public int getPrivilegeToastType() {
        return privilegeToastType;
    }

    /**
     * Both checks must pass: a type of 7 with surplusFreeDepDay 0 gives false, because no free
     * days remain.
     */
    public boolean isNewStudentFreeDeposit() {
        return inFreeDeptType == TYPE_FREEDEPOSIT_STUDENT_NEW && surplusFreeDepDay > 0;
    }

    /**
     * For example, type 8 with 3 days left gives true, while type 8 with 0 days gives false.
     */
    public boolean isWithoutPayFreeDeposit() {
        return inFreeDeptType == TYPE_FREEDEPOSIT_0_YUAN && surplusFreeDepDay > 0;
    }

    /**
     * A type of 4 with a negative or zero day count also gives false, because the check needs more
     * than zero days.
     */
    public boolean isZMXYAvailable() {
        return inFreeDeptType == TYPE_FREEDEPOSIT_ZMXY && surplusFreeDepDay > 0;
    }

    public void setDepositChoice(String depositChoice) {
        this.depositChoice = depositChoice;
    }

    /**
     * The list is stored as passed, with no copy and no null check.
     */
    public void setInFreeApplyCarType(List<Integer> inFreeApplyCarType) {
        this.inFreeApplyCarType = inFreeApplyCarType;
    }

    public void setNeedDeposit(double needDeposit) {
        this.needDeposit = needDeposit;
    }

    public void setPrivilegeToastType(int privilegeToastType) {
        this.privilegeToastType = privilegeToastType;
    }


}
