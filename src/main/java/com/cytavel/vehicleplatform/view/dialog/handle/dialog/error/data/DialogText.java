package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data;

import java.io.Serializable;

/**
 * 弹窗中的一段文字
 */
public class DialogText implements Serializable {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
