/*
 * Binds a list of CustomerOrderInfo to rows, each showing a receiver address and a nested list of
 * that order's merchandise entries. getView inflates a row only when no recycled view is offered
 * and keeps its views in a ViewHolder stored as the view's tag. Each bind gives the nested list a
 * new MerchandiseNewsInfoAdapter built from that order's merchandiseNewsInfos.
 */
package com.garsato.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.entity.CustomerOrderInfo;
import com.garsato.travel.widget.NoScrollListView;

import java.util.List;

public class LvCustomerOrderAdapter extends BaseAdapter {
    private Context mContext;
    private List<CustomerOrderInfo> customerOrderInfos;
    /**
     * Holds whichever row holder was bound last, so it is only meaningful inside a single getView
     * call.
     */
    private ViewHolder holder;

    public LvCustomerOrderAdapter(Context context, List<CustomerOrderInfo> customerOrderInfos) {
        this.mContext = context;
        this.customerOrderInfos = customerOrderInfos;
    }

    @Override
    public int getCount() {
        return customerOrderInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return customerOrderInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated with a null parent, so the row root's layout_ attributes have no parent to
            // apply them.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_customer_order_lv,null,false);
            holder =new ViewHolder();
            holder.tvReceiverAddress = (TextView) convertView.findViewById(R.id.tv_receiver_address);
            holder.nsllMerchandiseNews = (NoScrollListView) convertView.findViewById(R.id.nsll_merchandise_news);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        //注意此行代码是在customerOrderInfos.size()>0刷新到界面的
        if (customerOrderInfos.size() > 0) {
            CustomerOrderInfo customerOrderInfo = customerOrderInfos.get(position);
            holder.tvReceiverAddress.setText(customerOrderInfo.receiverAddress);
            // A new inner adapter is built on every bind, so a recycled row rebound to another
            // order shows that order's items rather than the previous ones.
            MerchandiseNewsInfoAdapter adapter = new MerchandiseNewsInfoAdapter(mContext, customerOrderInfo.merchandiseNewsInfos);
            holder.nsllMerchandiseNews.setAdapter(adapter);
        }
        return convertView;
    }


    class ViewHolder{
        TextView tvReceiverAddress;
        NoScrollListView nsllMerchandiseNews;

    }
}
