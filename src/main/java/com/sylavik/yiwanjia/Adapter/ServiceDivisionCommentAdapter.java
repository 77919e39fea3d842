/*
 * Feeds a list view with review rows: each row shows an avatar fetched from a URL, the user id,
 * the creation time, the review text and up to five star images chosen by the score. Rows are read
 * by position from one list that the caller supplies through the constructor or setData, and that
 * list stays shared with the caller. getView inflates a row only when no recycled view is given
 * and keeps its child views in a ViewHolder in the row's tag, so each bind only looks up the bean
 * and sets values.
 */
package com.sylavik.yiwanjia.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import java.util.List;

import com.sylavik.yiwanjia.Bean.ServiceDivisionCommentBean;
import com.sylavik.yiwanjia.Widget.MyImageView;

/*
 * 功能：评论列表
 */
public class ServiceDivisionCommentAdapter extends BaseAdapter {

    /**
     * Backing rows for the comment list; getCount reads it without a null check, so it must never
     * be null.
     */
    private List<ServiceDivisionCommentBean> list;

    /**
     * Keeps the caller's list itself, so later changes to that list show after the next
     * notifyDataSetChanged.
     */
    public ServiceDivisionCommentAdapter(List<ServiceDivisionCommentBean> list) {
        this.list = list;
    }

    /**
     * Swaps in a new list and redraws at once.
     */
    public void setData(List<ServiceDivisionCommentBean> list) {
        // The old list is dropped, so later edits to it no longer reach the adapter; edits to the
        // new one show after the next notifyDataSetChanged.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows, so getView is not asked for any position.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Hands back the bean itself; a position outside 0 to size minus 1 makes List.get throw.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up child views only for a new row; recycled rows reuse the ViewHolder
        // kept in the tag.
        if (convertView == null) {
            // Passing parent with false lets the layout's own size rules apply while leaving the
            // list view to attach the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.service_division_comment_list, parent, false);
            holder = new ViewHolder();
            holder.user_pic = (MyImageView) convertView.findViewById(R.id.user_pic);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.user_date = (TextView) convertView.findViewById(R.id.user_date);
            holder.user_comment = (TextView) convertView.findViewById(R.id.user_comment);
            holder.user_start1 = (ImageView) convertView.findViewById(R.id.user_start1);
            holder.user_start2 = (ImageView) convertView.findViewById(R.id.user_start2);
            holder.user_start3 = (ImageView) convertView.findViewById(R.id.user_start3);
            holder.user_start4 = (ImageView) convertView.findViewById(R.id.user_start4);
            holder.user_start5 = (ImageView) convertView.findViewById(R.id.user_start5);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each value is read fresh from the bean at this position on every bind, so a recycled row
        // never keeps text from the row it showed before.
        holder.user_pic.setImageUrl(list.get(position).avatar,true);
        holder.user_name.setText(list.get(position).userId);
        holder.user_date.setText(list.get(position).createTime);
        holder.user_comment.setText(list.get(position).content);

        // A score of n from 1 to 5 makes stars 1 to n visible and hides the rest; any other score
        // leaves every star as it already is.
        switch (list.get(position).score) {
            case 1:
                holder.user_start1.setVisibility(View.VISIBLE);
                // INVISIBLE, not GONE, keeps each hidden star's space, so the lit stars stay in
                // the same place whatever the score.
                holder.user_start2.setVisibility(View.INVISIBLE);
                holder.user_start3.setVisibility(View.INVISIBLE);
                holder.user_start4.setVisibility(View.INVISIBLE);
                holder.user_start5.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.user_start1.setVisibility(View.VISIBLE);
                holder.user_start2.setVisibility(View.VISIBLE);
                holder.user_start3.setVisibility(View.INVISIBLE);
                holder.user_start4.setVisibility(View.INVISIBLE);
                holder.user_start5.setVisibility(View.INVISIBLE);
                break;
            // For example, a score of 3 lights stars 1, 2 and 3 and hides 4 and 5.
            case 3:
                holder.user_start1.setVisibility(View.VISIBLE);
                holder.user_start2.setVisibility(View.VISIBLE);
                holder.user_start3.setVisibility(View.VISIBLE);
                holder.user_start4.setVisibility(View.INVISIBLE);
                holder.user_start5.setVisibility(View.INVISIBLE);
                break;
            case 4:
                holder.user_start1.setVisibility(View.VISIBLE);
                holder.user_start2.setVisibility(View.VISIBLE);
                holder.user_start3.setVisibility(View.VISIBLE);
                holder.user_start4.setVisibility(View.VISIBLE);
                holder.user_start5.setVisibility(View.INVISIBLE);
                break;
            case 5:
                holder.user_start1.setVisibility(View.VISIBLE);
                holder.user_start2.setVisibility(View.VISIBLE);
                holder.user_start3.setVisibility(View.VISIBLE);
                holder.user_start4.setVisibility(View.VISIBLE);
                holder.user_start5.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The same row view, now bound, goes back to the list, which may hand it in again as
        // convertView for another position.
        return convertView;
    }

    /**
     * One per inflated row, stored in its tag; the fields are set once when the row is made and
     * reused on each later bind.
     */
    private class ViewHolder {
        private MyImageView user_pic;
        private TextView user_name;
        private TextView user_date;
        private TextView user_comment;
        private ImageView user_start1;
        private ImageView user_start2;
        private ImageView user_start3;
        private ImageView user_start4;
        private ImageView user_start5;
    }
}
