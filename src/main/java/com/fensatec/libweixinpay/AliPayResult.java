/*
 * Holds the three fields of an Alipay payment result, resultStatus, result and memo. They are
 * filled either from the map the SDK returns or by parsing a semicolon-separated string of
 * key={value} parts, and any field not found stays null.
 */
package com.fensatec.libweixinpay;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class AliPayResult {
    private static final String Tag = AliPayResult.class.getSimpleName();
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * Keys other than the three are ignored, and a null map leaves every field null.
     */
    public AliPayResult(Map<String, String> p) {
		if(p == null) {
			Log.d(Tag, "AliPayResult: result_null");
			return;
		}
		
        for (String key : p.keySet()) {
			Log.d(Tag, "AliPayResult:" + key + "," + p.get(key));
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = p.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = p.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = p.get(key);
            }
        }
    }
    public AliPayResult(String rawResult) {

        if (TextUtils.isEmpty(rawResult))
            return;

        // Parts are matched by prefix, so "resultStatus={9000};memo={};result={x}" yields 9000, an
        // empty memo and x.
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
            // The ={ in this test keeps resultStatus parts from matching here.
            if (resultParam.startsWith("result={")) {
                result = getValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    /**
     * Takes the text between key={ and the last }, so "memo={a{b}}" yields "a{b}".
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
