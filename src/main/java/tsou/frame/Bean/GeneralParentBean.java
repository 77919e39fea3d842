/*
 * An id and name plus a list of GeneralBean children, which starts empty and is set by neither
 * constructor.
 */
package tsou.frame.Bean;

import java.util.ArrayList;
import java.util.List;

public class GeneralParentBean {
	public String id;
	public String cname;
	public List<GeneralBean> children = new ArrayList<GeneralBean>();

	public GeneralParentBean() {
	}

	public GeneralParentBean(String id, String cname) {
		this.id = id;
		this.cname = cname;
	}

}
