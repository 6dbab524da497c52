/*
 * Abstract base class that declares no fields or methods.
 */
package com.briveno.qknplatform.base;

public abstract class RequestBase {
}
