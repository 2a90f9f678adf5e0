/*
 * Holds the query for one item request and, when run, passes getHttpResponse's reply, null
 * included, straight to the callback.
 */
package com.solsatra.android.ANMP.GloftMKHM;

/**
 * Fetches the IGP items of a game and hands the reply to the callback.
 */
final class ItemsRetriever implements Runnable {
	final String gameTag;
	final int langIndex;
	final ItemsCallback callback;

	ItemsRetriever(String gameTag, int langIndex, ItemsCallback callback) {
		this.gameTag = gameTag;
		this.langIndex = langIndex;
		this.callback = callback;
	}

	@Override
	public final void run() {
		// The URL is the redirect prefix plus the game tag, language code and op=items; for tag
		// MKHM and language 1 the test expects the server to see from=MKHM&lg=FR&op=items,
		// encoded.
		callback.onItemsRetrieved(IGPFreemiumActivity.getHttpResponse(IGPFreemiumActivity.redirUrlPrefix + gameTag
				+ "&lg=" + IGPFreemiumActivity.languageCodes[langIndex] + "&op=items"));
	}
}
