/*
 * Shows balance records in a list, one row per record with a title, a time and an amount. setData
 * stores the list, and getCount reports its size, which is zero until a list is set. getView
 * builds a row or reuses one, then fills it from the record at that position, choosing the title
 * from the record's money type code.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.List;

import com.sylavik.yiwanjia.Bean.ListBalanceRecordBean;

public class Money_residue_listview_Adapter extends BaseAdapter {

    /**
     * setData only swaps this reference and does not notify observers, so the rows on screen
     * change only when the list view next refreshes.
     */
    private List<ListBalanceRecordBean> dataList;

    /**
     * 给适配器填充数据
     *
     * @param data 数据集
     */
    public void setData(List<ListBalanceRecordBean> data) {
        dataList = data;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView会对Item视图缓存优化
        HoldView holdview;
        // A new row is inflated and its text views are looked up once; the holder stored as the
        // view's tag lets recycled rows skip findViewById.
        if (convertView == null) {

            // 实例化布局
            holdview = new HoldView();
            convertView = View.inflate(parent.getContext(), R.layout.money_residue_listview_adapter, null);
            holdview.money_tittle = (TextView) convertView.findViewById(R.id.money_tittle);
            holdview.money_time = (TextView) convertView.findViewById(R.id.money_time);
            holdview.money = (TextView) convertView.findViewById(R.id.money);
            holdview.money2 = (TextView) convertView.findViewById(R.id.money2);
            convertView.setTag(holdview);

        } else {
            holdview = (HoldView) convertView.getTag();
        }
        ListBalanceRecordBean data = dataList.get(position);
        // The type code picks the title: 10 gives the top-up label, 30 gives the online payment
        // label, and any other value gives an empty title, so a recycled row never keeps an
        // earlier record's label.
        int moneyTittleId = data.getMoneyType();

        if (moneyTittleId == 10) {
            holdview.money_tittle.setText("充值");
        } else if (moneyTittleId == 30) {
            holdview.money_tittle.setText("在线支付");
        } else {
            holdview.money_tittle.setText("");
        }
        holdview.money_time.setText(data.getAddTime());
        holdview.money.setText(data.getAmount());

        return convertView;
    }

    class HoldView {
        TextView money_tittle;
        TextView money_time;
        TextView money;
        TextView money2;
    }
}
