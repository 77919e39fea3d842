/*
 * Backs an expandable shopping-cart list in which each group is a shop and each child is a cart
 * item, and keeps the checkout total current as the user edits. Clicks on the row widgets change
 * the `isChoose`, `isEdit` and `quantity` flags directly on the beans held in `list`. Each change
 * re-sums the chosen items through `getSelectPrice`, reports the sum to `callback.setPrice`, and
 * calls `notifyDataSetChanged` to redraw. The query methods walk the same beans to build ids,
 * selections and per-shop summaries, and `deleteSuccess` or `deleteList` prune items and drop
 * shops left empty.
 */
package com.sylavik.yiwanjia.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavik.yiwanjia.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.sylavik.yiwanjia.Bean.ShopCarCommodityBean;
import com.sylavik.yiwanjia.Bean.ShopCarShopBean;
import com.sylavik.yiwanjia.Impl.ShopCarCallback;
import com.sylavik.yiwanjia.Utils.DoubleUtil;

public class ShopCarListAdapter extends BaseExpandableListAdapter {

	/**
	 * Starts empty and is filled only by `addList`, so the adapter shows nothing until then.
	 */
	private List<ShopCarShopBean> list = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;
	private ShopCarCallback callback;

	public ShopCarListAdapter(Context context,
			ShopCarCallback callback) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.callback = callback;
	}

	@Override
	public int getGroupCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).goods != null ? list.get(groupPosition).goods.size()
				: 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).goods.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Rows are recycled, so every bind below resets each widget and re-attaches each listener,
		// so that no state or position is left over from an earlier row.
		ParentViewHolder vh = null;
		if (convertView == null) {
			vh = new ParentViewHolder();
			convertView = inflater.inflate(R.layout.item_shopcar_parent, null);
			vh.btn_box = (ImageView) convertView.findViewById(R.id.btn_box);
			vh.btn_edit = (TextView) convertView.findViewById(R.id.btn_edit);
			vh.tv_cname = (TextView) convertView.findViewById(R.id.tv_cname);
			vh.img_divider = (ImageView) convertView.findViewById(R.id.img_divider);
			convertView.setTag(vh);
		} else {
			vh = (ParentViewHolder) convertView.getTag();
		}
		// Only the first shop hides its divider, so there is no separator line above the top
		// group.
		if(groupPosition == 0){
			vh.img_divider.setVisibility(View.GONE);
		}else{
			vh.img_divider.setVisibility(View.VISIBLE);
		}
		ShopCarShopBean entity = list.get(groupPosition);
		if (entity.isChoose) {
			vh.btn_box.setImageResource(R.drawable.classify155);
		} else {
			vh.btn_box.setImageResource(R.drawable.classify150);
		}
		if (entity.isEdit) {
			vh.btn_edit.setText("完成");
		} else {
			vh.btn_edit.setText("编辑");
		}
		vh.tv_cname.setText(entity.companyName);

		// Toggling a shop sets every item in it to the shop's new flag, then the selected total is
		// recomputed.
		vh.btn_box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				list.get(groupPosition).isChoose = !list.get(groupPosition).isChoose;
				for (ShopCarCommodityBean sccb : list.get(groupPosition).goods) {
					sccb.isChoose = list.get(groupPosition).isChoose;
				}
				if (callback != null)
					callback.setPrice(getSelectPrice());
				notifyDataSetChanged();
			}
		});

		// Flipping `isEdit` and redrawing makes each child of this shop switch between its edit
		// panel and its normal panel in `getChildView`.
		vh.btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				list.get(groupPosition).isEdit = !list.get(groupPosition).isEdit;
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder vh = null;
		if (convertView == null) {
			vh = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.item_shopcar_child, null);
			vh.btn_box = (ImageView) convertView.findViewById(R.id.btn_box);
			vh.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			vh.rel_nomal = (RelativeLayout) convertView.findViewById(R.id.rel_nomal);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_subname = (TextView) convertView.findViewById(R.id.tv_subname);
			vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			vh.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			vh.rel_edit = (RelativeLayout) convertView.findViewById(R.id.rel_edit);
			vh.btn_dec_in = (ImageView) convertView.findViewById(R.id.btn_dec_in);
			vh.btn_add_in = (ImageView) convertView.findViewById(R.id.btn_add_in);
			vh.et_count_in = (EditText) convertView.findViewById(R.id.et_count_in);
			vh.tv_subname_in = (TextView) convertView.findViewById(R.id.tv_subname_in);
			vh.btn_delete = (TextView) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(vh);
		} else {
			vh = (ChildViewHolder) convertView.getTag();
		}

		final ShopCarShopBean entityP = list.get(groupPosition);
		final ShopCarCommodityBean entity = list.get(groupPosition).goods
				.get(childPosition);
		if (entity.isChoose) {
			vh.btn_box.setImageResource(R.drawable.classify155);
		} else {
			vh.btn_box.setImageResource(R.drawable.classify150);
		}
		Glide.with(context).load(entity.img).centerCrop()
		.placeholder(R.drawable.icon_loading).error(R.drawable.icon_loading)
		.into(vh.img_head);
		
		// The shop's `isEdit` flag, not the item's, decides which of the two child panels is
		// visible.
		if(entityP.isEdit){
			vh.rel_edit.setVisibility(View.VISIBLE);
			vh.rel_nomal.setVisibility(View.GONE);
		}else{
			vh.rel_edit.setVisibility(View.GONE);
			vh.rel_nomal.setVisibility(View.VISIBLE);
		}
		
		vh.tv_name.setText(entity.goodsName);
		vh.tv_subname.setText(entity.attrName+"："+entity.gstandard);
		vh.tv_price.setText("￥"+DoubleUtil.formatPrice(entity.goodsprice));
		vh.tv_count.setText("×"+entity.quantity);
		
		// Only the item's own flag changes here; the shop's `isChoose` is left as it was.
		vh.btn_box.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				list.get(groupPosition).goods
				.get(childPosition).isChoose = !list.get(groupPosition).goods
				.get(childPosition).isChoose;
				notifyDataSetChanged();
				if (callback != null)
					callback.setPrice(getSelectPrice());
			}
		});
		
		// The edit box is refilled from `quantity` on every bind, so typed text that is not stored
		// in the bean is replaced on the next redraw.
		vh.et_count_in.setText(entity.quantity+"");
		vh.tv_subname_in.setText(entity.gstandard);
		
		// Raises `quantity` with no upper bound and changes only the local bean.
		vh.btn_add_in.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				list.get(groupPosition).goods.get(childPosition).quantity++;
				if (callback != null)
					callback.setPrice(getSelectPrice());
				notifyDataSetChanged();
			}
		});
		
		vh.btn_dec_in.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Quantity never drops below 1; at 1 the click does nothing and the total is not
				// recomputed.
				if (list.get(groupPosition).goods.get(childPosition).quantity>1) {
					list.get(groupPosition).goods.get(childPosition).quantity--;
					if (callback != null)
						callback.setPrice(getSelectPrice());
					notifyDataSetChanged();
				}
			}
		});
		
		vh.btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only asks the callback to delete `cartId`; the row stays in the list until
				// `deleteSuccess` is later called with that id.
				if (callback != null)
					callback.onDelete(entity.cartId);
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows take no item clicks, so all interaction goes through their buttons.
		return false;
	}

	/**
	 * Sets every shop and every item to `flag`, then pushes the new total and redraws.
	 */
	public void selectAll(boolean flag) {
		for (ShopCarShopBean scsb : list) {
			scsb.isChoose = flag;
			for (ShopCarCommodityBean sccb : scsb.goods)
				sccb.isChoose = flag;
		}
		callback.setPrice(getSelectPrice());
		notifyDataSetChanged();
	}

	/**
	 *	获取选中商品的购物车id，以逗号分隔
	 */
	public String getSelectIds() {
		// For chosen items with ids "a" and "b" the loop builds "a,b,", and the trailing comma is
		// then cut to give "a,b". With nothing chosen the result is "".
		String ids = "";

		for (ShopCarShopBean scsb : list) {
			for (ShopCarCommodityBean sccb : scsb.goods)
				if (sccb.isChoose) {
					ids += sccb.cartId + ",";
				}
		}

		if (!TextUtils.isEmpty(ids))
			ids = ids.substring(0, ids.length() - 1);

		return ids;
	}

	/**
	 *	获取选中商品的总价
	 */
	public double getSelectPrice() {
		// For each chosen item, combines `goodsprice` and `quantity` with `DoubleUtil.mul` on
		// their string forms, and accumulates the results with `DoubleUtil.add`.
		double price = 0;
		for (ShopCarShopBean scsb : list) {
			for (ShopCarCommodityBean sccb : scsb.goods)
				if (sccb.isChoose) {
					price = DoubleUtil.add(price,DoubleUtil.mul(sccb.goodsprice+"",sccb.quantity+""));
				}
		}
		return price;
	}

	/**
	 *	获取全部选中的商品
	 */
	public List<ShopCarCommodityBean> getSelectList() {
		List<ShopCarCommodityBean> sccblist = new ArrayList<ShopCarCommodityBean>();
		
		for (ShopCarShopBean scsb : list) {
			for (ShopCarCommodityBean sccb : scsb.goods)
				if (sccb.isChoose) {
					// Copies `gstandard` into `attrValue` on the bean itself, so the returned list
					// holds the adapter's own item instances, now changed.
					sccb.attrValue = sccb.gstandard;
					sccblist.add(sccb);
				}
		}

		return sccblist;
	}

	/**
	 *	获取指定店铺中选中的商品
	 */
	public List<ShopCarCommodityBean> getSelectList(String companyId) {
		List<ShopCarCommodityBean> sccblist = new ArrayList<ShopCarCommodityBean>();
		for (ShopCarShopBean scsb : list) {
			// Every shop whose `companyId` equals the argument contributes its chosen items.
			if(scsb.companyId.equals(companyId)){
				for (ShopCarCommodityBean sccb : scsb.goods)
					if (sccb.isChoose) {
						sccb.attrValue = sccb.gstandard;
						sccblist.add(sccb);
					}
			}
		}

		return sccblist;
	}

	/**
	 *	获取全部选中的商品店铺集合
	 */
	public List<ShopCarShopBean> getShopList() {
		List<ShopCarShopBean> scsblist = new ArrayList<ShopCarShopBean>();

		for (ShopCarShopBean scsb : list) {
			// Builds a fresh summary bean per shop; the original shop beans are not touched.
			int count = 0;
			double price = 0;
			ShopCarShopBean addScsb = new ShopCarShopBean();
			for (ShopCarCommodityBean sccb : scsb.goods)
				if (sccb.isChoose) {
					// `count` is the number of chosen item entries, not the sum of their
					// quantities. For example, chosen items with quantities 2 and 3 give a count
					// of 2.
					count++;
					price = DoubleUtil.add(price,DoubleUtil.mul(sccb.quantity+"",sccb.goodsprice+""));
				}
			// Shops with no chosen items are left out of the result.
			if (count > 0) {
				addScsb.companyId = scsb.companyId;
				addScsb.companyName = scsb.companyName;
				addScsb.count = count;
				addScsb.price = price;
				scsblist.add(addScsb);
			}
		}

		return scsblist;
	}

	/**
	 *	删除指定购物车id的商品
	 */
	public void deleteSuccess(String ids) {
		// For example, "a,b" removes the items with cart ids "a" and then "b". Afterwards the
		// total and the view are refreshed once.
		String idArray[] = ids.split(",");

		for (String id : idArray) {
			delete(id);
		}
		if (callback != null)
			callback.setPrice(getSelectPrice());
		notifyDataSetChanged();
	}

	/**
	 * Removes every item with this cart id from every shop, then drops shops left with no goods.
	 * Iterators are used so that removal during the walk is allowed.
	 */
	private void delete(String id) {
		for (ShopCarShopBean scsb : list) {
			Iterator<ShopCarCommodityBean> i = scsb.goods.iterator();
			while (i.hasNext()) {
				ShopCarCommodityBean sccb = i.next();
				if (sccb.cartId.equals(id)) {
					i.remove();
				}
			}
		}

		for (Iterator<ShopCarShopBean> i = list.iterator(); i.hasNext();) {
			ShopCarShopBean scsb = i.next();
			if (scsb.goods.size() == 0)
				i.remove();
		}
	}

	/**
	 * Appends without calling `notifyDataSetChanged`, so the caller must refresh the view itself.
	 */
	public void addList(List<ShopCarShopBean> list) {
		this.list.addAll(list);
	}

	public void clearList() {
		this.list.clear();
	}


	/**
	 * 移除列表里的数据
	 */
	public void deleteList(List<ShopCarCommodityBean> sccblist) {
		// Matches items through `contains` and `remove`, that is by `equals` against each shop's
		// goods.
		for (ShopCarShopBean scsb : list) {
			for(ShopCarCommodityBean sccb:sccblist)
				if(scsb.goods.contains(sccb)){
					scsb.goods.remove(sccb);
				}
		}
		Iterator<ShopCarShopBean> it = list.iterator();
		while (it.hasNext()) {
			ShopCarShopBean scsb = it.next();
			if (scsb.goods.size() == 0)
				it.remove();
		}
		// Unlike `deleteSuccess`, this path redraws without pushing a new total to `callback`.
		notifyDataSetChanged();
	}

	class ParentViewHolder {
		private ImageView btn_box;
		private TextView btn_edit;
		private TextView tv_cname;
		private ImageView img_divider;
	}

	class ChildViewHolder {
		private ImageView btn_box;
		private ImageView img_head;
		private RelativeLayout rel_nomal;
		private TextView tv_name;
		private TextView tv_subname;
		private TextView tv_price;
		private TextView tv_count;
		private RelativeLayout rel_edit;
		private ImageView btn_dec_in;
		private ImageView btn_add_in;
		private EditText et_count_in;
		private TextView tv_subname_in;
		private TextView btn_delete;
	}
}
