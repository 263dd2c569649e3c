/*
 * Lets the user pick one of six registration roles before registering. Each row maps to an
 * internal selection value from 2 to 7, and restView keeps at most one check mark visible. On
 * submit, getUserType turns the selection into the server's usertype, which is handed to
 * RegisterFirstStepFragment with isforget_password false.
 */
package com.garsato.travel.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.utils.ToastUtil;

public class RegisterChoiceFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG="RegisterChoiceFragment";
	private Button sumbit_Button;
	private TextView register_button_01;
	private ImageView register_check_01;
	private TextView register_button_02;
	private ImageView register_check_02;
	private TextView register_button_03;
	private ImageView register_check_03;
	private TextView register_button_04;
	private ImageView register_check_04;
	private TextView register_button_05;
	private ImageView register_check_05;
	private TextView register_button_06;
	private ImageView register_check_06;
	/**current check regiter type*/
	private int current_check=-1;
	@Override
	public String getMyTag() {
		return TAG;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.register_choice_layout, container, false);
		initview(view);
		return view;
	}
	
	/**
	   * Function use for init view
	   * @param view
	   */
	
	private void initview(View view)
	{
		ImageButton back_Button=(ImageButton) view.findViewById(R.id.left_btn);
		back_Button.setOnClickListener(this);
		TextView right_View=(TextView) view.findViewById(R.id.right_btn);
		// The right header button is hidden because this screen has no secondary action.
		right_View.setVisibility(View.GONE);
		TextView title_View=(TextView) view.findViewById(R.id.title_text);
		title_View.setText("聚游人");
		
		register_button_01=(TextView) view.findViewById(R.id.register_button_01);
		register_button_02=(TextView) view.findViewById(R.id.register_button_02);
		register_button_03=(TextView) view.findViewById(R.id.register_button_03);
		register_button_04=(TextView) view.findViewById(R.id.register_button_04);
		register_button_05=(TextView) view.findViewById(R.id.register_button_05);
		register_button_06=(TextView) view.findViewById(R.id.register_button_06);
		
		register_check_01=(ImageView) view.findViewById(R.id.register_check_01);
		register_check_02=(ImageView) view.findViewById(R.id.register_check_02);
		register_check_03=(ImageView) view.findViewById(R.id.register_check_03);
		register_check_04=(ImageView) view.findViewById(R.id.register_check_04);
		register_check_05=(ImageView) view.findViewById(R.id.register_check_05);
		register_check_06=(ImageView) view.findViewById(R.id.register_check_06);
		
		sumbit_Button=(Button) view.findViewById(R.id.submit_button);
		sumbit_Button.setOnClickListener(this);
		
		register_button_01.setOnClickListener(this);
		register_button_02.setOnClickListener(this);
		register_button_03.setOnClickListener(this);
		register_button_04.setOnClickListener(this);
		register_button_05.setOnClickListener(this);
		register_button_06.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			backFragment();
			break;
		// Row n passes n+1 to restView. For example, register_button_03 stores 4, which
		// getUserType later turns into usertype 2.
		case R.id.register_button_01:
			restView(2);
			break;
		case R.id.register_button_02:
			restView(3);
			break;
		case R.id.register_button_03:
			restView(4);
			break;
		case R.id.register_button_04:
			restView(5);
			break;
		case R.id.register_button_05:
			restView(6);
			break;
		case R.id.register_button_06:
			restView(7);
			break;
		case R.id.submit_button:
			// Blocks submit until a row is chosen, so getUserType never reaches its default of 0
			// from here.
			if(current_check!=-1)
			{
				RegisterFirstStepFragment registerFirstStepFragment=new RegisterFirstStepFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("usertype", getUserType());
				bundle.putBoolean("isforget_password", false);
				registerFirstStepFragment.setArguments(bundle);
				addFragment(R.id.root_layout, registerFirstStepFragment, TAG, RegisterFirstStepFragment.TAG);
			}else
			{
				ToastUtil.showToast(getActivity(), "请选择要注册的身份");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * First hides the check of the previous selection, then shows the new one, then records it.
	 * Tapping the chosen row again hides and re-shows its check, so it stays selected. From -1,
	 * nothing is hidden.
	 */
	private void restView(int select)
	{
		switch (current_check) {
		case 2:
			register_check_01.setVisibility(View.GONE);
			break;
		case 3:
			register_check_02.setVisibility(View.GONE);
			break;
		case 4:
			register_check_03.setVisibility(View.GONE);
			break;
		case 5:
			register_check_04.setVisibility(View.GONE);
			break;
		case 6:
			register_check_05.setVisibility(View.GONE);
			break;
		case 7:
			register_check_06.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		switch (select) {
		case 2:
			register_check_01.setVisibility(View.VISIBLE);
			break;
		case 3:
			register_check_02.setVisibility(View.VISIBLE);
			break;
		case 4:
			register_check_03.setVisibility(View.VISIBLE);
			break;
		case 5:
			register_check_04.setVisibility(View.VISIBLE);
			break;
		case 6:
			register_check_05.setVisibility(View.VISIBLE);
			break;
		case 7:
			register_check_06.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		current_check=select;
	}

	/**
	 * Function use for set register user type
	 */
	private int getUserType(){
		int usertype=0;
		switch (current_check) {
		case 2:
			usertype=4;
			break;
		case 3:
			usertype=5;
			break;
		case 4:
			usertype=2;
			break;
		case 5:
			usertype=3;
			break;
		case 6:
			usertype=6;
			break;
		case 7:
			usertype=7;
			break;
		default:
			break;
		}
		return usertype;
	}
}
