/*
 * Uploads local files through AliCloudUploader in two steps. It first asks FoundationApiClient for
 * a temporary token for an upload type and file name, then hands the token's endpoint,
 * credentials, bucket and save path to a new uploader. The CloudStorageRequest overloads do a
 * single upload through createUploadObservable, and the type/dir overloads use uploadMultipart.
 * Both paths move to the io scheduler before uploading, report progress to an optional listener,
 * and emit one CloudStorage whose fileUrl is the token's final_url. Apart from the singleton, no
 * state is kept between calls.
 */
package com.evrinia.daydaytobusiness.refactor.upload;

import android.text.TextUtils;

import com.ixsatix.foundations.api.FoundationApiClient;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.oss.UploadCallback;
import com.ixsatix.foundations.framework.oss.aliCloud.AliCloudData;
import com.ixsatix.foundations.framework.oss.aliCloud.AliCloudUploader;
import com.ixsatix.foundations.sdk.log.Logger;
import com.evrinia.daydaytobusiness.modle.AliyunTokenResource;
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class CloudUploader
{

    private static volatile CloudUploader instance;

    private CloudUploader()
    {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized CloudUploader getInstance()
    {
        if (instance == null)
        {
            instance = new CloudUploader();
        }
        return instance;
    }

    /**
     * Copies the token's rule and credential fields, including finalUrl, into a fresh
     * AliCloudData; uploadMultipart uses it. If upload_rule or token_info is null, the resulting
     * NullPointerException is thrown inside flatMap, and RxJava delivers it as onError.
     */
    private AliCloudData toAliCloudData(AliyunTokenResource resource)
    {
        AliCloudData aliCloudData = new AliCloudData();
        aliCloudData.endpoint = resource.upload_rule.endpoint;
        aliCloudData.securityToken = resource.token_info.security_token;
        aliCloudData.accessKeyId = resource.token_info.access_key_id;
        aliCloudData.secretKeyId = resource.token_info.access_key_secret;
        aliCloudData.bucket = resource.upload_rule.bucket;
        aliCloudData.objectKey = resource.upload_rule.save_path;
        aliCloudData.finalUrl = resource.upload_rule.final_url;

        return aliCloudData;
    }

    /**
     * Cold: nothing is uploaded until subscription, and each subscription starts a new upload with
     * the same token.
     */
    private Observable<CloudStorage> createUploadObservable(String imagePath, AliyunTokenResource aliyunTokenResource, UploadProgressListener listener)
    {
        return Observable.create(new ObservableOnSubscribe<CloudStorage>()
        {
            @Override
            public void subscribe(ObservableEmitter<CloudStorage> cloudStorageFlowableEmitter) throws Exception
            {

                AliCloudData aliCloudData = new AliCloudData();
                aliCloudData.endpoint = aliyunTokenResource.upload_rule.endpoint;
                aliCloudData.securityToken = aliyunTokenResource.token_info.security_token;
                aliCloudData.accessKeyId = aliyunTokenResource.token_info.access_key_id;
                aliCloudData.secretKeyId = aliyunTokenResource.token_info.access_key_secret;
                aliCloudData.bucket = aliyunTokenResource.upload_rule.bucket;
                aliCloudData.objectKey = aliyunTokenResource.upload_rule.save_path;
                // Captured here because the emitted CloudStorage reports this URL, not the url
                // passed to onSuccess.
                final String finalUrl = aliyunTokenResource.upload_rule.final_url;

                final AliCloudUploader aliCloudUploader = new AliCloudUploader();
                aliCloudUploader.setAliCloudData(aliCloudData);
                try
                {
                    aliCloudUploader.upload(imagePath, new UploadCallback()
                    {
                        @Override
                        public void onProgress(float v)
                        {
                            if (listener != null)
                                listener.onProgress(v);
                        }

                        @Override
                        public void onSuccess(String url)
                        {
                            CloudStorage cloudStorage = new CloudStorage();
                            // baseUrl is always empty on this path, and token carries the token's
                            // security token.
                            cloudStorage.baseUrl = "";
                            cloudStorage.fileUrl = finalUrl;
                            cloudStorage.savePath = imagePath;
                            cloudStorage.token = aliyunTokenResource.token_info.security_token;
                            cloudStorageFlowableEmitter.onNext(cloudStorage);
                            cloudStorageFlowableEmitter.onComplete();
                        }

                        @Override
                        public void onFailure(String msg)
                        {
                            Logger.info("FileUploadManager", "oss onFailure ： " + msg);
                            // Fails with code 0 and the callback's message followed by a fixed
                            // suffix.
                            cloudStorageFlowableEmitter.onError(new ApiException(0, msg + "oss上传文件错误"));
                        }
                    });
                }
                catch (Throwable throwable)
                {
                    // Catches exceptions thrown synchronously by upload itself; failures reported
                    // later arrive through onFailure instead.
                    System.out.println(throwable.getLocalizedMessage());
                    cloudStorageFlowableEmitter.onError(throwable);
                }
            }
        });
    }

    private Observable<CloudStorage> uploadWithToken(String path, String type, UploadProgressListener listener)
    {
        // For example, "/sdcard/DCIM/a.jpg" gives "a.jpg". A path with no "/" makes lastIndexOf
        // return -1, so the whole path is used.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        // observeOn(io) makes the flatMap function, and therefore the upload subscription, run on
        // an io thread rather than on the thread that delivered the token.
        return FoundationApiClient.getInstance()
                .requestAliyunToken(type, fileName)
                .observeOn(Schedulers.io())
                .flatMap(new Function<AliyunTokenResource, ObservableSource<CloudStorage>>()
                {
                    @Override
                    public ObservableSource<CloudStorage> apply(AliyunTokenResource aliyunTokenResource) throws Exception
                    {
                        return createUploadObservable(path, aliyunTokenResource, listener);
                    }
                });
    }

    public Observable<CloudStorage> upload(String imagePath, CloudStorage.CloudStorageRequest cloudStorageRequest, UploadProgressListener listener)
    {
        // Only this overload checks the path. A null or empty path returns an error Observable
        // immediately, whereas the type-based overload goes straight to uploadMultipart, where a
        // null path throws from substring.
        if (TextUtils.isEmpty(imagePath))
        {
            return Observable.error(new ApiException("upload#imagePath is empty"));
        }
        else
        {
            return uploadByRequest(imagePath, cloudStorageRequest, listener);
        }
    }

    public Observable<CloudStorage> upload(String imagePath, String type, UploadProgressListener listener)
    {
        // Type-based uploads always go through the multipart path.
        return uploadMultipart(imagePath, type, listener);
    }

    public Observable<CloudStorage> uploadFile(String path, CloudStorage.CloudStorageRequest cloudStorageRequest, UploadProgressListener listener)
    {
        return upload(path, cloudStorageRequest, listener);
    }

    /**
     * dir is the token type, such as "works/elements".
     */
    public Observable<CloudStorage> uploadToDir(String path, String dir, UploadProgressListener listener)
    {
        // Only a rename: dir is passed on unchanged as the token type.
        return upload(path, dir, listener);
    }

    public Observable<CloudStorage> uploadByRequest(String imagePath, CloudStorage.CloudStorageRequest cloudStorageRequest, UploadProgressListener listener)
    {
        // The request's key becomes the token type sent with the token request.
        return uploadWithToken(imagePath, cloudStorageRequest.key, listener);
    }

    public Observable<CloudStorage> uploadMultipart(final String path, String type, final UploadProgressListener listener)
    {
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        return FoundationApiClient.getInstance()
                .requestAliyunToken(type, fileName)
                .observeOn(Schedulers.io())
                .flatMap(new Function<AliyunTokenResource, ObservableSource<CloudStorage>>()
                {
                    @Override
                    public ObservableSource<CloudStorage> apply(AliyunTokenResource aliyunTokenResource) throws Exception
                    {
                        final AliCloudData aliCloudData = toAliCloudData(aliyunTokenResource);
                        final AliCloudUploader aliCloudUploader = new AliCloudUploader();
                        aliCloudUploader.setAliCloudData(aliCloudData);
                        // Built once per token and emitted as it is. Only fileUrl and savePath are
                        // set here, unlike the single-upload path, which also fills baseUrl and
                        // token.
                        final CloudStorage cloudStorage = new CloudStorage();
                        cloudStorage.fileUrl = aliCloudData.finalUrl;
                        cloudStorage.savePath = path;

                        return Observable.create(new ObservableOnSubscribe<CloudStorage>()
                        {
                            @Override
                            public void subscribe(ObservableEmitter<CloudStorage> cloudStorageFlowableEmitter) throws Exception
                            {
                                // There is no try/catch here. An exception thrown by
                                // uploadMultipart escapes subscribe, and Observable.create routes
                                // it to onError.
                                aliCloudUploader.uploadMultipart(path, new UploadCallback()
                                {
                                    @Override
                                    public void onProgress(float v)
                                    {
                                        if (listener != null)
                                            listener.onProgress(v);
                                    }

                                    @Override
                                    public void onSuccess(String url)
                                    {
                                        Logger.info("FileUploadManager", "oss onSuccess ： " + url);
                                        cloudStorageFlowableEmitter.onNext(cloudStorage);
                                        cloudStorageFlowableEmitter.onComplete();
                                    }

                                    @Override
                                    public void onFailure(String msg)
                                    {
                                        cloudStorageFlowableEmitter.onError(new ApiException(0, "分片上传错误:" + msg));
                                    }
                                });
                            }
                        });
                    }
                });
    }

    public interface UploadProgressListener
    {
        void onProgress(float progress);
    }
}
