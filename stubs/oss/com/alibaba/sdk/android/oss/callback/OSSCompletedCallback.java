// Stand-in for the Alibaba Cloud OSS upload SDK (com.alibaba.sdk.android.oss), a cloud storage host that is not
// reachable here: an upload copies the file into the app's own files under oss-standin/<bucket>/<object>.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

public interface OSSCompletedCallback<T1, T2> {
    void onSuccess(T1 request, T2 result);

    void onFailure(T1 request, ClientException clientException, ServiceException serviceException);
}
