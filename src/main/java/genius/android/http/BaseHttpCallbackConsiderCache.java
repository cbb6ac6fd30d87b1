/*
 * Adds a response cache, stored through Hawk under the key from getCacheKey, to the same
 * progress-and-onFinish callback pattern as BaseHttpCallback. onStart may replay a cached,
 * non-empty result through onSuccess and then, by ifUseCacheAndStop, either return false or let
 * the request fetch fresh data; onSuccess stores fresh non-empty results unless the cacheResp flag
 * marks a replay. Results are cast to Collection when stored and when read, so caching only takes
 * effect when T is a collection type. Subclasses steer it by overriding getCacheKey and the three
 * if hooks, and handle results in onFinish.
 */
package genius.android.http;

import genius.android.SB;
import genius.android.hawk.Hawk;
import genius.android.log.SBLog;

import java.util.Collection;

/**
 * 实现的返回回调，拥有进度条的一些自动化显示与关闭动作，并可缓存返回的数据
 * 需要注意的是obj事实上应继承Collection
 * 请注意这个类的几个重要参数
 * getCacheKey默认为null会直接获取后台数据
 * ifCacheResponse默认为true，会缓存成功返回的数据
 * ifUseCache默认为true,这样会预读取已存好的数据
 * ifUseCacheAndStop默认为false，即使用了缓存也必须去网络答一次(虽然保存了)
 * @param <T>
 */
public abstract class BaseHttpCallbackConsiderCache<T> implements HttpCallback<T> {
    private Progressable progressable;
    private boolean needNotify = false;
    /**
     * 是否缓存本次回调的数据
     */
    private boolean cacheResp = true;

    public BaseHttpCallbackConsiderCache() {
        super();

    }

    /**
     * Null by default, which disables both reading and storing the cache; any non-empty key
     * enables them.
     */
    public  String getCacheKey(){return null;}

    public boolean ifCacheResponse(){return true;}

    public boolean ifUseCache(){return true;}

    /**
     * Only consulted after a cached result was replayed; true then makes onStart return false.
     */
    public boolean ifUseCacheAndStop(){ return false;}

    public BaseHttpCallbackConsiderCache(Progressable progressable) {
        super();
        this.progressable = progressable;
    }

    public BaseHttpCallbackConsiderCache(Progressable progressable,
                                         boolean needNotify) {
        super();
        this.progressable = progressable;
        this.needNotify = needNotify;
    }

    // override these
    public void onFinish(boolean success, HttpProblem errorType, T data,
                         String dataStr) {
    }

    private void dismissProgress() {
        try {
            if (progressable != null)
                progressable.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showProgress() {
        try {
            if (progressable != null)
                progressable.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public  void onDoing(long curSize,long totalSize){}

    @Override
    public final void onSuccess(T obj) {
        try {
            // Storing is attempted before progress is hidden and onFinish runs; any failure here
            // is caught, logged and does not block them.
            if (ifCacheResponse())
            {
                //有key再存东西，否则不存啊
                 if(SB.common.isNotEmpty(getCacheKey()))
                 {
                     // False only while onStart replays cached data, so the replay is not written
                     // back under the same key.
                     if(cacheResp){
                         // Null, an empty collection, or a non-Collection result (its
                         // ClassCastException is caught below) is not stored.
                         if (obj != null&& ((Collection)obj).size()!= 0) {
                             SBLog.debug("http\u7f13\u5b58\uff1a\u7f13\u5b58\u5b58\u50a8\u6210\u529f");
                             Hawk.put(getCacheKey(), obj);

                         }  else {
                             SBLog.debug("http\u7f13\u5b58\uff1a\u60f3\u5b58\u50a8\u7f13\u5b58\uff0c\u4f46\u6ca1\u6570\u636e");
                         }

                     }


                 }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SBLog.debug("http\u7f13\u5b58\uff1a\u60f3\u5b58\u50a8\u7f13\u5b58\uff0c\u4f46\u5b58\u50a8\u51fa\u95ee\u9898\u4e86");
        }
        dismissProgress();
        // When the request proceeds after a replay, onFinish can report OK twice: first with the
        // cached data, then with the server's.
        onFinish(true, HttpProblem.OK, obj, "");
    }



        @Override
        public final boolean onStart() {
            // Progress is shown only when getCacheKey is empty; with a key the indicator stays
            // hidden while cached data is checked and the request runs.
            boolean goOnLoad=true;
            if(ifUseCache())
            {
                //去看下有没有东西
                if(SB.common.isEmpty(getCacheKey()))
                {
                    showProgress();
                    SBLog.debug("http\u7f13\u5b58\uff1a\u60f3\u52a0\u8f7d\u7f13\u5b58\uff0c\u4f46\u6ca1\u63d0\u4f9bkey\u503c\uff0c\u4f1a\u8bf7\u6c42\u670d\u52a1\u5668");
                    goOnLoad=true;
                }
                else
                {
                    // If HAWK_READY is false the cache is skipped and the request goes ahead.
                    if(SB.HAWK_READY)//确保它已经初始化了保存路径
                    {
                        try {
                            T cacheResult=Hawk.get(getCacheKey());
                            // Example: a cached list of three items is replayed; null, an empty
                            // list, or a non-Collection value (ClassCastException, caught below)
                            // sends the request instead.
                            if (cacheResult!= null&& ((Collection)cacheResult).size()!= 0) {
                                //要抑制一下这次回调
                                cacheResp=false;
                                // If the subclass's onFinish throws during this replay, the catch
                                // lets the request run and finally restores cacheResp.
                                onSuccess(cacheResult);
                                cacheResp=true;
                                if(ifUseCacheAndStop())
                                {
                                    //有缓存而且就决定这么玩，就不返回true了
                                    goOnLoad=false;
                                    SBLog.debug("http\u7f13\u5b58\uff1a\u60f3\u4f7f\u7528\u7f13\u5b58\uff0c\u4e5f\u52a0\u8f7d\u4e86\uff0c\u4e0d\u9700\u8981\u53bb\u670d\u52a1\u5668\u8981\u6700\u65b0\u6570\u636e");
                                }
                                else
                                {
                                    SBLog.debug("http\u7f13\u5b58\uff1a\u60f3\u4f7f\u7528\u7f13\u5b58\uff0c\u4e5f\u52a0\u8f7d\u4e86\uff0c\u8fd8\u9700\u8981\u53bb\u670d\u52a1\u5668\u8981\u6700\u65b0\u6570\u636e");
                                }
                            }
                            else
                            {
                                SBLog.debug("http\u7f13\u5b58\uff1a\u60f3\u4f7f\u7528\u7f13\u5b58\uff0c\u4f46\u6ca1\u6709, \u4f1a\u8bf7\u6c42\u670d\u52a1\u5668");
                                goOnLoad=true;
                            }
                        }
                        catch (Throwable e)
                        {
                            SBLog.debug("http\u7f13\u5b58\uff1a\u60f3\u52a0\u8f7d\u7f13\u5b58\uff0c\u4f46\u83b7\u53d6\u7f13\u5b58\u5e76\u672a\u6210\u529f\uff0c\u4f1a\u8bf7\u6c42\u670d\u52a1\u5668");
                            goOnLoad=true;
                        }finally {
                            cacheResp=true;
                        }
                    }else {
                        SBLog.debug("http\u7f13\u5b58\uff1a\u60f3\u52a0\u8f7d\u7f13\u5b58\uff0c\u4f46\u7f13\u5b58\u5e76\u672a\u521d\u59cb\u5316\u6210\u529f\uff0c\u4f1a\u8bf7\u6c42\u670d\u52a1\u5668");
                        goOnLoad=true;
                    }

                }

            }
            else if(SB.common.isEmpty(getCacheKey()))
            {
                showProgress();
            }

            // False is set only after a replay when ifUseCacheAndStop returns true.
            if(goOnLoad)
            {
                return  goOnLoad;
            }
            else
            {

                return  goOnLoad;
            }
        }

        @Override
        public final void onOffline() {
            // Failure paths match BaseHttpCallback: hide progress, pass a fixed or given message
            // to toast, and call onFinish with null data and the matching HttpProblem.
            dismissProgress();
            String msg = "\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b";
            toast(msg);
            onFinish(false, HttpProblem.OFFLINE, null, msg);
        }

        @Override
        public final void onFail(String msg) {
            // HTML doctype text is swapped for a fixed message; null or empty text passes through.
            final String maybeWifiError = "<!DOCTYPE";
            if (SB.common.isNotEmpty(msg)) {
                if (msg.contains(maybeWifiError)) {
                    msg = "\u53ef\u80fd\u9700\u8981\u9a8c\u8bc1wifi\u7528\u6237\u5bc6\u7801";
                }
            }
            dismissProgress();
            toast(msg);
            onFinish(false, HttpProblem.DATA_ERROR, null, msg);
        }

        @Override
        public final void onConnectWrong(String e) {
            dismissProgress();
            String msg = "\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b:" + e;
            toast(msg);
            onFinish(false, HttpProblem.SERVER_ERROR, null, msg);
        }

        private void toast(String msg) {
            try {
                if (needNotify) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        @Override
        public void onDoing(final int cur,final  int total) {

        }

        @Override
        public void onCookieComming(String newCookie) {
        }
}
