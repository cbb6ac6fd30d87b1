/*
 * Callback contract for one request: onStart's result decides whether it runs, onDoing reports
 * progress, the rest report outcomes and cookies.
 */
package genius.android.http;

/*** 请求结果的回调，建议使用BaseHttpCallback***/
public interface HttpCallback<T> {

     boolean onStart();

	public  void onDoing(int curSize,int totalSize);

	void onFail(String msg);

	void onConnectWrong(String e);

	public void onSuccess(T data);


	public void onCookieComming(String newCookie);

	void onOffline();

}
