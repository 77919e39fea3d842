/*
 * Holds one attribute id and name with its list of id-value options; the inner option class is not
 * static, so constructing one needs an enclosing instance.
 */
package tsou.frame.Bean;

import java.util.List;

public class CommodityAttrBean {
	public String attrid;
	public String attrName;
	public List<CommodityAttrVaule> attrValues;
	
	public class CommodityAttrVaule{
		public String id;
		public String value;
	}
}
