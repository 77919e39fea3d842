package tsou.frame.Bean;

public class AddressBean {
	public String	id;			//区域ID
	public String	aname;		//区域内容
	public String	nlevel;		//区域等级  1-省  2-市  3-区
}
