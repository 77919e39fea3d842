/*
 * Identity follows mainGoodsMdf: two beans with the same non-null value are equal and hash alike,
 * while a bean whose value is null equals only itself.
 */
package tsou.frame.Bean;

/**
 * 此Bean,为存库类
 *
 */
public class ShopCarCommodityBean{

	public String companyId;	// 公司ID
	public String companyName;
	public String cartId; 		//购物车编号id
	public String goodsName; 	//商品名称
	public String goodsId; 		//商品编号id
	public String attrValue; 	//属性值
	public String attrName; 	//属性名
	public String userid; 		//用户id
	public String mainGoodsMdf; //商品标识码
	public String subGoodsMdf;
	public String gstandard; 	//商品包装规格
	public String create_time;  //入库时间
	public String img;         	//图片地址  
	public String payRate;		// 购物积分
	public String amount;		// 总价
	public double goodsprice; 	//商品价格
	public int quantity; 		//商品数量
	public boolean isChoose = false;
	
	@Override
	public boolean equals(Object o) {
	   // Comparing with getClass keeps subclasses from ever matching.
	   if (o == null || this.getClass() != o.getClass()) {
	       return false;
	   }
	   ShopCarCommodityBean moon = (ShopCarCommodityBean) o;
	   // Example: two separate beans with mainGoodsMdf "x" are equal; if the argument's value is
	   // null, only the same instance matches through Object.equals.
	   return (moon.mainGoodsMdf != null && moon.mainGoodsMdf.equals(this.mainGoodsMdf)) || super.equals(o);
	}

	@Override
	public int hashCode() {
	   // Changing mainGoodsMdf after the bean is stored in a hash-based set or map changes its
	   // hash, so lookups would miss it.
	   return mainGoodsMdf == null ? super.hashCode() : mainGoodsMdf.hashCode();
	}
	
}
