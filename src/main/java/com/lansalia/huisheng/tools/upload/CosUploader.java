/*
 * Uploads story audio files to Tencent Cloud COS and reports the resulting access URLs through
 * EventBus. Each public entry point builds a fresh service with short-lived credentials and, only
 * when type is 3, starts either a single upload or a chain. The chain uploads filePaths one at a
 * time, each success callback starting the next through the shared index field and collecting URLs
 * in accessUrls, and then uploads singleFilePath last. That final upload posts a LabeledStringList
 * when a batch came before it, or a NameEvent otherwise. Because index and accessUrls are instance
 * state, overlapping uploads on one instance share and overwrite them.
 */
package com.lansalia.huisheng.tools.upload;

import android.content.Context;

import com.fenrotix.Axutil.utils.DES.Des3Util;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;
import com.lansalia.huisheng.produce.event.LabeledStringList;
import com.lansalia.huisheng.play.event.NameEvent;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.zlw.main.recorderlib.a.b_2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class CosUploader {

    /**
     * These fields are static, so each call's new service and provider replace those seen by every
     * instance. Later steps of a running chain use whichever service was set last.
     */
    private static CosXmlService cosService;
    private static QCloudCredentialProvider credentialProvider;
    private static long startTime = System.currentTimeMillis();
    /**
     * Position in filePaths of the file being uploaded in a batch chain.
     */
    private int index = 0;
    /**
     * Holds the URLs of batch files already uploaded, and its being non-empty is also what tells
     * uploadSingleFile that a batch came before it.
     */
    private List<String> accessUrls = new ArrayList<>();


    /**
     * Starts a batch that uploads every path in filePaths in order and then singleFilePath.
     * Example: with two paths, files 0 and 1 upload, then the single file, and one
     * LabeledStringList carries both batch URLs plus the single file's URL. An empty filePaths
     * throws at get(0), and the catch below only prints it.
     */
    public void uploadStoryAudios(final Context context, int type, final String storyId, final String chapterId, String singleFilePath, List<String> filePaths) {
        // Clearing first keeps URLs from an earlier run out of this run's event.
        accessUrls.clear();
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion("ap-guangzhou")
                .isHttps(true) // 使用 https 请求
                .builder();
        try {
            String secretId = Des3Util.decodes("HuFBsGec7Ojd/0C4eZdY5PrIcMEGYCyz2tcUEAdf1xsLBOT7hvvTsb==");
            String secretKey = Des3Util.decodes("odM2qrNDZIe4cu9bFtAbWMkywFTszOJDphMRZOYulr52+wNNTIafLh==");
            // The credentials handed to the provider are valid for 300 seconds, and the service is
            // rebuilt on every call.
            long durationSeconds = 300;
            credentialProvider = new ShortTimeCredentialProvider(secretId, secretKey, durationSeconds);

            // 创建CosXmlService对象
            cosService = new CosXmlService(context, serviceConfig, credentialProvider);

            // Any type other than 3 builds the service but uploads nothing.
            if (type == 3) {
                // index is reset here, so each batch on the same instance starts at the first file.
                index = 0;
                uploadNextFile(storyId, chapterId, filePaths, singleFilePath);
            }

        } catch (Exception e) {
            // A failure here is only printed; no event is posted, so listeners get nothing.
            e.printStackTrace();
        }
    }

    /**
     * Uploads one file with no batch. Since accessUrls is cleared first, a success posts a
     * NameEvent with the file's URL and a failure posts nothing.
     */
    public void uploadStoryAudio(final Context context, int type, final String storyId, final String chapterId, String filePath) {
        accessUrls.clear();
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion("ap-guangzhou")
                .isHttps(true) // 使用 https 请求
                .builder();
        try {
            String secretId = Des3Util.decodes("HuFBsGec7Ojd/0C4eZdY5PrIcMEGYCyz2tcUEAdf1xsLBOT7hvvTsb==");
            String secretKey = Des3Util.decodes("odM2qrNDZIe4cu9bFtAbWMkywFTszOJDphMRZOYulr52+wNNTIafLh==");
            long durationSeconds = 300;
            credentialProvider = new ShortTimeCredentialProvider(secretId, secretKey, durationSeconds);

            // 创建CosXmlService对象
            cosService = new CosXmlService(context, serviceConfig, credentialProvider);

            if (type == 3) {
                uploadSingleFile(storyId, chapterId, filePath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 单个文件上传
     */
    private void uploadSingleFile(final String storyId, final String chapterId, String filePath) {
        final String bucket = "examplebucket-YOUR_APPID"; //存储桶，格式：BucketName-APPID

        // 生成上传的文件名
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.SIMPLIFIED_CHINESE);
        String checkedStr = b_2.a(simpleDateFormat);
        String cosPath = "hs_storyAudio/" + storyId + "/" + chapterId + "/" + String.format(Locale.getDefault(), "mp4_%s", checkedStr) + ".mp4"; //"mp4"格式
        // A null filePath makes the File constructor throw NullPointerException here.
        String srcPath = new File(filePath).toString();

        // 上传对象
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, cosPath, srcPath);
        //设置上传进度回调
        putObjectRequest.setProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long max) {
            }
        });
        //设置签名auth
        final Set<String> headers = new HashSet<>();
        headers.add("Host");
        // Only Host is given as a header to sign, with null for the parameter set.
        putObjectRequest.setSignParamsAndHeaders(null, headers);
        // putObjectAsync returns at once, and the outcome arrives later in this listener.
        cosService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                PutObjectResult putObjectResult = (PutObjectResult) result;
                LogUtils2.log("上传成功");
                // A non-empty accessUrls means this is the last step of a batch, so the batch URLs
                // and this file's URL go out together; otherwise only this URL is posted.
                if (accessUrls != null && accessUrls.size() > 0) {
                    EventBus.getDefault().post(new LabeledStringList(accessUrls, putObjectResult.accessUrl));
                } else {
                    EventBus.getDefault().post(new NameEvent(putObjectResult.accessUrl));
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                LogUtils2.log("上传失败");
                // After a batch, an empty LabeledStringList tells its listeners the upload failed.
                if (accessUrls != null && accessUrls.size() > 0) {
                    EventBus.getDefault().post(new LabeledStringList());
                }
            }
        });
    }


    /**
     * 分批上传，全部上传完后再上传单个文件
     *
     * @param filePaths      分批上传列表
     * @param singleFilePath 最后上传的单个文件
     */
    private void uploadNextFile(final String storyId, final String chapterId, final List<String> filePaths, final String singleFilePath) {
        final String bucket = "examplebucket-YOUR_APPID"; //存储桶，格式：BucketName-APPID

        // 生成上传的文件名
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.SIMPLIFIED_CHINESE);
        String checkedStr = b_2.a(simpleDateFormat);
        String tempName = String.format(Locale.getDefault(), "_%s", checkedStr);
        // Example: index 2 with checkedStr X gives the name 2__X, because tempName already begins
        // with an underscore.
        String separateName = index + "_" + tempName;
        String cosPath = "hs_storyAudio/" + storyId + "/" + chapterId + "/" + separateName + ".mp3"; //"mp3"格式
        // index must lie within filePaths; it starts at 0 from uploadStoryAudios and only grows
        // while it is below size - 1.
        String srcPath = new File(filePaths.get(index)).toString();

        // 上传对象
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, cosPath, srcPath);
        //设置上传进度回调
        putObjectRequest.setProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long max) {

            }
        });
        //设置签名auth
        final Set<String> headers = new HashSet<>();
        headers.add("Host");
        putObjectRequest.setSignParamsAndHeaders(null, headers);
        cosService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                PutObjectResult putObjectResult = (PutObjectResult) result;
                LogUtils2.log("上传成功");
                // The URL is stored before the branch so that the final uploadSingleFile sees
                // every batch URL.
                accessUrls.add(putObjectResult.accessUrl);
                // Example: with three paths, index moves from 0 to 1 to 2; at 2 the test 2 < 2
                // fails and the single file is uploaded.
                if (index < filePaths.size() - 1) {
                    index++;
                    uploadNextFile(storyId, chapterId, filePaths, singleFilePath);
                } else {
                    uploadSingleFile(storyId, chapterId, singleFilePath);
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {

                // A failed batch file stops the chain, and an empty LabeledStringList tells the
                // listeners.
                LogUtils2.log("上传失败");
                EventBus.getDefault().post(new LabeledStringList());
            }
        });
    }


}
