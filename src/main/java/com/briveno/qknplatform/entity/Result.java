/*
 * Server reply with typed data; a null error_code or "0" counts as success.
 */
package com.briveno.qknplatform.entity;

public class Result<T> {
	public String error_code;
	public T data;

	public boolean isError() {
		return error_code != null && !error_code.equals("0");
	}
}
