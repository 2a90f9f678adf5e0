/*
 * Lets the caller of the item fetch receive the reply that ItemsRetriever passes on.
 */
package com.solsatra.android.ANMP.GloftMKHM;

/**
 * Receives the IGP items fetched by retrieveItems: the server's reply, or null on failure.
 */
public interface ItemsCallback {
	void onItemsRetrieved(String items);
}
