/*
 * Bridges SBRequest.NetAccessListener events to an HttpCallback, passing start, progress, cookie
 * and offline events straight through. A finished request is read as a JSON envelope with an
 * integer status, an optional message and one data field, which is converted to clazz through
 * JsonUtils before onSuccess; other cases go to onFail or onConnectWrong. With a null callback
 * every event is ignored and onRequestStart returns true.
 */
package genius.android.http;

import genius.android.gc.GCUtils;
import genius.android.json.JsonUtils;
import genius.android.log.SBLog;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 把SBRequest的网络访问回调转为HttpCallback，并解析服务器返回的json
 *
 */
public class HttpCallbackAdapter<T> implements
        SBRequest.NetAccessListener {
    /**
     * Only a status equal to OK (1) counts as success; any other integer is a failure reported
     * with the message field's text when present.
     */
    private static final String CODE = "status";

    private static final String MSG = "message";

    private static final int OK = 1;

    private static final String RESULT = "dataValue";
    protected HttpCallback<T> callback;
    /**
     * Target type for the data field: String.class passes raw text through, Boolean.class turns
     * empty text into true, others go through JsonUtils.
     */
    protected Class<?> clazz;

    public HttpCallbackAdapter(HttpCallback<T> callback,
                               Class<?> clazz) {
        super();
        this.callback = callback;
        this.clazz = clazz;
    }

    @Override
    public void onNetOff() {
        if (callback != null) {
            callback.onOffline();
        }

    }

    @Override
    public boolean onRequestStart(String flag) {
        if (callback != null) {
            return callback.onStart();
        }
        return true;
    }

    @Override
    public void onDoing(final int cur,final  int total) {
        if (callback != null) {
            callback.onDoing(cur,total);
        }
    }

    @Override
    public void cookieComming(String newCookie) {
        if (callback != null) {
            callback.onCookieComming(newCookie);
        }
    }

    /**
     * Parses the envelope and sends exactly one outcome callback.
     */
    @Override
    public void onRequestFinished(boolean success, String response,
                                  String error, String flag) {
        // The raw response is logged before parsing, even when no callback is set.
        SBLog.debug("\n\n----" + flag + "----\n" + response + "\n\n");
        if (callback != null) {
            if (success) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // 判断服务器返回结果是否是成功的
                    if (jo.has(CODE)) {
                        int code = jo.getInt(CODE);
                        if (code == OK) {
                            // 返回结果是成功的，判断服务器返回的数据
                            String key = "";
                            // 寻找true result 的存放位置
                            Iterator it = jo.keys();
                            while (it.hasNext()) {
                                String keyTemp = it.next().toString();
                                if (!keyTemp.equals(CODE)
                                        && !keyTemp.equals(MSG)) {
                                    key = keyTemp;
                                    break;
                                }
                            }
                            // 是否已经找到了true result 的存放位置
                            if (key.equals("")) {
                                callback.onFail("\u8fd4\u56de\u7684json\u4e32\u4e2dcode\u8868\u793a\u6210\u529f\uff0c\u4f46\u6ca1\u76f8\u5e94\u7684result\u5b57\u6bb5\uff01");
                            } else {
                                // 取出返回的数据
                                String info = jo.getString(key);
                                // 是否取到有内容的字符串，也就是返回数据是否为空
                                if (!info.equals("")) {
                                    // For String targets the text is delivered unparsed, object or
                                    // not.
                                    if (clazz == String.class) {
                                        if (info.startsWith("{")) {
                                            callback.onSuccess((T) info);
                                            return;
                                        } else {
                                            callback.onSuccess((T) info);
                                            return;

                                        }
                                    } else if (info.equals("[]") || info.equals("{}")) {
                                        //返回了空的数组或json
                                        callback.onSuccess(null);
                                        return;
                                    } else if (info.startsWith("{")) {
                                        // 返回的是单个对象
                                        // 调用单个解析器来解析
                                        callback.onSuccess((T) JsonUtils.getBean(info,
                                                clazz));
                                    } else if (info.startsWith("[")) {
                                        // 返回的是对象数组
                                        // 调用数组解析器来解析
                                        callback.onSuccess((T) JsonUtils.getBeanList(info, clazz));
                                    } else {
                                        // a plain value: a number, true or false
                                        callback.onSuccess((T) JsonUtils.getBean(info, clazz));
                                    }
                                } else {
                                    // An empty data string is success only for a Boolean target,
                                    // delivered as true.
                                    if(clazz==Boolean.class) {
                                        callback.onSuccess((T) new Boolean(true));
                                    } else {
                                        callback.onFail(key + "\u7684\u503c\u4e3a\u7a7a\u5b57\u7b26\u4e32\uff0c\u8868\u793a\u60f3\u8981\u7684\u662fBoolean\u503c\uff0c\u4f46\u671f\u671b\u7684\u8fd4\u56de\u4f3c\u4e4e\u5e76\u4e0d\u662fBoolean\u7c7b\u578b\uff01");
                                    }

                                }
                            }
                        } else {
                            // 返回结果是失败的
                            if (jo.has(MSG)) {
                                if (callback != null) {
                                    callback.onFail(jo.getString(MSG));
                                }
                            } else {
                                callback.onFail("\u8fd4\u56de\u7684json\u4e32\u4e2d" + CODE + "\u8868\u793a\u5931\u8d25\uff0c\u4f46\u6ca1\u6709message\u5b57\u6bb5\uff01");
                            }
                        }
                    } else {
                        callback.onFail("\u8fd4\u56de\u7684json\u4e32\u4e2d\u6ca1\u6709" + CODE + "\u5b57\u6bb5\uff01");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail(e.getMessage());
                    }
                }
            } else {
                // 返回结果是失败的
                if (callback != null) {
                    // A transport failure skips parsing; the error text goes to onConnectWrong as
                    // is.
                    callback.onConnectWrong(error);
                }
            }
            // Reached only by paths without an early return, so the String and empty-data
            // successes skip recycling the response.
            GCUtils.recycle(response);
        }

    }
}
