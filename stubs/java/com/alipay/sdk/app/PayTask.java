// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing). It answers as if the user cancelled, unless a
// test has called setPayForTest(true): then it pays, telling the order string's notify_url that out_trade_no is
// paid (form out_trade_no, trade_status=TRADE_SUCCESS) as Alipay tells the shop's server. Call it off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    private static volatile boolean payForTest;

    /**
     * The activity is ignored here; Alipay's PayTask uses it to show its payment screen.
     */
    public PayTask(Activity activity) {
    }

    public static void setPayForTest(boolean pay) {
        payForTest = pay;
    }

    public String pay(String orderInfo) {
        if (!payForTest) return "resultStatus={6001};memo={用户取消};result={}";
        try {
            String body = "out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            HttpURLConnection c = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            c.getInputStream().close();
        } catch (Exception e) {
            // The payment is made; only the notice to the shop's server failed.
            e.printStackTrace();
        }
        return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
    }

    // The value of name="value" in Alipay's order string.
    private static String field(String orderInfo, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(orderInfo);
        return m.find() ? m.group(1) : "";
    }
}
