package com.sylavik.yiwanjia.View.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/** 车轮的适配器接口 */
public interface WheelViewAdapter
{
    /**
     * 返回适配器中的项目数
     * 
     * @return 项目的数量
     */
    int getItemsCount();

    /**
     * 返回指定位置项目的视图。
     * 
     * @param index
     *            the item index
     * @param convertView
     *            可复用的旧视图
     * @param parent
     *            parent the item's parent
     * @return 项目的视图
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Returns view for minimum value
     * 
     * @param convertView
     *            项目的最后的视图
     * @param parent
     *            项目的父
     * @return the empty item'
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     * 
     * @param observer
     *            the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * 
     * @param observer
     *            the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Sets the current item.
     * 
     * @param index
     *            the item index
     */
    void setCurrentItem(int index);
}
