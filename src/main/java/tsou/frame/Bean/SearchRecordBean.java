/*
 * Serializable holder of a type tag and a list of saved search strings.
 */
package tsou.frame.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchRecordBean implements Serializable{
	
	/**
	 * Nothing in this class applies SIZE to record.
	 */
	public static final int SIZE = 5;	// 保存个数
	
	public String type;		// 可扩展不同的搜索记录
	public List<String> record = new ArrayList<String>();
}
