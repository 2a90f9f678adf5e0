/*
 * Runnable that captures friend ids and a message at construction and later passes both to
 * SendRequestToFriends.
 */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.facebook;

final class FbSendRequestTask
implements Runnable
{
	/**
	 * Both strings are passed through unchanged, in this order.
	 */
	final String friendIds;
	final String message;

	FbSendRequestTask(String paramString1, String paramString2)
	{
		this.friendIds = paramString1;
		this.message = paramString2;
	}

	@Override
	public final void run()
	{
		FacebookAndroidGLSocialLib.SendRequestToFriends(this.friendIds, this.message);
	}
}
