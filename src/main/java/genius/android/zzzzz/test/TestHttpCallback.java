/*
 * Adapts the request layer's listener events into calls on an HttpCallback. Start and offline
 * events pass straight through. A finished response is parsed as a JSON envelope, and its integer
 * code, its message and its first other key decide between onSuccess and onFail, while a transport
 * failure goes to onConnectWrong. The result text is passed on unchanged when the target class is
 * String; otherwise JsonUtilsUseFast converts it into one bean or a list of beans of that class.
 */
package genius.android.zzzzz.test;

import genius.android.http.HttpCallback;
import genius.android.http.SBRequest;
import genius.android.json.JsonUtilsUseFast;
import genius.android.log.SBLog;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * T is the type passed to onSuccess, and the unchecked casts below hold only if clazz matches T,
 * or matches its element type when the result is an array.
 */
public class TestHttpCallback<T> implements SBRequest.NetAccessListener
{
    
    protected HttpCallback<T> callback;
    /**
     * Compared by identity against String.class and Boolean.class to choose how the result text is
     * delivered.
     */
    protected Class<?>        clazz;
    
    public TestHttpCallback(HttpCallback<T> callback, Class<?> clazz)
    {
        this.callback = callback;
        this.clazz = clazz;
    }
    
    @Override
    public void onNetOff()
    {
        if (callback != null) callback.onOffline();
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void onRequestFinished(boolean isSuccess, String response, String msg,
            String flag)
    {
        
        SBLog.debug("\n\n----" + flag + "----\n" + response + "\n\n");
        if (callback != null)
        {
            // When isSuccess is false the transport failed, so msg rather than response is
            // forwarded to onConnectWrong.
            if (isSuccess)
            {
                try
                {
                    JSONObject jo = new JSONObject(response);
                    
                    if (jo.has("code"))
                    {
                        
                        // getInt throws if code is not numeric, and the catch below turns that
                        // into onFail with the exception message.
                        int code = jo.getInt("code");
                        
                        if (code == 0)
                        {
                            // The result is read from the first key in jo.keys() order that is
                            // neither code nor message; for {"code":0,"message":"ok","data":[...]}
                            // that key is data. If there are several extra keys, the winner
                            // depends on that iteration order.
                            String keyResult = "";
                            for (Iterator<?> it = jo.keys(); it.hasNext();)
                            {
                                String key = it.next().toString();
                                if (key.equals("code") == false && key.equals("message") == false)
                                {
                                    keyResult = key;
                                    break;
                                }
                            }
                            
                            if (keyResult.equals("") == true)
                            {
                                callback.onFail("返回的json串中code表示成功，但没相应的result字段！");
                                return;
                            }
                            
                            // getString returns objects, arrays, numbers and booleans as text, so
                            // the result's kind is judged below from its first character.
                            String res = jo.getString(keyResult);
                            
                            if (res.equals("") == false)
                            {
                                if (clazz == String.class)
                                {
                                    if (res.startsWith("{"))
                                        // 判断是否是JSON
                                        callback.onSuccess((T) res);
                                    
                                    else
                                        callback.onSuccess((T) res);
                                }
                                
                                else
                                {
                                    
                                    // An empty array or empty object is reported as success with
                                    // null, not as an empty list or an empty bean.
                                    if (res.equals("[]") || res.equals("{}"))
                                        callback.onSuccess(null);
                                    else if (res.startsWith("{"))
                                    {
                                        callback.onSuccess((T) JsonUtilsUseFast.getBean(res, clazz));
                                    }
                                    
                                    else if (res.startsWith("["))
                                    {
                                        // For an array, clazz is the element type, so T must be a
                                        // list type for this cast to hold.
                                        callback.onSuccess((T) JsonUtilsUseFast.getBeanList(res,
                                                clazz));
                                    }
                                    // a plain value: a number, true or false
                                    else
                                        callback.onSuccess((T) JsonUtilsUseFast.getBean(res, clazz));
                                }
                            }
                            else
                            {
                                // An empty-string result counts as success only for a Boolean
                                // target, which receives true; any other type fails.
                                if (clazz == Boolean.class)
                                {
                                    callback.onSuccess((T) new Boolean(true));
                                }
                                else
                                    callback.onFail("没找到结果");
                            }
                        }
                        else
                        {
                            // 后台返回的错误
                            if (jo.has("message") == true)
                            {
                                if (callback != null)
                                    callback.onFail(jo.getString("message"));
                            }
                            else
                                callback.onFail("返回的json串中code表示失败，但没有message字段！");
                        }
                    }
                    else
                        callback.onFail("返回的json串中没有code字段！");
                    
                }
                catch (Exception e)
                {
                    // Parse errors, missing keys and conversion errors all end here, and the
                    // message passed to onFail may be null.
                    e.printStackTrace();
                    if (callback != null) callback.onFail(e.getMessage());
                }
            }
            else
            {
                if (callback != null) callback.onConnectWrong(msg);
            }
        }
        
    }
    
    @Override
    public boolean onRequestStart(String flag)
    {
        if (callback != null) callback.onStart();
        // Returns true whether or not a callback is set.
        return true;
    }
    
    /**
     * Progress updates are ignored.
     */
    @Override
    public void onDoing(int current, int total)
    {
    }

    /**
     * Cookie updates are ignored.
     */
    @Override
    public void cookieComming(String newCookie) {
    }
    
}
