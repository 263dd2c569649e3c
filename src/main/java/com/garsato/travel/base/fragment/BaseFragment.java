/*
 * Supplies shared behaviour for the app's support fragments: a spinner load dialog, keyboard
 * hiding, back-stack navigation, and a finish callback to an optional OnFinishListener. onCreate
 * caches the application context and, the first time any subclass is created, the screen size in
 * static fields shared by all fragments. Dismissing the load dialog calls cancelPendingRequests
 * with a null tag. onDestroy passes the subclass's getMyTag to cancelPendingRequests before
 * teardown.
 */
package com.garsato.travel.base.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.garsato.travel.volley.VolleyManager;

public abstract class BaseFragment extends MyFragment {
		protected Context mContext;
		protected OnFinishListener mFinishListener;
		/**
		 * Shared by every fragment; 0 means not measured yet, and the first onCreate fills both
		 * from the default display.
		 */
		public  static int deviceWidth=0;
		public  static int deviceHeight=0;
		/**
		 * One dialog per fragment, created lazily and reused by both ShowLoadDialog overloads.
		 */
		public ProgressDialog pd ; 
		public  View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

			return super.onCreateView(inflater, container, savedInstanceState);
		}
		
		@Override
		public void onResume() {
			// Subclasses must return a view from onCreateView, since getView is dereferenced here;
			// a clickable root consumes touches so taps on empty areas do not reach views behind
			// this fragment.
			getView().setClickable(true);
			super.onResume();
			
	}
		
	/**
	 * Returns false, meaning the key is not handled, unless a subclass overrides it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//do nothing
		return false;
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity().getApplicationContext();
		// Because the fields are static and filled only while still 0, a later rotation or display
		// change leaves the first measured values in place.
		if(deviceWidth==0){
		deviceWidth= getActivity().getWindowManager().getDefaultDisplay().getWidth();
		deviceHeight= getActivity().getWindowManager().getDefaultDisplay().getHeight();
		}
	}
	
	
	
    @Override
    public void onDestroy() {
    // Requests queued under this fragment's getMyTag are cancelled before super.onDestroy runs.
    VolleyManager.getInstance().cancelPendingRequests(getMyTag());
    super.onDestroy();
    }
    
    
    /**
	 * 设置事件监听器
	 * @param l
	 */
	public void setOnFinishListener(OnFinishListener l) {
		mFinishListener = l;
	}
	
	/**
	 * 回调事件监听器
	 * @param tag
	 * @param data
	 */
	protected void callOnFinish(String tag, Bundle data) {
		// The listener is optional, and with none set the tag and data are dropped.
		if (mFinishListener != null) {
			mFinishListener.onFinish(tag, data);
		}
	}
	
      /**
       * 显示加载对话框，关闭时取消所有请求
       * @param message
       */
    public void ShowLoadDialog(String message){
    	if(pd==null){
    		pd=new ProgressDialog(getActivity());
    	}
    	pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	pd.setCancelable(false);
		// setOnDismissListener replaces any earlier listener, so repeated calls do not stack
		// cancellations.
		pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				VolleyManager.getInstance().cancelPendingRequests(null);
			}
		});
    	pd.setMessage(message);
    	pd.show();
    
    }
    
    public void ShowLoadDialog(String message,boolean cancle){
    	if(pd==null){
    		pd=new ProgressDialog(getActivity());
    	}
    	pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	pd.setCancelable(false);
		pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				VolleyManager.getInstance().cancelPendingRequests(null);
			}
		});
    	pd.setMessage(message);
    	// Applied after setCancelable(false), so the cancle argument decides whether the user can
    	// cancel the dialog.
    	pd.setCancelable(cancle);
    	pd.show();
    
    }
    
    
    public void DismissLoadDialog(){
    	// Guarded by the null and isShowing checks, so calling this with no dialog or a hidden one
    	// does nothing.
    	if(pd!=null&&pd.isShowing()){
    		pd.dismiss();
    		pd.cancel();
    	}
    
    
    }
    
	/**
	 * tab中的返回
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	/**
	 * 关闭键盘事件
	 */
	public void close_key(){
		View view=getActivity().getWindow().peekDecorView();
		if(view!=null){
			InputMethodManager inputmanger=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		
	}
	
	/**
	 * 添加Fragment
	 * @param id
	 * @param fragment 要添加的fragment
	 * @param process_flag
	 * @param fragment_flag
	 */
	public void addFragment(int id, Fragment fragment, String process_flag,
			String fragment_flag) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Joins both flags with a hyphen, so process_main and fragment_contact_fragment give
		// process_main-fragment_contact_fragment, used as both the fragment tag and the back-stack
		// entry name.
		String flag = process_flag + "-" + fragment_flag;
		fragmentTransaction.replace(id, fragment, flag);
		// 在Fragment事务上调用 addToBackStack() 并传送一个可选择的独一无二的字符串名字。这个名字并不是必须的，
		// 除非你计划利用 FragmentManager.BackStackEntry API 回滚作为高级操作。
		// 把一个Fragment托管的事务
		// 添加到back stack上。这允许用户按返回按钮撤消事务，回退到之前的Fragment。
		fragmentTransaction.addToBackStack(flag);
		// commitAllowingStateLoss avoids the exception thrown after state is saved, at the risk of
		// losing the transaction on restore; executePendingTransactions then applies it at once so
		// the fragment exists when addFragment returns.
		fragmentTransaction.commitAllowingStateLoss();
		fragmentManager.executePendingTransactions();
	}

	/**
	 * 返回
	 */
	public void backFragment() {
		FragmentManager fragmentManager = getFragmentManager();
		// Pops one entry synchronously, and the boolean result of the pop is ignored.
		fragmentManager.popBackStackImmediate();
	}

	/**
	 * 返回到该activity的主fragment
	 * @param activity
	 */
	public void backAllFragment(FragmentActivity activity) {
		// A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry of the given
		// activity's manager, leaving only fragments added without addToBackStack.
		activity.getSupportFragmentManager().popBackStackImmediate(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	
	

}
