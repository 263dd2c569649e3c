/*
 * Shows the More tab page: a title bar reading "更多" with both side buttons hidden, and nickname
 * and settings rows, where a tap on the nickname row opens MyselfNickNameFragment.
 */
package com.garsato.travel.shop.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;

public class ShopMoreActivity extends BaseFragmentActivity {

    private RelativeLayout btn_nickname, btn_setting;
    public static final String TAG = "ShopMoreActivity";

    @Override
    public String getMyTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Content视图
        setContentView(R.layout.shop_more_layout);
        ImageButton back_Button = (ImageButton) findViewById(R.id.left_btn);
        back_Button.setVisibility(View.GONE);
        TextView right_View = (TextView) findViewById(R.id.right_btn);
        right_View.setVisibility(View.GONE);
        TextView textView = (TextView) findViewById(R.id.title_text);
        textView.setText("更多");
        btn_nickname = (RelativeLayout) findViewById(R.id.btn_nickname);
        btn_setting = (RelativeLayout) findViewById(R.id.btn_setting);


        btn_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MyselfNickNameFragment is started through an Intent, so it has to be an activity
                // declared in the manifest.
                Intent intent = new Intent(ShopMoreActivity.this, MyselfNickNameFragment.class);
                startActivity(intent);
            }
        });


    }
}
