/*
 * Callback used across the SDK: a typed result on success, or an error string, which may be null,
 * on failure.
 */
package com.briveno.qknplatform.base;

public interface ISDKListener<T> {
	public void onSuccess(T result);
	public void onError(String error);
}
