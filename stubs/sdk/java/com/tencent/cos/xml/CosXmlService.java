// Stand-in for the Tencent COS SDK's service (com.tencent.cos.xml.CosXmlService): putObjectAsync
// sends the file with an HTTP PUT on a background thread and reports progress and the result there.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class CosXmlService {

    /**
     * Where objects go: endpoint + bucket + "/" + cosPath. When null, the real service's address
     * https://<bucket>.cos.<region>.myqcloud.com/<cosPath> is used.
     */
    public static String endpoint;

    private final CosXmlServiceConfig config;

    /**
     * The context and credential provider are ignored, so uploads go out with no Authorization
     * header, whereas the real service signs each request with keys taken from the provider.
     */
    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
    }

    public void putObjectAsync(final PutObjectRequest request, final CosXmlResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                putObject(request, listener);
            }
        }, "cos-put-object").start();
    }

    private void putObject(PutObjectRequest request, CosXmlResultListener listener) {
        String path = encodePath(request.getCosPath());
        String url = endpoint != null
                ? endpoint + request.getBucket() + "/" + path
                : (config.isHttps() ? "https://" : "http://") + request.getBucket() + ".cos." + config.getRegion()
                        + ".myqcloud.com/" + path;
        HttpURLConnection connection = null;
        try {
            File file = new File(request.getSrcPath());
            long total = file.length();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            CosXmlProgressListener progress = request.getProgressListener();
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                long sent = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (progress != null) {
                        progress.onProgress(sent, total);
                    }
                }
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                PutObjectResult result = new PutObjectResult();
                result.accessUrl = url;
                listener.onSuccess(request, result);
            } else {
                // The stub's exception carries only the HTTP status and the raw error body as its
                // message, whereas the real CosXmlServiceException parses the XML error response
                // into separate fields.
                listener.onFail(request, null, new CosXmlServiceException(code, readError(connection)));
            }
        } catch (IOException e) {
            listener.onFail(request, new CosXmlClientException(e.toString(), e), null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Each segment of the object key, percent-encoded; the slashes stay. */
    private static String encodePath(String cosPath) {
        StringBuilder sb = new StringBuilder();
        String[] segments = cosPath.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                sb.append('/');
            }
            try {
                sb.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    private static String readError(HttpURLConnection connection) {
        try (InputStream err = connection.getErrorStream()) {
            if (err == null) {
                return connection.getResponseMessage();
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = err.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return e.toString();
        }
    }
}
