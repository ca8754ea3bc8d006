package com.cytavel.platform.service.bottomtab;

/** The home page's bottom tabs, as modules reach them. */
public interface IBottomTabService {
    /** The tag of the selected tab; empty when none. */
    String getCurrentTab();

    void showMsgNumberByTag(String tag, int number, BottomDotStyle style);
}
