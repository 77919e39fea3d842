package com.sylavik.yiwanjia.View.wheel;

/** 车轮的适配器接口 */
public interface WheelAdapter {

	 /** 返回适配器中的项目数
	 * 
	 * @return 项目的数量 */
	 public int getItemsCount();

	/** 返回一个包含内容文本。
	 * 
	 * @param index
	 *            内容的索引
	 * @return 项目的文字描述 */
	public String getItem(int index);

	/** 返回项目的最大长度。
	 * 
	 * @return 项目最大长度的最大值 */
	public int getMaximumLength();
}
