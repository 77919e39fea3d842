/*
 * Pairs one attribute name with its value as two public strings.
 */
package tsou.frame.Bean;

public class AttrValueBean {
	public String attrName;		//属性名称
	public String attrValue;	//属性值
}
