/*
 * Real-name check reply read by UserWithdrawCheckCertUtil, which branches only on
 * authenticationFlag. Jackson ignores unknown properties, and a missing flag stays false, which
 * sends that check to the fill-info dialog.
 */
package com.cytavel.balance.business.balancedetail.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckAuthenticationEntity implements Serializable {

  private boolean authenticationFlag;//是否实名了
  private String firstSixOfIdCard;//身份证前6位
  private String certificateType;//认证类型

  public String getCertificateType() {
    return certificateType;
  }

  public String getFirstSixOfIdCard() {
    return firstSixOfIdCard;
  }

  public boolean isAuthenticationFlag() {
    return authenticationFlag;
  }

  public void setAuthenticationFlag(boolean authenticationFlag) {
    this.authenticationFlag = authenticationFlag;
  }

  public void setCertificateType(String certificateType) {
    this.certificateType = certificateType;
  }

  public void setFirstSixOfIdCard(String firstSixOfIdCard) {
    this.firstSixOfIdCard = firstSixOfIdCard;
  }
}
