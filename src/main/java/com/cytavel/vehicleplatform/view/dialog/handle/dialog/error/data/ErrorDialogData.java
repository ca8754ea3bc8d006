package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data;

import java.io.Serializable;

/**
 * 通用提示弹窗的数据：标题、按钮列表（从左到右）和蒙层。可由服务端下发（JSON）或本地构造。
 */
public class ErrorDialogData implements Serializable {

    private DialogText title;
    private ButtonListData[] buttonList;
    private Mask mask;

    public DialogText getTitle() {
        return title;
    }

    public void setTitle(DialogText title) {
        this.title = title;
    }

    public ButtonListData[] getButtonList() {
        return buttonList;
    }

    public void setButtonList(ButtonListData[] buttonList) {
        this.buttonList = buttonList;
    }

    public Mask getMask() {
        return mask;
    }

    public void setMask(Mask mask) {
        this.mask = mask;
    }
}
