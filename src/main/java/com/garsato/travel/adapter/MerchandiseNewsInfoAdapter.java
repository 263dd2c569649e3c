/*
 * Binds MerchandiseNewsInfo items to rows showing order number, order time, goods name, quantity,
 * and the receiver's name and phone. LvCustomerOrderAdapter creates one of these for each order
 * row and hands it that order's list. getView inflates a row and looks up its six TextViews only
 * once, caches them in a ViewHolder stored as the view's tag, and on reuse only resets the text.
 */
package com.garsato.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.entity.MerchandiseNewsInfo;

import java.util.List;

public class MerchandiseNewsInfoAdapter extends BaseAdapter {
    private Context mContext;
    private List<MerchandiseNewsInfo> merchandiseNewsInfos;
    /**
     * Refers to the holder of the row bound last, so it is only valid during a single getView
     * call.
     */
    private ViewHolder holder;

    public MerchandiseNewsInfoAdapter(Context context, List<MerchandiseNewsInfo> merchandiseNewsInfos) {
        this.mContext = context;
        this.merchandiseNewsInfos = merchandiseNewsInfos;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, because size is called on it
        // directly.
        return merchandiseNewsInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return merchandiseNewsInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its holder in its tag, so the lookups below run only for
        // newly inflated rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_merchandise_news_nslv,null,false);
            holder =new ViewHolder();
           holder.tvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
            holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
            holder.tvGoodsNum = (TextView) convertView.findViewById(R.id.tv_goodsnum);
            holder.tvReceiverPerson = (TextView) convertView.findViewById(R.id.tv_receiver_person);
            holder.tvReceiverPersonPhone = (TextView) convertView.findViewById(R.id.tv_receiver_person_phone);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        //注意此行代码是在merchandiseNewsInfos.size()>0刷新到界面的
        if (merchandiseNewsInfos.size() > 0) {
            MerchandiseNewsInfo merchandiseNewsInfo = merchandiseNewsInfos.get(position);
            holder.tvOrderNumber.setText(merchandiseNewsInfo.orderNumber);
            holder.tvOrderTime.setText(merchandiseNewsInfo.orderTime);
            holder.tvGoodsName.setText(merchandiseNewsInfo.goodsName);
            // The quantity gets an X prefix, so a goodsNum of 3 is shown as X3.
            holder.tvGoodsNum.setText("X"+merchandiseNewsInfo.goodsNum);
            holder.tvReceiverPerson.setText(merchandiseNewsInfo.receiverPerson);
            holder.tvReceiverPersonPhone.setText(merchandiseNewsInfo.receiverPersonPhone);
        }
        return convertView;
    }


    class ViewHolder{
        TextView tvOrderNumber;
        TextView tvOrderTime;
        TextView tvGoodsName;
        TextView tvGoodsNum;
        TextView tvReceiverPerson;
        TextView tvReceiverPersonPhone;
    }
}
