package com.cytavel.bundlelibrary.model;

/** A message pushed over the long connection: its code and its body (JSON text). */
public class PushMessage {

    private int code;
    private String body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
