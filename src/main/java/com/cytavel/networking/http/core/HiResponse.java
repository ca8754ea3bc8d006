package com.cytavel.networking.http.core;

/**
 * The gateway's answer to every action: a code (0 = success), a message and the data of the action.
 * The client itself answers a call it could not complete with {@link #CODE_NETWORK_ERROR}.
 */
public class HiResponse<T> {

    public static final int CODE_SUCCESS = 0;
    /** The request did not reach the gateway or no answer came back. */
    public static final int CODE_NETWORK_ERROR = -10001;
    /** An answer came back that could not be read. */
    public static final int CODE_PARSE_ERROR = -10002;
    /** The signed-in user's token is missing or no longer valid. */
    public static final int CODE_TOKEN_INVALID = 103;

    private int code;
    private String msg;
    private T data;

    public HiResponse() {
    }

    public HiResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    /** The gateway answered, with a code other than success (not a call that failed to get through or to be read). */
    public boolean isApiFailed() {
        return code != CODE_SUCCESS && code != CODE_NETWORK_ERROR && code != CODE_PARSE_ERROR;
    }

    /** The call did not get through or its answer could not be read. */
    public boolean isException() {
        return code == CODE_NETWORK_ERROR || code == CODE_PARSE_ERROR;
    }

    public boolean isTokenInvalid() {
        return code == CODE_TOKEN_INVALID;
    }

    @Override
    public String toString() {
        return "HiResponse{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
