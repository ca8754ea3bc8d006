// Stand-in for the Alibaba Cloud OSS upload SDK (com.alibaba.sdk.android.oss), a cloud storage host that is not
// reachable here: an upload copies the file into the app's own files under oss-standin/<bucket>/<object>.
package com.alibaba.sdk.android.oss.common.auth;

/** Supplies the upload credentials; null means none are to be had. */
public abstract class OSSFederationCredentialProvider {
    public abstract OSSFederationToken getFederationToken() throws Exception;
}
