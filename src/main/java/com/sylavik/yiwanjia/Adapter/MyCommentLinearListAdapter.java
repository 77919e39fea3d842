/*
 * Fills list rows with the current user's orders. Each row's labels and action button depend on
 * both the order status and the user type held in Save_Value_Static.USER_INFO. Rows are recycled
 * through a holder kept in the view's tag. The action buttons of all rows share one listener,
 * mClickListener, and the row position stored as the button's tag tells that listener which order
 * was tapped.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.List;

import com.sylavik.yiwanjia.Bean.MyCommentBean;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;

public class MyCommentLinearListAdapter extends BaseAdapter {
    /**
     * getCount and getItem call this directly, so it must not be null; setData replaces it and
     * notifies the list.
     */
    private List<MyCommentBean> list;
    private LayoutInflater mInflater;
    /**
     * This is read on every getView call, so a listener assigned after rows exist reaches only
     * rows bound afterward.
     */
    public View.OnClickListener mClickListener;

    public MyCommentLinearListAdapter(List<MyCommentBean> list) {
        super();
        this.list = list;

    }


    public void setData(List<MyCommentBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh = null;
        if (convertView == null) {


            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_commentlinear_list_item, parent, false);
            vh = new ViewHolder();

            vh.my_commentlinear_date = (TextView) convertView.findViewById(R.id.my_commentlinear_date);
            vh.my_commentlinear_state = (TextView) convertView.findViewById(R.id.my_commentlinear_state);
            vh.my_commentlinear_name = (TextView) convertView.findViewById(R.id.my_commentlinear_name);
            vh.my_commentlinear_person = (TextView) convertView.findViewById(R.id.my_commentlinear_person);
            vh.my_commentlinear_address = (TextView) convertView.findViewById(R.id.my_commentlinear_address);
            vh.my_commentlinear_phone = (TextView) convertView.findViewById(R.id.my_commentlinear_phone);
            vh.type_txt = (TextView) convertView.findViewById(R.id.type_txt);
            vh.state_btn = (TextView) convertView.findViewById(R.id.state_btn);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // User type "3" gets the user-name heading and any other type gets the service-staff
        // heading; the same check hides the action button in several states below.
        if (Save_Value_Static.USER_INFO.USER_TYPE.equals("3")) {
            vh.type_txt.setText("用户姓名");
        } else {
            vh.type_txt.setText("服务人员");
        }
        vh.my_commentlinear_date.setText(list.get(position).createTime);
        int state = list.get(position).status;
        // The visibility, tag and listener are set again on every bind because rows are recycled.
        // The shared listener reads the tag to find which order was tapped.
        vh.state_btn.setVisibility(View.VISIBLE);
        vh.state_btn.setTag(position);
        vh.state_btn.setOnClickListener(mClickListener);
        // There is no default branch, so for a status not listed here the state label and button
        // text keep whatever the recycled row last showed. Only the visibility, tag and listener
        // reset above apply to them.
        switch (state) {

            // Awaiting acceptance: type 3 hides the button, and other users get a blue
            // cancel-booking button.
            case 10:
                vh.my_commentlinear_state.setText("待接单");
                vh.my_commentlinear_state.setTextColor(0xff467cd4);
                if (Save_Value_Static.USER_INFO.USER_TYPE.equals("3")) {
                    vh.state_btn.setVisibility(View.GONE);
                } else {
                    vh.state_btn.setTextColor(0xff467cd4);
                    vh.state_btn.setBackgroundResource(R.drawable.blue_kuang2);
                    vh.state_btn.setText("取消预约");
                }
                break;
            // In this state and in -1, 50 and 400 the button loses its background and shows grey
            // text, shifted right by leading full-width spaces; it still carries the listener set
            // above.
            case 20:
                vh.my_commentlinear_state.setText("待完成");
                vh.my_commentlinear_state.setTextColor(0xffaeaba5);// 灰
                vh.state_btn.setText("　　　待完成");
                vh.state_btn.setBackground(null);
                vh.state_btn.setTextColor(0xffaeaba5);// 灰
                break;
            // Awaiting payment: the label and button use teal with the pay action. For type 3 the
            // button stays hidden (8 is View.GONE), since the lines after the if change only its
            // text, color and background, not its visibility.
            case 30:
                vh.my_commentlinear_state.setText("待支付");
                vh.my_commentlinear_state.setTextColor(0xff47c7bf);
                if (Save_Value_Static.USER_INFO.USER_TYPE.equals("3")) {
                    vh.state_btn.setVisibility(8);
                } else {
                    vh.state_btn.setTextColor(0xff47c7bf);
                    vh.state_btn.setText("去支付");
                    vh.state_btn.setBackgroundResource(R.drawable.green_kuang2);
                }
                vh.my_commentlinear_state.setText("待支付");
                vh.my_commentlinear_state.setTextColor(0xff47c7bf);
                vh.state_btn.setTextColor(0xff47c7bf);
                vh.state_btn.setText("去支付");
                vh.state_btn.setBackgroundResource(R.drawable.green_kuang2);
                break;
            // Awaiting review: red label; type 3 hides the button, and other users get a red
            // review button.
            case 40:
                vh.my_commentlinear_state.setText("待评价");
                vh.my_commentlinear_state.setTextColor(0xfffc3d39);// 红色
                if (Save_Value_Static.USER_INFO.USER_TYPE.equals("3")) {
                    vh.state_btn.setVisibility(View.GONE);
                } else {
                    vh.state_btn.setTextColor(0xfffc3d39);// 红色
                    vh.state_btn.setText("去评价");
                    vh.state_btn.setBackgroundResource(R.drawable.red_kuang);
                }
                break;
            case -1:
                vh.my_commentlinear_state.setText("已过期");
                vh.my_commentlinear_state.setTextColor(0xffaeaba5);// 灰
                vh.state_btn.setText("　　　已过期");
                vh.state_btn.setBackground(null);
                vh.state_btn.setTextColor(0xffaeaba5);// 灰
                break;
            // Finished: type 3 sees the completed wording and other users see the reviewed
            // wording, both in grey.
            case 50:
                if (Save_Value_Static.USER_INFO.USER_TYPE.equals("3")) {
                    vh.my_commentlinear_state.setText("已完成");
                } else {
                    vh.my_commentlinear_state.setText("已评价");
                }

                vh.my_commentlinear_state.setTextColor(0xffaeaba5);// 灰
                vh.state_btn.setText("　　　已完成");
                vh.state_btn.setBackground(null);
                vh.state_btn.setTextColor(0xffaeaba5);// 灰
                break;

            case 400:
                vh.my_commentlinear_state.setText("已取消");
                vh.my_commentlinear_state.setTextColor(0xffaeaba5);// 灰
                vh.state_btn.setText("　　　已取消");
                vh.state_btn.setBackground(null);
                vh.state_btn.setTextColor(0xffaeaba5);// 灰
                break;
        }
        // These four fields are written for every status, including any that no case above
        // handles.
        vh.my_commentlinear_name.setText(list.get(position).classifyName);
        vh.my_commentlinear_person.setText(list.get(position).workerName);
        vh.my_commentlinear_address.setText(list.get(position).address);
        vh.my_commentlinear_phone.setText(list.get(position).phone);

        return convertView;
    }


    private class ViewHolder {
        private TextView my_commentlinear_date;
        private TextView my_commentlinear_state;
        private TextView my_commentlinear_name;
        private TextView my_commentlinear_person;
        private TextView my_commentlinear_address;
        private TextView my_commentlinear_phone;
        private TextView type_txt;
        private TextView state_btn;
    }
}
