package com.cytavel.securitykit.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of encrypting with the security kit: the key token the server knows the key by, and the encrypted texts
 * (Base64), in the order given.
 */
public class SecurityInfo {
    private String kToken;
    private List<String> encryptList = new ArrayList<>();

    public String getKToken() { return kToken; }
    public void setKToken(String kToken) { this.kToken = kToken; }
    public List<String> getEncryptList() { return encryptList; }
    public void setEncryptList(List<String> encryptList) { this.encryptList = encryptList; }
}
