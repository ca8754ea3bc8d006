/*
 * Adds a close button and history-aware back handling to the inherited top bar and web view, and
 * logs loaded URLs as "appWebTracking" events. The start URL from the arguments is logged in init,
 * and later URLs are logged through onLoadingUrl. The top bar's back arrow walks web history
 * before closing a WebThirdHttpActivity host, while the close button finishes any host at once.
 */
package com.cytavel.bundlelibrary.web;

import android.os.Bundle;
import android.view.View;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.publicbundle.utils.EmptyUtils;

import java.util.HashMap;

public class WebThridHttpFragment extends WebFragment {


  @Override public void onLoadingUrl(String url) {
    trackingWebUrlLogEvent(url);
  }

  @Override public void setNavBarTitle(String title) {
    setTitle(title);
  }

  @Override public void onPerformLeftClick() {
    onLeftClick();
  }

  @Override public boolean handleOnBack() {
    return onLeftClick();
  }


  @Override protected void init(View view) {
    super.init(view);
    topBar.setLeftCloseVisible(true);
    topBar.setOnLeftCloseClickListener(new TopBar.OnLeftCloseClickListener() {
      @Override public void onCloseClick() {
        finishActivity();
      }
    });
    topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
      @Override public void onAction() {
        onLeftClick();
      }
    });
    Bundle extField = getArguments();
    if (extField != null){
      String url = extField.getString("url");
      trackingWebUrlLogEvent(url);
    }
  }

  @Override public boolean onBackPressedHandle() {
    return consumeBackPress();
  }

  /**
   * @return true if the web view went back in its history
   */
  protected boolean onLeftClick(){
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
    } else {
      if (getActivity()instanceof WebThirdHttpActivity) {
        getActivity().finish();
      }
      return false;
    }
    return true;
  }

  /**
   *   false 页面BACK 返回
   * @return  true: 中间处理完即可
   */
  private boolean consumeBackPress(){
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
      return true;
    }else {
      if (getActivity()instanceof WebThirdHttpActivity) {
        getActivity().finish();
        return true;
      }
    }
    return false;
  }

  private void finishActivity(){
    if (getActivity() != null){
      getActivity().finish();
    }
  }

  /**
   * Null or empty URLs are dropped, so no event is ever sent without a url value.
   */
  private void trackingWebUrlLogEvent(String url){
    if (EmptyUtils.isNotEmpty(url)) {
      HashMap<String, String> params = new HashMap<>();
      params.put("url", url);
      UbtUtil.addPlatformCustomEvent("appWebTracking", params);
    }
  }
}
