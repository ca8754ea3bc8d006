// Stand-in for the Alibaba Cloud OSS upload SDK (com.alibaba.sdk.android.oss), a cloud storage host that is not
// reachable here: an upload copies the file into the app's own files under oss-standin/<bucket>/<object>.
package com.alibaba.sdk.android.oss;

/** The upload failed on this side (no file, no credentials, I/O). */
public class ClientException extends Exception {
    public ClientException(String message) { super(message); }
    public ClientException(String message, Throwable cause) { super(message, cause); }
}
