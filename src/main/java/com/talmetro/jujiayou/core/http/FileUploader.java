/*
 * Uploads one file as a multipart POST to serverUrlEx, signed like the other requesters, and
 * reports to an OnResultListener. start reads uid and token from UserManager, builds the
 * signature, attaches the file and parses the JSON reply into a FileUploadResult with the stored
 * id and path. method defaults to MethodType.upPicture; setMethod must be called before start to
 * change it.
 */
package com.talmetro.jujiayou.core.http;

import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.normetec.library.util.Encoder;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploader {

    private File file;
    private String method;
    private OnResultListener<FileUploadResult> onResultListener;

    public FileUploader(String file, OnResultListener<FileUploadResult> onResultListener) {
        this(new File(file), onResultListener);
    }

    public FileUploader(File file, OnResultListener<FileUploadResult> onResultListener) {
        this.file = file;
        method = MethodType.upPicture;
        this.onResultListener = onResultListener;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void start() {
        UserManager userManager = MyApplication.getInstance().getManager(UserManager.class);

        int uid = userManager.getUid();
        String token = userManager.getUser().getToken();
        long time = (long) (System.currentTimeMillis() / 1000);

        // The signed text lists method, time, uid and token in this fixed order; method, time and
        // uid are also sent as form fields, while the token is never sent.
        String src = String.format("method=%s&time=%d&uid=%d&token=%s", method, time, uid, token);
        String md5digest = Encoder.encodeByMD5(src);
        String urlSuffix = md5digest.toUpperCase();
        String url = Config.serverUrlEx + "?sign=" + urlSuffix;

        RequestParams requestParams = new RequestParams();
        requestParams.put("time", time);
        requestParams.put("uid", uid);
        requestParams.put("method", method);
        try {
            requestParams.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file is reported at once with RESULT_FAILED and no request is made.
            onResultListener.onResult(OnResultListener.RESULT_FAILED, "要上传的文件不存在！", null);
            return;
        }
        HttpRequester.asyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                try {
                    // A null body parses as an empty object, giving state 0, the default msg, id 0
                    // and an empty path.
                    JSONObject jsonObject = new JSONObject(new String(responseBytes == null ? "{}".getBytes() : responseBytes));
                    int state = jsonObject.optInt("state", 0);
                    String msg = jsonObject.optString("msg", "服务器未返回msg字段，不知道显示什么");
                    int id = 0;
                    String path = "";
                    // Only state 1 reads data; a missing id or path throws JSONException, reported
                    // as RESULT_FAILED with its message. Any other state reaches the listener
                    // unchanged.
                    if (state == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        id = data.getInt("id");
                        path = data.getString("path");

                        // Drops a leading dot, so "./upload/a.jpg" becomes "/upload/a.jpg".
                        if (path != null && path.startsWith(".")) {
                            path = path.substring(1);
                        }
                    }

                    FileUploadResult fileUploadResult = new FileUploadResult();
                    fileUploadResult.id = id;
                    fileUploadResult.path = path;
                    onResultListener.onResult(state, msg, fileUploadResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onResultListener.onResult(OnResultListener.RESULT_FAILED, e.getMessage(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Status 0 means no HTTP response arrived, so it counts as a network failure; any
                // other status counts as a server error.
                if (statusCode == 0) {
                    onResultListener.onResult(OnResultListener.RESULT_FAILED, "网络不给力", null);
                } else {
                    onResultListener.onResult(OnResultListener.RESULT_SERVER_CODE_ERROR, "服务器开小差了，请稍后再试", null);
                }
            }
        });
    }

    public static class FileUploadResult {
        public int id;
        public String path;
    }
}
