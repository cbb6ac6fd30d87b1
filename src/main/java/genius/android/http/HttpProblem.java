/*
 * Kinds of request outcome that both base callbacks pass to onFinish.
 */
package genius.android.http;

public enum HttpProblem {
	OK, 
	OFFLINE, 
	SERVER_ERROR, 
	DATA_ERROR, 
	UNKNOWN
}
