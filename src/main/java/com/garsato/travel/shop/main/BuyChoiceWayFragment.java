/*
 * Lets the user pay for an order passed in the launching intent, choosing among an Alipay
 * checkbox, a bank web page and a VIP score balance, and optionally offsetting the price with the
 * user's points. On start it loads the user's point and VIP balances and the points-to-money rule,
 * unless the order itself is a VIP purchase. The submit click fixes realscore and realmoney in
 * fields. A successful payment later reads those fields in task(), or calls task_vip() for VIP
 * orders. Child fragments for bank payment, recharge and success report back through onFinish,
 * which either reloads balances or finishes with a result code.
 */
package com.garsato.travel.shop.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.base.fragment.OnFinishListener;
import com.garsato.travel.dao.CreateOrderData;
import com.garsato.travel.dao.MyResult;
import com.garsato.travel.dao.SoreRuleResult;
import com.garsato.travel.dao.UserResult;
import com.garsato.travel.utils.CommonDialog;
import com.garsato.travel.utils.PreferenceUtil;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.alipay.sdk.pay.demo.PayCallBack;
import com.alipay.sdk.pay.demo.PayService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import netroid.Listener;
import netroid.NetroidError;

/**
 * Serves as its own click, checkbox and child-fragment listener, so every callback in this screen
 * lands in the handlers below.
 */
public class BuyChoiceWayFragment extends BaseFragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnFinishListener {

	public static final String TAG = "BuyChoiceWayFragment";

	@Override
	public String getMyTag() {
		return TAG;
	}

	private LinearLayout zhifubao_layout, yinhang_layout, vip_layout,
			integral_layout;
	private CheckBox check_zhifubao, check_yinlian, check_vip, check_integral;
	private Button submit_button;
	private TextView pay_price_edittext, pay_real_price_edittext, vip_enablescore_textiew, rule_textview,
			normal_enable_textview,want_socre_textview,money_textview;
	/**
	 * Order from the intent extra named data; its goods price, total score, ids and order number
	 * feed the amounts and requests below.
	 */
	private CreateOrderData data;
	/**
	 * The two balances stay 0.0 until InitUserInfo succeeds. realscore and realmoney are written
	 * by the submit click and only read afterwards by task(), so task must not run before a
	 * submit.
	 */
	private double normal_enable_score = 0.0, vip_enable_score = 0.0, realscore,
			realmoney;
	/**
	 * True when the order buys VIP score; it hides the points row, skips the balance requests, and
	 * makes a successful payment call task_vip() instead of task().
	 */
	private boolean isviporder = false;
	/**
	 * Money per point; stays 0.01 unless InitScoreRul gets a non-zero consume value and replaces
	 * it with 1/consume.
	 */
	private double scoreRule=0.01;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_choice_way_layout);
		data = (CreateOrderData) getIntent().getSerializableExtra("data");
		isviporder = getIntent().getBooleanExtra("isviporder", false);
		initview();
		if (!isviporder) {
			InitUserInfo();
			InitScoreRul();
		} else {
			integral_layout.setVisibility(View.GONE);
		}
	}

	private void initview() {

		ImageButton back_Button = ((ImageButton) findViewById(R.id.left_btn));
		back_Button.setVisibility(View.VISIBLE);
		back_Button.setOnClickListener(this);

		((TextView) findViewById(R.id.right_btn)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_text)).setText("支付订单 ");

		vip_layout = (LinearLayout) findViewById(R.id.vip_layout);
		vip_layout.setOnClickListener(this);

		zhifubao_layout = (LinearLayout) findViewById(R.id.zhifubao_layout);
		zhifubao_layout.setOnClickListener(this);

		yinhang_layout = (LinearLayout) findViewById(R.id.yinhang_layout);
		yinhang_layout.setOnClickListener(this);

		pay_price_edittext = (TextView) findViewById(R.id.pay_price_edittext);

		pay_real_price_edittext = (TextView) findViewById(R.id.pay_real_price_edittext);
		rule_textview = (TextView) findViewById(R.id.rule_textview);
		check_zhifubao = (CheckBox) findViewById(R.id.check_zhifubao);
		check_zhifubao.setOnCheckedChangeListener(this);

		check_yinlian = (CheckBox) findViewById(R.id.check_yinlian);
		check_yinlian.setOnCheckedChangeListener(this);

		check_vip = (CheckBox) findViewById(R.id.check_vip);
		check_vip.setOnCheckedChangeListener(this);
		vip_enablescore_textiew = (TextView) findViewById(R.id.vip_enablescore_textiew);
		submit_button = (Button) findViewById(R.id.submit_button);
		submit_button.setOnClickListener(this);

		integral_layout = (LinearLayout) findViewById(R.id.integral_layout);

		normal_enable_textview = (TextView) findViewById(R.id.enable_textview);
		want_socre_textview=(TextView) findViewById(R.id.want_socre_textview);
		check_integral = (CheckBox) findViewById(R.id.check_integral);
		// The points offset is all or nothing: checking always deducts the money for the order's
		// whole total score, and unchecking restores the full goods price.
		check_integral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					double scoremoney=ScoreToMoney(data.getTotalscore());
					// BigDecimal rounds to cents half-up, e.g. price 120.0 with 500 points at 0.01
					// gives 115.0, and 99.9 minus 3.333 shows 96.57.
					double realmoney = BigDecimal.valueOf(data.getGoodsTotalPrice()-scoremoney).setScale(2, RoundingMode.HALF_UP).doubleValue();
					pay_real_price_edittext.setText("￥"+String.valueOf(realmoney));
				} else {
					pay_real_price_edittext.setText("￥"+data.getGoodsTotalPrice());
				}
			}

		});

		// 积分不足或抵扣金额超过订单总价时拦截勾选
		check_integral.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				// Allowed only when the balance is positive and at least the order's total score,
				// and the offset does not exceed the price. For example, 2000 points at 0.01 is
				// 20, so a 15 order is refused.
				if (!(normal_enable_score <= 0)
						&& !(normal_enable_score < data.getTotalscore())) {

					double scoremoney=ScoreToMoney(data.getTotalscore());
					double realmoney = data.getGoodsTotalPrice()-scoremoney;

					if (realmoney < 0) {
						ToastUtil.showToast(BuyChoiceWayFragment.this,
								"使用积分不可大于订单总价");
						flag = true;
					}
				} else {
					ToastUtil.showToast(BuyChoiceWayFragment.this, "积分不足");
					flag = true;
				}
				// Returning true consumes the touch, so the CheckBox never toggles and the price
				// listener above never fires.
				return flag;
			}
		});
		money_textview=(TextView) findViewById(R.id.money_textview);
		// Both price fields start at the full goods price; only the points checkbox changes the
		// second one.
		pay_price_edittext.setText("￥"+data.getGoodsTotalPrice());
		pay_real_price_edittext.setText("￥"+data.getGoodsTotalPrice());
		want_socre_textview.setText(String.valueOf(data.getTotalscore()));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a check acts. Checking any one method unchecks the other two. Those unchecks
		// re-enter this method with isChecked false and do nothing, so there is no recursion.
		// Unchecking alone can leave no method selected.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.check_zhifubao:
				check_yinlian.setChecked(!check_zhifubao.isChecked());
				check_vip.setChecked(!check_zhifubao.isChecked() ? true : false);
				break;
			case R.id.check_yinlian:
				check_zhifubao.setChecked(!check_yinlian.isChecked());
				check_vip.setChecked(!check_yinlian.isChecked() ? true : false);
				break;
			case R.id.check_vip:
				check_yinlian.setChecked(!check_vip.isChecked());
				check_zhifubao.setChecked(!check_vip.isChecked() ? true : false);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// Result 10 marks leaving without paying. onBackPressed uses the same code, and
			// onFinish and task_vip use 11, 12 and 13 for their outcomes.
			setResult(10);
			finish();
			break;
		case R.id.vip_layout:
			// Tapping a row toggles its checkbox, so tapping the selected row clears it.
			check_vip.setChecked(!check_vip.isChecked() ? true : false);
			break;
		case R.id.zhifubao_layout:
			check_zhifubao.setChecked(!check_zhifubao.isChecked() ? true : false);
			break;
		case R.id.yinhang_layout:
			check_yinlian.setChecked(!check_yinlian.isChecked() ? true : false);
			break;
		case R.id.submit_button:
			double score_money = 0.0;
			// Reset on each submit so an earlier attempt's points do not carry into task() when
			// the points box is now unchecked.
			realscore = 0;
			if (check_integral.isChecked()) {
				realscore = data.getTotalscore();
				score_money = ScoreToMoney(realscore);
			}
			 // Amount actually charged, e.g. 120.0 minus 5.0 in points gives 115.0. It is stored
			 // in the field because task() sends it after the asynchronous payment returns.
			 realmoney = BigDecimal.valueOf(data.getGoodsTotalPrice() - score_money).setScale(2, RoundingMode.HALF_UP).doubleValue();
			// Methods are tried in this order. With none checked, submit computes the amount but
			// starts no payment.
			if (check_zhifubao.isChecked()) {
				PayService service = new PayService(this);
				// The amount is sent as text from the double, e.g. "115.0". Only a successful
				// callback records the order, through task() or task_vip().
				service.startAlipayService(data.getOrderNumber(), data.getOrderNumber(),
						realmoney + "", new PayCallBack() {

							@Override
							public void payResult(Boolean isPay) {
								if (isPay) {
									if (!isviporder) {
										task();
									} else {
										task_vip();
									}

								}
							}
						});
			}

			else if (check_yinlian.isChecked()) {
				BuyWebViewFragment buyWebViewFragment = new BuyWebViewFragment();
				Bundle bundle = new Bundle();
				
				bundle.putString("orderNumber", data.getOrderNumber());
				// The web page receives both the full goods price and the amount after points. Its
				// outcome returns through onFinish, which reads the result flag.
				bundle.putDouble("amount", data.getGoodsTotalPrice());
				bundle.putDouble("extAmount", realmoney);
				buyWebViewFragment.setArguments(bundle);
				buyWebViewFragment.setOnFinishListener(this);
				addFragment(R.id.root_layout, buyWebViewFragment,
						BuyChoiceWayFragment.TAG, "BuyWebViewFragment");
			}

			else if (check_vip.isChecked()) {

				// The VIP path proceeds only when the VIP balance covers the charged amount.
				// Otherwise it offers a recharge instead.
				if (vip_enable_score >= realmoney) {
					CommonDialog dialog = CommonDialog.createDialog(this,
							R.layout.buy_choice_way_vip_layout);

					final EditText password_EditText = (EditText) dialog
							.getViewById(R.id.password_EditText);
					Button cancle_button = (Button) dialog
							.getViewById(R.id.cancle_button);
					Button submit_button = (Button) dialog
							.getViewById(R.id.submit_button);

					submit_button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The entered text is trimmed and compared with the password stored in
							// preferences. An empty stored value always shows the wrong-password
							// toast.
							String password = PreferenceUtil
									.getInstance(BuyChoiceWayFragment.this)
									.getString("password", "");
							if (!TextUtils.isEmpty(password)) {
								if (password_EditText.getText().toString().trim().equals(password)) {
									// The keyboard is hidden before the dialog goes away, then the
									// payment is recorded with vipScore set to realmoney, because
									// check_vip is checked.
									close_key();
									dialog.cancel();
									task();
								} else {
									ToastUtil.showToast(BuyChoiceWayFragment.this, "密码错误");
								}
							} else {
								ToastUtil.showToast(BuyChoiceWayFragment.this, "密码错误");
							}
						}
					});
					cancle_button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					dialog.show();
				} else {
					showDialog();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取用户信息
	 */
	private void InitUserInfo() {
		// Loads the current user's VIP flag, point balance and VIP balance; it runs at start for
		// normal orders and again after a recharge.
		String url = "http://203.0.113.10:8080/lvyou/mobile/uDetail.htm?userId="
				+ Utils.getUser().getId();
		GsonRequest<UserResult> gsonRequest = new GsonRequest<UserResult>(url,
				UserResult.class, new Listener<UserResult>() {

					@Override
					public void onSuccess(UserResult response, boolean isCache) {
						DismissLoadDialog();
						try {
							if (response != null) {
								if (response.getCode() == 0) {
									// The VIP row is shown only when the vip value is exactly 1.
									if (response.getData().getVip() == 1) {
										vip_layout.setVisibility(View.VISIBLE);
									} else {
										vip_layout.setVisibility(View.GONE);
									}
									normal_enable_score = response.getData()
											.getScore();
									vip_enable_score = response.getData()
											.getVipScore().getValue();
									integral_layout.setVisibility(View.VISIBLE);
									normal_enable_textview.setText(String
											.valueOf(normal_enable_score));
									vip_enablescore_textiew
											.setText(String
													.valueOf(vip_enable_score));
								} else {
									integral_layout.setVisibility(View.GONE);
									vip_layout.setVisibility(View.GONE);
									ToastUtil
											.showToast(
													BuyChoiceWayFragment.this,
													"获取信息失败，可重新进入付款页面");
								}
							}
						} catch (Exception e) {
							normal_enable_textview.setText("0");
							integral_layout.setVisibility(View.GONE);
							vip_layout.setVisibility(View.GONE);
							ToastUtil.showToast(BuyChoiceWayFragment.this, "获取用户信息失败");
						}

					}

					@Override
					public void onError(NetroidError error, boolean isCache) {
						DismissLoadDialog();
						normal_enable_textview.setText("0");
						integral_layout.setVisibility(View.GONE);
						vip_layout.setVisibility(View.GONE);
						ToastUtil.showToast(BuyChoiceWayFragment.this,
								VolleyErrorHelper.getMessage(error,
										BuyChoiceWayFragment.this));

						// A failed request leaves both balances at their previous values, which
						// are 0.0 on first load, and hides the rows.
						super.onError(error, isCache);
					}

					@Override
					public void onCancel() {
						super.onCancel();
					}

					@Override
					public void onNetworking(boolean isCache) {
						// The loading dialog shown here is dismissed in both onSuccess and
						// onError.
						ShowLoadDialog("正在获取，请稍后...");
						super.onNetworking(isCache);
					}
				});
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest,
				BuyChoiceWayFragment.TAG);
	}

	/**
	 * 获取积分规则
	 */
	private void InitScoreRul() {
		String url = "http://203.0.113.10:8080/lvyou/mobile/scoreRule.htm";
		GsonRequest<SoreRuleResult> gsonRequest = new GsonRequest<SoreRuleResult>(
				url, SoreRuleResult.class, new Listener<SoreRuleResult>() {

					@Override
					public void onSuccess(SoreRuleResult response, boolean isCache) {
						if (response != null) {
							if (response.getCode() == 0) {
								if (response.getData()!=null) {
									// A consume of 0 is skipped, which avoids dividing by zero and
									// keeps the previous rule.
									if(response.getData().getConsume()!=0)
									{
										double sonsume = 1.0 * response
												.getData().getConsume();
										NumberFormat ddf1 = NumberFormat
												.getNumberInstance(Locale.US);
										ddf1.setMaximumFractionDigits(2);
										// For example, consume 100 gives 0.01 per point, and
										// consume 3 gives 0.333…, shown as 0.33 with the US-locale
										// two-digit formatter.
										scoreRule = 1.0 / sonsume;
										rule_textview.setText("提示:  1积分折合人民币="+ddf1.format(scoreRule)+"元");
									}
								}
							}
						}

					}

					@Override
					public void onError(NetroidError error, boolean isCache) {
						super.onError(error, isCache);
					}

					@Override
					public void onCancel() {
						super.onCancel();
					}

					@Override
					public void onNetworking(boolean isCache) {
						super.onNetworking(isCache);
					}
				});
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest,
				BuyChoiceWayFragment.TAG);
	}

	/**
	 * 提交订单支付信息
	 */
	private void task() {
		// Records a paid normal order from the fields set at submit. The sub-order id is sent only
		// when the order's id is non-zero.
		int orderID = data.getId();
		int tourOrderId = data.getTourOrderId();
		int userId = Utils.getUser().getId();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");
		params.put("orderId", tourOrderId + "");
		if (orderID != 0) {
			params.put("subOrderId", orderID + "");
		}

		params.put("status", "0");
		// realscore is 0 unless the points box was checked at submit.
		params.put("score", String.valueOf(realscore));
		// The charged amount goes under vipScore for VIP balance payments, and under extPrice for
		// Alipay or bank payments, with the other set to 0.
		if(check_vip.isChecked())
		{
			params.put("vipScore", String.valueOf(realmoney));
			params.put("extPrice","0");
		}
		else
		{
			params.put("vipScore","0");
			params.put("extPrice",String.valueOf(realmoney));
		}
		params.put("outOrderNumber", "");
		GsonRequest<MyResult> req = new GsonRequest<MyResult>(
				"http://203.0.113.10:8080/lvyou/mobile/pay.htm", MyResult.class,
				new Listener<MyResult>() {

					@Override
					public void onNetworking(boolean isCache) {
						ShowLoadDialog("正在支付，请稍后...");
						super.onNetworking(isCache);
					}
					
					@Override
					public void onSuccess(MyResult response, boolean isCache) {
						DismissLoadDialog();
						// On success the result fragment is stacked. Its finish returns to
						// onFinish, where backhome or orderlist decides the result code.
						if (response.getCode() == 0) {
							BuySuccessFragment successFragment = new BuySuccessFragment();
							Bundle bundle = new Bundle();
							bundle.putBoolean("issuccess", true);
							successFragment.setArguments(bundle);
							successFragment
									.setOnFinishListener(BuyChoiceWayFragment.this);
							addFragment(R.id.root_layout, successFragment,
									BuyChoiceWayFragment.TAG,
									"BuySuccessFragment");
						} else {
							ToastUtil.showToast(BuyChoiceWayFragment.this,
									response.getMsg());
						}
					}

					@Override
					public void onUsedCache() {
						super.onUsedCache();
					}

					@Override
					public void onError(NetroidError error, boolean isCache) {
						DismissLoadDialog();
						ToastUtil.showToast(BuyChoiceWayFragment.this,
								VolleyErrorHelper.getMessage(error,
										BuyChoiceWayFragment.this));
						super.onError(error, isCache);
					}

					@Override
					public void onCancel() {
						super.onCancel();
					}
				}, params);
		req.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(req, TAG);
	}

	/**
	 * Confirms a paid VIP-score purchase by order number, then finishes with result 13 on success.
	 */
	private void task_vip() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(Utils.getUser().getId()));
		params.put("status", "0");
		params.put("orderNumber", String.valueOf(data.getOrderNumber()));

		GsonRequest<MyResult> req = new GsonRequest<MyResult>(
				"http://203.0.113.10:8080/lvyou/mobile/buyVipScore.htm", MyResult.class,
				new Listener<MyResult>() {

					@Override
					public void onNetworking(boolean isCache) {
						ShowLoadDialog("正在支付，请稍后...");
						super.onNetworking(isCache);
					}

					@Override
					public void onSuccess(MyResult response, boolean isCache) {
						DismissLoadDialog();
						if (response.getCode() == 0) {
							ToastUtil.showToast(BuyChoiceWayFragment.this,
									"充值成功");
							setResult(13);
							finish();
						} else {
							ToastUtil.showToast(BuyChoiceWayFragment.this,
									response.getMsg());
						}
					}

					@Override
					public void onUsedCache() {
						super.onUsedCache();
					}

					@Override
					public void onError(NetroidError error, boolean isCache) {
						DismissLoadDialog();
						ToastUtil.showToast(BuyChoiceWayFragment.this,
								VolleyErrorHelper.getMessage(error,
										BuyChoiceWayFragment.this));
						super.onError(error, isCache);
					}

					@Override
					public void onCancel() {
						super.onCancel();
					}
				}, params);
		req.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(req, TAG);
	}

	@Override
	public void onFinish(String flag, Bundle data) {
		// Inside this method, data is the returned Bundle, not the order field. Posting to a
		// Handler defers the balance reload until after the current callback returns.
		if (flag.equals("MyVipRechargeFragment")) {

			new Handler().post(new Runnable() {
				@Override
				public void run() {
					InitUserInfo();
				}
			});

		} else {
			// A bank web payment that reports success is recorded the same way as an Alipay one;
			// otherwise a payment-failed toast appears.
			if (flag.equals("BuyWebViewFragment")) {
				if (data.getBoolean("result")) {
					if (isviporder) task_vip(); else task();
				} else {
					ToastUtil.showToast(this, "付款失败");
				}
			}
			// These flags are checked for every flag except the recharge one. If both are true, 11
			// is set first and then overwritten by 12.
			boolean isbackhome = data.getBoolean("backhome", false);

			if (isbackhome) {
				setResult(11);
				finish();
			}

			boolean orderlist = data.getBoolean("orderlist", false);
			if (orderlist) {
				setResult(12);
				finish();
			}

		}

	}

	@Override
	public void onBackPressed() {
		setResult(10);
		super.onBackPressed();
	}

	/**
	 * Shown when the VIP balance is short. Choosing recharge stacks the recharge fragment, whose
	 * finish reloads the balances through onFinish.
	 */
	private void showDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("vip积分余额不足，是否充值");
		builder.setTitle("提示");
		builder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				VipRechargeFragment vipRechargeFragment = new VipRechargeFragment();
				vipRechargeFragment.setOnFinishListener(BuyChoiceWayFragment.this);
				addFragment(R.id.root_layout, vipRechargeFragment,
						BuyChoiceWayFragment.TAG, "MyVipRechargeFragment");
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.create().show();
	}

	/**
	 * 根据积分计算所需金额
	 */
	private double ScoreToMoney(double score)
	{
		// Linear conversion, e.g. 500 points at 0.01 gives 5.0.
		return  scoreRule*score;
	}
}
