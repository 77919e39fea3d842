/*
 * Groups cart lines under one company with a count, a price and choose and edit flags; the
 * constructor gives goods an empty list so it is never null on a new instance.
 */
package tsou.frame.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 非存库类
 *
 */
public class ShopCarShopBean{

	public String companyId;	// 公司ID
	public String companyName;
	public int count;
	public double price; 
	public boolean isChoose = false;
	public boolean isEdit = false;					// 控制编辑
	
	public List<ShopCarCommodityBean> goods;	// 控制级联
		
	public ShopCarShopBean() {
		goods = new ArrayList<ShopCarCommodityBean>();
	}
	
}
