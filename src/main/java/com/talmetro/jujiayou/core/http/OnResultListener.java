package com.talmetro.jujiayou.core.http;

/**
 * 网络处理结果监听器
 */
public interface OnResultListener<Data> {
    int RESULT_SUCCESS = 1;
    int RESULT_FAILED = -1;
    int RESULT_SERVER_CODE_ERROR = -2;//服务器返回错误码
    int RESULT_AUTH_KEY_ERROR = 100;//AUTH_KEY失效

    /**
     * 联网结果返回
     *
     * @param state state
     * @param msg   msg
     * @param data  data
     */
    void onResult(int state, String msg, Data data);
}
