/*
 * Shows one message. The MessageData passed in the fragment arguments fills the name, date and
 * content views. A readMsg request then reports the user id and message id, and a code 0 reply
 * overwrites the views with the server's copy. The back button leaves through backFragment.
 */
package com.garsato.travel.shop.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.dao.MessageData;
import com.garsato.travel.dao.MessageDetailResult;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyManager;

import java.util.HashMap;

import netroid.Listener;
import netroid.NetroidError;

public class MessageDetailFragment extends BaseFragment implements View.OnClickListener {
public static final String TAG = "MessageDetailFragment";
    
    @Override
    public String getMyTag() {
        return TAG;
    }
    

    private TextView name_textview;
    private TextView time_textview;
    /**
     * Set in onCreate, which runs before onCreateView, so initview can read it; the arguments must
     * carry a MessageData under the key "data".
     */
    private MessageData data;
    private TextView message_textview;
    
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_detail_layout, container, false);
        initview(view);
        return view;
    }
    
    
    
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was created without arguments, getArguments returns null and this line
        // throws.
        data = (MessageData) getArguments().getSerializable("data");
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            backFragment();
            break;
        }
        
    }
    
    
    private void initview(View view) {
        ImageButton back_Button = (ImageButton) view.findViewById(R.id.left_btn);
        // The shared title bar is configured to show only the back button, with the right button
        // hidden.
        back_Button.setVisibility(View.VISIBLE);
        back_Button.setOnClickListener(this);
        TextView right_Button = (TextView) view.findViewById(R.id.right_btn);
        right_Button.setVisibility(View.GONE);
        TextView title_Textview = ((TextView) view.findViewById(R.id.title_text));
        title_Textview.setText("消息详情 ");
        name_textview = (TextView) view.findViewById(R.id.name_textview);
        time_textview = (TextView) view.findViewById(R.id.time_textview);
        message_textview = (TextView) view.findViewById(R.id.message_textview);
        name_textview.setText(data.getCreateName());
        time_textview.setText(data.getCreateDate());
        message_textview.setText(data.getContent());
        
        
        // Runs after the local values are on screen, so the views are filled from the arguments
        // while the request is in flight.
        readMessage();
    }
    
    
    // 标记消息已读并刷新详情
    private void readMessage() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Both ids are sent as decimal strings: the logged-in user's id and the id of the message
        // being shown.
        params.put("userId", String.valueOf(Utils.getUser().getId()));
        params.put("msgId", String.valueOf(data.getId()));
        GsonRequest<MessageDetailResult> gsonRequest = new GsonRequest<MessageDetailResult>(
                "http://203.0.113.10:8080/lvyou/mobile/readMsg.htm",
                MessageDetailResult.class, new Listener<MessageDetailResult>() {

                    @Override
                    public void onSuccess(MessageDetailResult response, boolean iscache) {
                        // A null response or a non-zero code leaves the values from the arguments
                        // in place. Errors only reach the base Listener, so the user sees no
                        // message.
                        if (response != null && response.getCode() == 0) {
                            name_textview.setText(response.getData().getCreateName());
                            time_textview.setText(response.getData().getCreateDate());
                            message_textview.setText(response.getData().getContent());
                        }
                    }

                    @Override
                    public void onError(NetroidError error, boolean iscache) {
                        super.onError(error, iscache);
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }

                    @Override
                    public void onNetworking(boolean ishavecache) {
                        super.onNetworking(ishavecache);
                    }
                }, params);
        gsonRequest.setForceUpdate(true);
        VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
    }
    
    
}
