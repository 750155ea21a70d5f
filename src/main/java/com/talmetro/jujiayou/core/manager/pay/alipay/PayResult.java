/*
 * Splits the raw Alipay result into its three fields with one regex that scans all key={value}
 * items.
 */
package com.talmetro.jujiayou.core.manager.pay.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝 PayTask.pay 的原始结果 "resultStatus={..};memo={..};result={..}" 的解析。
 * resultStatus：9000 成功，8000 处理中，4000 失败，6001 用户取消，6002 网络错误
 */
public class PayResult {
    /**
     * A value ends at the first } followed by ; and another known key, or by the end; e.g.
     * "resultStatus={9000};memo={};result={ok}" gives "9000", "" and "ok".
     */
    private static final Pattern ITEM = Pattern.compile(
            "(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|;?$)", Pattern.DOTALL);

    /**
     * Fields stay "" when the input is null or a key is absent.
     */
    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher matcher = ITEM.matcher(rawResult);
        while (matcher.find()) {
            String key = matcher.group(1);
            String value = matcher.group(2);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            } else {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
