package tsou.frame.Bean;

import java.io.Serializable;

public class ReceiptAddressBean implements Serializable{

	public String id; 			//办公室地址标识
	public String address;		//办公室地址
	public String cellphone; 	//手机号
	public String create_time; 	//创建时间
	public int isdefault; 		//是否默认 
	public String name; 		//收货人
	public String postcode; 	//邮编
	public String area; 		//地址集合 0-3级别
	public String areaValue;
	public String price;
}
