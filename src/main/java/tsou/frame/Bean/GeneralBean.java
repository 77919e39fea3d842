/*
 * An id and name pair; the empty constructor leaves both null.
 */
package tsou.frame.Bean;

public class GeneralBean {
	public String id;
	public String cname;
	public GeneralBean() {
	}
	public GeneralBean(String id, String cname) {
		this.id = id;
		this.cname = cname;
	}
	
}
