// Stand-in for the AMap SDK (host: map renderer). An SDK error with its message.
package com.amap.api.maps;

public class AMapException extends Exception {
    private final String errorMessage;

    public AMapException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public AMapException() {
        this("");
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
