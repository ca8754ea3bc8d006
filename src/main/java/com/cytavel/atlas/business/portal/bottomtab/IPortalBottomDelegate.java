/*
 * Callbacks the bottom-tab service forwards to: badge a tagged tab and report the current tab.
 */
package com.cytavel.atlas.business.portal.bottomtab;

import com.cytavel.platform.service.bottomtab.BottomDotStyle;

public interface IPortalBottomDelegate {

    void showMsgNumberByTag(String tag, int number, BottomDotStyle style);

    String getCurrentTab();
}
