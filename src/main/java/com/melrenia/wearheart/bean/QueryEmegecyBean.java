/*
 * Plain data holder with the same shape as EmegecyBean: a result string and a list of five-string
 * entries.
 */
package com.melrenia.wearheart.bean;

import java.util.List;

public class QueryEmegecyBean {

	public String result;
	public List<QueryData> data;

	public class QueryData {
		public String c_eid;
		public String c_relation;
		public String c_e_name;
		public String c_e_mobile;
		public String c_ec_uid;
	}
}
