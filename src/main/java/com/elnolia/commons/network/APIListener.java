/*
 * Callback that receives either an error message or a parsed response object.
 */
package com.elnolia.commons.network;

public interface APIListener {
	public void onError(String message);
	public void onSuccess(Object response);
}
