/*
 * Plain data holder: a result string plus a list of entries, each holding two strings.
 */
package com.melrenia.wearheart.bean;

import java.util.List;

public class AddEmegecyBean {

	public String result;
	public List<EmegecyData> data;

	public class EmegecyData {
		public String c_eid;
		public String c_e_mobile;
	}
}
