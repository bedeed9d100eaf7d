/*
 * Plain data holder: a result string and a list of entries with five string fields.
 */
package com.melrenia.wearheart.bean;

import java.util.List;

public class EmegecyBean {

	public String result;
	public List<EmegecyData> data;

	public class EmegecyData {
		public String c_eid;
		public String c_relation;
		public String c_e_name;
		public String c_e_mobile;
		public String c_ec_uid;
	}
}
