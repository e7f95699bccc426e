/*
 * Uploads a local file to Alibaba Cloud OSS with the settings given through setAliCloudData, which
 * must come first. upload() sends one asynchronous put request; uploadMultipart() sends a
 * multipart upload with a part size picked from the network type and blocks until it ends. Each
 * call builds a fresh OSSClient from the current data and the shared client configuration, and
 * reports through the UploadCallback: progress as a fraction rounded to two decimals, success with
 * the object key, failure with a message.
 */
package com.ixsatix.foundations.framework.oss.aliCloud;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.oss.UploadCallback;
import com.ixsatix.foundations.sdk.core.NetworkUtils;

import java.math.BigDecimal;

public class AliCloudUploader {

    private AliCloudData aliCloudData;
    private ClientConfiguration clientConfiguration;

    public AliCloudUploader() {
    }
    private OSSClient createClient(UploadCallback callback) {
        // Without data the failure goes to the callback and null tells the caller to stop, so
        // callback must be non-null even here.
        if (aliCloudData == null) {
            callback.onFailure("aliCloudData is null!");
            return null;
        }
        OSSStsTokenCredentialProvider credentialProvider =
                new OSSStsTokenCredentialProvider(aliCloudData.accessKeyId, aliCloudData.secretKeyId, aliCloudData.securityToken);
        // The client uses the application context from IxsatixApplication, not any activity.
        return new OSSClient(IxsatixApplication.getContext(), aliCloudData.endpoint, credentialProvider, clientConfiguration);
    }

    /**
     * Joins whichever exceptions are present; with both, the text is "clientExcepion : " plus the
     * client message, two spaces, then "serviceException : " plus the service message. Service
     * details are logged separately, not added to the text.
     */
    private String buildErrorMessage(ClientException clientException, ServiceException serviceException) {
        String msg = "";
        if (clientException != null) {
            clientException.printStackTrace();
            msg = "clientExcepion : " + clientException.getMessage();
        }
        if (serviceException != null) {
            Log.e("ErrorCode", serviceException.getErrorCode());
            Log.e("RequestId", serviceException.getRequestId());
            Log.e("HostId", serviceException.getHostId());
            Log.e("RawMessage", serviceException.getRawMessage());
            msg += "  serviceException : " + serviceException.getMessage();
        }
        return msg;
    }

    /**
     * Network type 3G gives 1 MB, 4G and 5G give 2 MB; any other value keeps 256 KB (262144 bytes).
     */
    public int getPartSize() {
        // 断点续传分片上传分片大小，按网络类型取值
        int partSize = 256 * 1024;
        // Matching is exact and case-sensitive, so for example "4g" would keep the default size.
        switch (NetworkUtils.getNetworkType(IxsatixApplication.getContext())) {
            case "3G":
                partSize = 1 * 1024 * 1024;
                break;
            case "4G":
            case "5G":
                partSize = 2 * 1024 * 1024;
                break;
            default:
                break;
        }
        return partSize;
    }

    /**
     * @param aliCloudData 上传配置
     */
    public void setAliCloudData(AliCloudData aliCloudData) {
        // The configuration is built on the first call only; later calls just swap the data, and
        // clients created afterwards use both.
        if (clientConfiguration == null) {
            clientConfiguration = new ClientConfiguration();
            clientConfiguration.setConnectionTimeout(15 * 1000); // 连接超时15秒
            clientConfiguration.setSocketTimeout(15 * 10 * 1000); // socket超时150秒
            clientConfiguration.setMaxConcurrentRequest(5); // 最大并发请求数5个
            clientConfiguration.setMaxErrorRetry(2); // 失败后最大重试次数2次
        }
        this.aliCloudData = aliCloudData;
    }


    /**
     * @param tmpFilePath 文件路径
     * @param callback    回调
     */
    public void upload(String tmpFilePath, UploadCallback callback) {
        OSSClient ossClient = createClient(callback);
        if (ossClient == null)
            return;
        PutObjectRequest put = new PutObjectRequest(aliCloudData.bucket, aliCloudData.objectKey, tmpFilePath);
        // 可根据业务要求设置上传的进度条，一般用于在进度条中显示用户上传进度。使用异步上传时，可以查看上传进度。
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Example: 1 of 3 bytes gives 0.3333, rounded half-up to 0.33; 2 of 3 gives 0.67,
                // and a finished upload gives 1.0.
                BigDecimal bigDecimal = new BigDecimal((float) currentSize / (float) totalSize);
                float progress = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                callback.onProgress(progress);
            }
        });
        // The put runs asynchronously, so upload() returns without waiting for the result.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Success needs both a 200 status and a request id; anything else is reported as a
                // failure carrying the result's text. The key reported is the one the request was
                // built with.
                if (result.getStatusCode() == 200 && result.getRequestId() != null)
                    callback.onSuccess(request.getObjectKey());
                else
                    callback.onFailure(result.toString());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                callback.onFailure(buildErrorMessage(clientException, serviceException));
            }
        });
    }

    public void uploadMultipart(String tmpFilePath, UploadCallback callback) {
        OSSClient ossClient = createClient(callback);
        if (ossClient == null)
            return;
        // 断点续传的分片上传，并等待上传完成。
        MultipartUploadRequest request =
                new MultipartUploadRequest<>(aliCloudData.bucket, aliCloudData.objectKey, tmpFilePath);
        // Part size depends on the network type at the moment the request is built.
        request.setPartSize(getPartSize());

        // 可根据业务要求设置上传的进度条，一般用于在进度条中显示用户上传进度。使用异步上传时，可以查看上传进度。
        request.setProgressCallback(new OSSProgressCallback<MultipartUploadRequest>() {
            @Override
            public void onProgress(MultipartUploadRequest request, long currentSize, long totalSize) {
                BigDecimal bigDecimal = new BigDecimal((float) currentSize / (float) totalSize);
                float progress = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                callback.onProgress(progress);
            }
        });

        OSSAsyncTask task = ossClient.asyncMultipartUpload(request, new OSSCompletedCallback<MultipartUploadRequest, CompleteMultipartUploadResult>() {
            @Override
            public void onSuccess(MultipartUploadRequest request, CompleteMultipartUploadResult result) {
                // Here the key comes from the completed result, while upload() reports the
                // request's key.
                callback.onSuccess(result.getObjectKey());
            }

            @Override
            public void onFailure(MultipartUploadRequest request, ClientException clientException, ServiceException serviceException) {
                callback.onFailure(buildErrorMessage(clientException, serviceException));
            }
        });

        // Blocks the calling thread until the task ends, so called on the main thread the UI would
        // stall for the whole upload.
        task.waitUntilFinished(); // 等待直到任务完成。
    }

}
