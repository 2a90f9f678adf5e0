/*
 * Returns a new AndroidLogger for every call, ignoring the requested class.
 */
package twitter4j.internal.logging;

/**
 * Android Logger factory.
 */
public class AndroidLoggerFactory extends LoggerFactory {

	@Override
	public Logger getLogger(Class arg0) {
		return new AndroidLogger();
	}

}
