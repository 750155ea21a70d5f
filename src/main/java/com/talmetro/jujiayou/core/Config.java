/*
 * Chooses server addresses once, when the class loads: the static block reads the fixed server
 * constant, fills the URL fields for that environment, then lets a "server" system property
 * replace each URL's scheme and host. Request code builds endpoint addresses from these fields,
 * filling the %s in serverUrl and indexUrl with a function name.
 */
package com.talmetro.jujiayou.core;

public class Config {

    /**
     * Because this is final, only the YUWANGTAG branch below runs; switching environments means
     * editing this constant.
     */
    public static final ServerName server = ServerName.YUWANGTAG;
    public static final String servicePhoneNum = "400-123-4567";
    public static String serviceName;
    public static String serverUrl;
    public static String baseUrl;
    public static String serverUrlEx;
    public static String recruitUrl;
    public static String indexUrl;

    static {
        switch (server) {
            case TEST:
                serviceName = "居家游客服";
                serverUrl = "http://api.alpha.example/App/%s";
                indexUrl = "http://api.alpha.example/Index/%s";
                baseUrl = "http://www.alpha.example";
                serverUrlEx = "http://www.alpha.example/api/app/index.html";
                recruitUrl = baseUrl + "/Wap.php/Notice/fd_recruit.html";
                break;
            case YUWANG:
                serviceName = "居家游客服";
                serverUrl = "http://stage.beta.example/api/App/%s";
                indexUrl = "http://stage.beta.example/api/Index/%s";
                baseUrl = "http://stage.beta.example";
                serverUrlEx = "http://stage.beta.example/api/app/index.html";
                recruitUrl = baseUrl + "/Wap.php/Notice/fd_recruit.html";
                break;
            case YUWANGTAG:
                serviceName = "居家游客服";
                serverUrl = "http://www.gamma.example/api/App/%s";
                indexUrl = "http://www.gamma.example/api/Index/%s";
                baseUrl = "http://www.gamma.example";
                serverUrlEx = "http://www.gamma.example/api/app/index.html";
                recruitUrl = baseUrl + "/wap.php/notice/fd_recruit.html";
                break;
            case RELEASE:
                serviceName = "居家游客服";
                serverUrl = "";
                indexUrl = "";
                baseUrl = "";
                serverUrlEx = "";
                recruitUrl = "";
                break;
            default:
                throw new RuntimeException("请配置服务器地址");
        }
        String local = System.getProperty("server");
        if (local != null) {
            serverUrl = serverUrl.replaceFirst("^http://[^/]+", local);
            indexUrl = indexUrl.replaceFirst("^http://[^/]+", local);
            baseUrl = baseUrl.replaceFirst("^http://[^/]+", local);
            serverUrlEx = serverUrlEx.replaceFirst("^http://[^/]+", local);
            recruitUrl = recruitUrl.replaceFirst("^http://[^/]+", local);
        }
    }

    public static String getIndexUrl() {
        return indexUrl;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static String getFunctionIndexUrl(String function) {
        // String.format puts the function name into the %s slot, so "login" yields the index base
        // ending in /api/Index/login.
        return String.format(getIndexUrl(), function);
    }

    public static String getFunctionServerUrl(String function) {
        return String.format(getServerUrl(), function);
    }

    public enum ServerName {
        TEST, YUWANG, YUWANGTAG, RELEASE
    }
}
