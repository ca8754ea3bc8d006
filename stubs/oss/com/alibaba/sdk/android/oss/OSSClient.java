// Stand-in for the Alibaba Cloud OSS upload SDK (com.alibaba.sdk.android.oss), a cloud storage host that is not
// reachable here: an upload copies the file into the app's own files under oss-standin/<bucket>/<object>.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient {
    private final Context context;
    private final OSSFederationCredentialProvider credentialProvider;
    private final ExecutorService executor;

    public OSSClient(Context context, String endpoint, OSSFederationCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.credentialProvider = credentialProvider;
        this.executor = Executors.newFixedThreadPool(Math.max(1, conf == null ? 1 : conf.getMaxConcurrentRequest()));
    }

    /** Stores the request's file as the object, on a worker thread; the callback gets the outcome. */
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        return new OSSAsyncTask<>(executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    PutObjectResult result = putObject(request);
                    if (callback != null) callback.onSuccess(request, result);
                } catch (ClientException e) {
                    if (callback != null) callback.onFailure(request, e, null);
                }
            }
        }));
    }

    public PutObjectResult putObject(PutObjectRequest request) throws ClientException {
        try {
            if (credentialProvider == null || credentialProvider.getFederationToken() == null) {
                throw new ClientException("no upload credentials");
            }
        } catch (ClientException e) {
            throw e;
        } catch (Exception e) {
            throw new ClientException("no upload credentials", e);
        }
        File source = new File(request.getUploadFilePath());
        if (!source.isFile()) throw new ClientException("file not found: " + source);
        File target = new File(context.getFilesDir(), "oss-standin/" + request.getBucketName() + "/" + request.getObjectKey());
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new ClientException("cannot store " + target);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return new PutObjectResult(BinaryUtil.calculateBase64Md5(target.getPath()));
        } catch (Exception e) {
            throw new ClientException("upload failed: " + request.getObjectKey(), e);
        }
    }
}
