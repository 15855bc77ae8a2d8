/*
 * Turns the map returned by an Alipay auth call into status fields. The result string is split on
 * & to pull out the open id, the auth code and the result code.
 */
package cn.calsaza.business.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果
 * 由 AuthTask.authV2 返回的 map 构造：resultStatus、result、memo 三项，
 * result 是形如 success="true"&result_code="200"&auth_code="xxx" 的串。
 */
public class AuthResult {

    //结果状态码，9000 为成功
    private String resultStatus;

    //结果串
    private String result;

    //结果说明
    private String memo;

    //业务结果码，200 为成功
    private String resultCode;

    //授权码
    private String authCode;

    //支付宝用户 open id
    private String alipayOpenId;

    /**
     * @param rawResult      authV2 返回的结果
     * @param removeBrackets 是否去掉 result 中各值两端的引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null, and toString then prints each of them as null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");

        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Example with removeBrackets true: the result
        // success="true"&result_code="200"&auth_code="abc" gives resultCode 200 and authCode abc.
        // The success segment matches no prefix and is skipped, and alipayOpenId stays null.
        for (String value : result.split("&")) {
            if (value.startsWith("alipay_open_id")) {
                alipayOpenId = getValue("alipay_open_id=", value, removeBrackets);
            } else if (value.startsWith("auth_code")) {
                authCode = getValue("auth_code=", value, removeBrackets);
            } else if (value.startsWith("result_code")) {
                resultCode = getValue("result_code=", value, removeBrackets);
            }
        }
    }

    /**
     * 取 key= 之后的部分；需要时去掉两端的引号，例如 auth_code="abc" 得到 abc。
     */
    private String getValue(String header, String data, boolean removeBrackets) {
        String value = data.substring(header.length());
        // Quotes are removed only when both ends carry one and the value has at least two
        // characters, so a lone quote is kept unchanged.
        if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    /**
     * 回传给网页的授权结果
     */
    @Override
    public String toString() {
        // The text includes the auth code, the status, the memo and the raw result, but neither
        // resultCode nor the open id.
        return "authCode={" + authCode + "}; resultStatus={" + resultStatus + "}; memo={" + memo
                + "}; result={" + result + "}";
    }
}
