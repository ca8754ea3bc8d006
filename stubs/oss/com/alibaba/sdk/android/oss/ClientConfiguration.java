// Stand-in for the Alibaba Cloud OSS upload SDK (com.alibaba.sdk.android.oss), a cloud storage host that is not
// reachable here: an upload copies the file into the app's own files under oss-standin/<bucket>/<object>.
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    private int connectionTimeout = 15000;
    private int socketTimeout = 15000;
    private int maxConcurrentRequest = 5;
    private int maxErrorRetry = 2;

    public int getConnectionTimeout() { return connectionTimeout; }
    public void setConnectionTimeout(int connectionTimeout) { this.connectionTimeout = connectionTimeout; }
    public int getSocketTimeout() { return socketTimeout; }
    public void setSocketTimeout(int socketTimeout) { this.socketTimeout = socketTimeout; }
    public int getMaxConcurrentRequest() { return maxConcurrentRequest; }
    public void setMaxConcurrentRequest(int maxConcurrentRequest) { this.maxConcurrentRequest = maxConcurrentRequest; }
    public int getMaxErrorRetry() { return maxErrorRetry; }
    public void setMaxErrorRetry(int maxErrorRetry) { this.maxErrorRetry = maxErrorRetry; }
}
