// Stand-in for the Alibaba Cloud OSS upload SDK (com.alibaba.sdk.android.oss), a cloud storage host that is not
// reachable here: an upload copies the file into the app's own files under oss-standin/<bucket>/<object>.
package com.alibaba.sdk.android.oss;

/** The storage service refused the upload. */
public class ServiceException extends Exception {
    private final int statusCode;
    private final String errorCode;

    public ServiceException(int statusCode, String message, String errorCode) {
        super(message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    public int getStatusCode() { return statusCode; }
    public String getErrorCode() { return errorCode; }
}
