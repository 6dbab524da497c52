/*
 * Request that carries a score and a gold amount as strings, added to RequestBase.
 */
package com.briveno.qknplatform.base;

public class RequestScore extends RequestBase {
	public String score, gold;
}
