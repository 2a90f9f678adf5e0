/*
 * Sends twitter4j log calls to Android's Log under the TWITTER_4J tag. Only errors and warnings
 * are written; debug and info calls return without logging.
 */
package twitter4j.internal.logging;

import android.util.Log;

public class AndroidLogger extends Logger {
	private static final String TAG = "TWITTER_4J";

	@Override
	public void debug(String arg0) {
	}
	@Override
	public void debug(String arg0, String arg1) {
	}
	@Override
	public void error(String arg0) {
		Log.e(TAG, arg0);	
	}
	@Override
	public void error(String arg0, Throwable arg1) {
		// Joins the message and exception message with a pipe: "send failed" and "timeout" give
		// "send failed|timeout". A null arg1 throws NullPointerException.
		Log.e(TAG, arg0 +"|"+arg1.getMessage());
	}
	@Override
	public void info(String arg0) {
	}
	@Override
	public void info(String arg0, String arg1) {
	}
	/**
	 * All four level checks return true, whatever is actually written.
	 */
	@Override
	public boolean isDebugEnabled() {
		return true;
	}
	@Override
	public boolean isErrorEnabled() {
		return true;
	}
	@Override
	public boolean isInfoEnabled() {
		return true;
	}
	@Override
	public boolean isWarnEnabled() {
		return true;
	}
	@Override
	public void warn(String arg0) {
		Log.w(TAG,arg0);
	}
	@Override
	public void warn(String arg0, String arg1) {
		Log.w(TAG,arg0+"|"+arg1);
	}
}
