// Stand-in for the Alibaba Cloud OSS upload SDK (com.alibaba.sdk.android.oss), a cloud storage host that is not
// reachable here: an upload copies the file into the app's own files under oss-standin/<bucket>/<object>.
package com.alibaba.sdk.android.oss.model;

import java.util.Date;

public class ObjectMetadata {
    private String contentMD5;
    private Date expirationTime;

    public String getContentMD5() { return contentMD5; }
    public void setContentMD5(String contentMD5) { this.contentMD5 = contentMD5; }
    public Date getExpirationTime() { return expirationTime; }
    public void setExpirationTime(Date expirationTime) { this.expirationTime = expirationTime; }
}
