/*
 * Plain holder for one system notice's id and text.
 */
package com.briveno.qknplatform.entity;

public class SysNotice {
	public String id;
	public String content;
}
