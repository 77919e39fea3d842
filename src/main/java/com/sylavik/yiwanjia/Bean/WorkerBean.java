/*
 * Serializable worker record with public fields. Age and birthday are text, and score is an int.
 */
package com.sylavik.yiwanjia.Bean;

import java.io.Serializable;

/**
 * 服务人员
 */
public class WorkerBean implements Serializable {

	public String workerId;
	public String name;
	public String avatar;
	public String profile;
	public String birthday;
	public String age;
	/** 星级 0-5 */
	public int score;
}
