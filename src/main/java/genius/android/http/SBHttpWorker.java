/*
 * Declares a request worker contract: two ways to send a request to a listener, and cancellation
 * by tag or of everything.
 */
package genius.android.http;

public interface SBHttpWorker
{
	// 调用网络访问的入口，
	// SBRequest，请求，不可为空
	// listener，请求结果接收者

	void sendRequest(SBRequest request, SBRequest.NetAccessListener listener);

	void sendRequestSync(SBRequest request, SBRequest.NetAccessListener listener);

	void cancelByTag(String tag);

	void cancelAll();

}
