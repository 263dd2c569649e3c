/*
 * Base activity for fragment screens that owns one ProgressDialog, used either as a spinner load
 * dialog or as a horizontal download dialog with a range of 0 to 100. Dismissing the dialog in any
 * of these modes calls cancelPendingRequests with a null tag. The activity also swaps fragments
 * into a container with a back-stack entry, hides the keyboard and returns the last fragment in
 * its manager. onDestroy cancels the requests under getMyTag, then closes the dialog before
 * teardown.
 */
package com.garsato.travel.base.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garsato.travel.volley.VolleyManager;

/**
 * Activity的基类，提供加载对话框和Fragment管理
 *
 */
public abstract class BaseFragmentActivity extends MyFragmentActivity implements OnTabActivityResultListener{
	public ProgressDialog pd ; 
	/**
	 * Built with this activity during field initialisation, before onCreate has run.
	 */
	public DoubleClickExitHelper doubleClick=new DoubleClickExitHelper(this);// 双击退出辅助类

	/**
	 * 显示加载对话框，关闭时取消所有请求
	 * @param message
	 */
	public void ShowLoadDialog(String message){
		if(pd==null){
			pd=new ProgressDialog(this);
		}
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				VolleyManager.getInstance().cancelPendingRequests(null);
			}
		});
		// Cancelable is not set here, so a reused dialog keeps the setting from an earlier call,
		// while a new one has ProgressDialog's default.
		pd.setMessage(message);
		pd.show();
		
	}
	
	public void ShowLoadDialog(String message,boolean cancancle){
		if(pd==null){
			pd=new ProgressDialog(this);
		}
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				VolleyManager.getInstance().cancelPendingRequests(null);
			}
		});
		pd.setCancelable(cancancle);
		pd.setMessage(message);
		pd.show();
		
	}
	public void showDownloadDialog(String message){
		if(pd==null){
			pd=new ProgressDialog(this);
		}
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				VolleyManager.getInstance().cancelPendingRequests(null);
				// The style is fixed once a dialog is shown, so the next load dialog gets a new one.
				pd = null;
			}
		});
		pd.setCancelable(true);
		// A back press or an outside touch dismisses it, which runs the listener above and cancels
		// pending requests.
		pd.setCanceledOnTouchOutside(true);
		pd.setMessage(message);
		// Progress is a percentage, so setProgressValue(50) fills half the bar.
		pd.setMax(100);
		pd.show();
	}
	public void setProgressValue(int count){
		// Skipped when no dialog exists, so updates after a download dialog's dismissal, which
		// nulls pd, are dropped.
		if(pd!=null){
		pd.setProgress(count);
		}
	}
	
	public void DismissLoadDialog(){
		// Acts only on a dialog that is showing; a load dialog is kept for reuse.
		if(pd!=null&&pd.isShowing()){
			pd.dismiss();
			pd.cancel();
		}
		
		
	}
	
	/**
	 * FragmentTab中的回调
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	/**
	 * 关闭键盘事件
	 */
	public void close_key(){
		View view=getWindow().peekDecorView();
		if(view!=null){
			InputMethodManager inputmanger=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		
	}
	
	/**
	 * 添加Fragment
	 * @param id
	 * @param fragment
	 * @param process_flag
	 * @param fragment_flag
	 */
	public void addFragment(int id,Fragment fragment,String process_flag,String fragment_flag){
		FragmentManager fragmentManager=getSupportFragmentManager();
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		// Uses the same process-fragment tag scheme as BaseFragment.addFragment, but on this
		// activity's support manager.
		String flag=process_flag+"-"+fragment_flag; 
		fragmentTransaction.replace(id, fragment, flag);
		fragmentTransaction.addToBackStack(flag);
		fragmentTransaction.commitAllowingStateLoss();
		fragmentManager.executePendingTransactions();
	}

	/**
	 *获取栈顶Fragment
	 */
	public Fragment getFragmentTop(){
		FragmentManager fragmentManager=getSupportFragmentManager();
		Fragment fragment=null;
		// Returns null when getFragments is null or empty; otherwise the last element of that list
		// is treated as the top fragment.
		if(fragmentManager.getFragments()!=null&&fragmentManager.getFragments().size()>0){
			fragment=fragmentManager.getFragments().get(fragmentManager.getFragments().size()-1);
		}
	    return fragment;	
	}
	@Override
	protected void onDestroy() {
		// Cancels this activity's requests by its tag and closes its dialog before teardown.
		VolleyManager.getInstance().cancelPendingRequests(getMyTag());
		DismissLoadDialog();
		super.onDestroy();
	}



}
