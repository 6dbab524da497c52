/*
 * Callback that receives a parsed API Result typed by its payload, on success or on error.
 */
package com.briveno.qknplatform.base;

import com.briveno.qknplatform.entity.Result;

/**
 * API接口返回Result解析
 * @param <T> 返回参数
 */
public interface IApiCallback<T> {
	public void onSuccess(Result<T> result);
	public void onError(Result<T> result);
}
