/*
 * Generic holder for one public list of items, null until assigned.
 */
package com.briveno.qknplatform.entity;

import java.util.List;

public class DataList<T> {
	public List<T> list;
}
