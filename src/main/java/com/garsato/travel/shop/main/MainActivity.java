/*
 * Drives the shop home screen, which has a pull-to-refresh scroll view, a banner pager, four entry
 * buttons and a role button whose label and target come from the logged-in user's tour user type.
 * task fetches banner data, stores it in the shared data list and hands it to the pager. Tapping a
 * banner turns the selected entry into a GoodData for DetailActivity. Each onResume schedules the
 * Umeng update check and asks the server for a newer version. A positive answer leads through
 * updateAppDialog and downloadNewApp to a signer check, and installApp runs only if that check
 * passes.
 */
package com.garsato.travel.shop.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.base.fragment.control.BusinessFragmentManager;
import com.garsato.travel.base.fragment.control.ShopfragmentManager;
import com.garsato.travel.dao.BannerData;
import com.garsato.travel.dao.BannerResult;
import com.garsato.travel.dao.CheckUpdateResult;
import com.garsato.travel.dao.GoodData;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.garsato.travel.widget.HomeHeadViewPager;
import com.garsato.travel.widget.MyHeadViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.update.UmengUpdateAgent;

import android.content.pm.Signature;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import netroid.Listener;
import netroid.NetroidError;

/**
 * Registers itself with the ShopfragmentManager singleton in onCreate and queues both the banner
 * and version requests in VolleyManager under TAG.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener,
        MyHeadViewPager.OnSingleTouchListener {
    /**
     * Returned by getMyTag and used as the queue tag for every request this activity sends.
     */
    public static final String TAG = "com.garsato.travel.shop.main";

    @Override
    public String getMyTag() {
        return TAG;
    }

    private TextView btn_lead;
    private PullToRefreshScrollView scrollView;
    /**
     * Read once in onCreate; onClick branches on this same cached value, so the button label and
     * the activity it opens stay consistent until the activity is recreated.
     */
    private int usertype;

    // --------------head--------------
    private HomeHeadViewPager HomeHeadViewPager;
    /**
     * Shared between task's success callback and onSingleTouch; it is cleared and refilled in
     * place, so positions in this list line up with the pager items built from it.
     */
    private ArrayList<BannerData> data = new ArrayList<BannerData>();

    // -------------四个按钮---------------
    private ImageButton home1_button;
    private ImageButton home2_button;
    private ImageButton home3_button;
    private ImageButton home4_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel_main_layout);
        ShopfragmentManager.getInstance().setFragmentActivity(this);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // Only pull-down is enabled, which is why onPullUpToRefresh below is empty.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        btn_lead = (TextView) findViewById(R.id.btn_lead);
        btn_lead.setOnClickListener(this);
        HomeHeadViewPager = (HomeHeadViewPager) findViewById(R.id.head_viewpager);
        HomeHeadViewPager.setListener(this);

        // ---------------四个按钮--------------
        home1_button = (ImageButton) findViewById(R.id.home1_button);
        home1_button.setOnClickListener(this);
        home2_button = (ImageButton) findViewById(R.id.home2_button);
        home2_button.setOnClickListener(this);
        home3_button = (ImageButton) findViewById(R.id.home3_button);
        home3_button.setOnClickListener(this);
        home4_button = (ImageButton) findViewById(R.id.home4_button);
        home4_button.setOnClickListener(this);

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down passes state 2, for which onSuccess only ends the refresh indicator;
                // the banner list is rewritten only when state is 0.
                task(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
        // Type 1 hides the button; types 2 to 7 show it with a role label; any other value shows
        // it with whatever text the layout gives it.
        usertype = Utils.getUser().getTourUserType();
        if (usertype != 1) {

            btn_lead.setVisibility(View.VISIBLE);

            if (usertype == 2) {
                btn_lead.setText("我是领队");
            } else if (usertype == 3) {
                btn_lead.setText("我是领队经理");
            } else if (usertype == 4) {
                btn_lead.setText("我是导游");
            } else if (usertype == 5) {
                btn_lead.setText("我是导游经理");
            } else if (usertype == 6) {
                btn_lead.setText("我是商家");
            } else if (usertype == 7) {
                btn_lead.setText("我是司机");
            }
        } else {
            btn_lead.setVisibility(View.GONE);
        }
        // The initial load uses state 0, so the first successful response fills the banner pager.
        task(0);
    }

    /*
     * head的点击事件----------------------
     */
    @Override
    public void onSingleTouch(int currentItem) {
        // currentItem is used directly as an index into data, which matches when the pager was
        // loaded from this same list. The local GoodData shadows the field, and only the goods
        // name and goods id are copied into it.
        if (data != null && data.size() > 0) {
            Intent intent = new Intent(this, DetailActivity.class);
            BannerData bannerData = data.get(currentItem);

            GoodData data = new GoodData();
            data.setGoodsName(bannerData.getGoodsName());
            data.setId(bannerData.getGoodsId());
            intent.putExtra("data",data);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        /* 友盟更新 */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UmengUpdateAgent.update(MainActivity.this);
            }
        }, 5000);

        /* 自己的更新 */
        checkAppVersionByServer(getCurVersionCode());

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.btn_lead:
            // Types 2 to 5 share one destination, 6 opens the business screen and 7 the driver
            // screen. Type 1 never reaches this branch because its button is hidden.
            if (usertype == 2 || usertype == 3 || usertype == 4 || usertype == 5) {
                // 打开游友圈
                Intent intent_lead = new Intent(this, com.garsato.travel.juyouren.MainActivity.class);
                startActivity(intent_lead);

            } else if (usertype == 6) {
                /* 变更标识符 */
                BusinessFragmentManager.getInstance().setIsentryBuess(true);
                // 商家页面
                Intent intent = new Intent(this, com.garsato.travel.business.MainActivity.class);
                startActivity(intent);
            } else if (usertype == 7) {
                // 司机
                Intent intent = new Intent(this, com.garsato.travel.driver.MainActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.home1_button:
            ToastUtil.showToast(this, "还没有开放哦");
            break;
        case R.id.home2_button:
            Intent intent = new Intent(this, ShopMainActivity.class);
            startActivity(intent);
            break;
        case R.id.home3_button:
            Intent myself_intent = new Intent(this, MySelfFragmentActivity.class);
            startActivity(myself_intent);
            break;
        case R.id.home4_button:
            Intent specialintent = new Intent(this, SpecialFeedActivity.class);
            startActivity(specialintent);
            break;
        }
    }

    // 请求首页banner数据
    private void task(final int state) {
        GsonRequest<BannerResult> gsonRequest = new GsonRequest<BannerResult>(
                "http://203.0.113.10:8080/lvyou/mobile/banner.htm", BannerResult.class,
                new Listener<BannerResult>() {
                    @Override
                    public void onNetworking(boolean ishavecache) {
                        super.onNetworking(ishavecache);
                        if (state == 0) {
                        }

                    }

                    @Override
                    public void onSuccess(BannerResult response, boolean iscache) {
                        // The refresh indicator is completed on both success and error, so the
                        // pull-to-refresh view never stays in its refreshing state.
                        scrollView.onRefreshComplete();
                        // With code 0 and state 0 the banner list is replaced. A non-zero code
                        // shows the server's message and, for state 0, still loads the returned
                        // data when the response came from cache.
                        if (response.getCode() == 0) {
                            if (state == 0) {
                                data.clear();
                                data.addAll(response.getData());
                                HomeHeadViewPager.Loading(data);
                            }
                        } else {
                            ToastUtil.showToast(MainActivity.this, response.getMsg());
                            if (state == 0) {
                                if (iscache) {
                                    data.clear();
                                    data.addAll(response.getData());
                                    HomeHeadViewPager.Loading(data);
                                }

                            }

                        }

                    }

                    @Override
                    public void onUsedCache() {
                        super.onUsedCache();
                    }

                    @Override
                    public void onError(NetroidError error, boolean iscache) {
                        // The error text comes from VolleyErrorHelper and is shown for both the
                        // initial load and a refresh.
                        scrollView.onRefreshComplete();

                        ToastUtil.showToast(MainActivity.this, VolleyErrorHelper.getMessage(error, MainActivity.this));
                        super.onError(error, iscache);
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }
                });
        gsonRequest.setForceUpdate(true);
        VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
    }

    /**
     * 获取当前版本的VersionCode
     * 
     * @return
     */
    private int getCurVersionCode() {
        // Stays 0 when the package lookup fails, and that 0 is then sent to the server as the
        // current version.
        int lVersionCode = 0;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            lVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return lVersionCode;
    }

    /**
     * 从服务器查询App最新版本
     * 
     * @param curVersionCode
     */
    private void checkAppVersionByServer(int curVersionCode) {
        // 网络请求
        String BODY_JSON_KEY_VERSION = "version";
        // The only parameter is the current version code under the key "version"; the server's
        // reply alone decides whether the update dialog appears.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(BODY_JSON_KEY_VERSION, String.valueOf(curVersionCode)); // 版本号
        GsonRequest<CheckUpdateResult> gsonRequest = new GsonRequest<CheckUpdateResult>(
                "http://203.0.113.10:8080/lvyou/api/order/version/get.htm",
                CheckUpdateResult.class, new Listener<CheckUpdateResult>() {
                    @Override
                    public void onNetworking(boolean ishavecache) {
                        super.onNetworking(ishavecache);
                    }

                    @Override
                    public void onSuccess(CheckUpdateResult response, boolean iscache) {
                        // Code 0001 with a non-null data field shows the dialog. data is passed on as
                        // the download URL.
                        if (response.code.equals("0001") && response.data != null) {
                            updateAppDialog(response.data);
                        }
                    }

                    @Override
                    public void onUsedCache() {
                        super.onUsedCache();
                    }

                    @Override
                    public void onError(NetroidError error, boolean iscache) {
                        DismissLoadDialog();
                        ToastUtil.showToast(MainActivity.this, VolleyErrorHelper.getMessage(error, MainActivity.this));
                        super.onError(error, iscache);
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }
                }, params);
        gsonRequest.setForceUpdate(true);
        VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
    }

    /**
     * 更新提示对话框
     * 
     * @param appUrl
     */
    private void updateAppDialog(final String appUrl) {
        // The negative button does nothing beyond letting the dialog close; only the positive
        // button starts a download.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("有新的版本，是否更新？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadNewApp(appUrl);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();

    }

    /**
     * 下载最新apk文件
     * 
     * @param appUrl
     */
    private void downloadNewApp(String appUrl) {
        HttpUtils http = new HttpUtils();
        // The target folder sits under the external storage root returned by getInnerSDCardPath.
        String sdScard = getInnerSDCardPath() + "/aiyougou/android";
        // Worked example: a URL ending in "/files/shop.v2.apk" gives the last segment
        // "shop.v2.apk", its text before the first dot is "shop", and the result is
        // "shop_123456.apk" when the clock reads 123456. A URL without "/" uses the whole string
        // as the segment.
        String[] appurl = appUrl.split("/");
        String appName = appurl[appurl.length - 1];
        long time = System.currentTimeMillis();
        appName = appName.split("\\.")[0] + "_" + time + ".apk";
        File file = new File(sdScard);
        // Creates the folder tree on first use, so the download target path has an existing
        // parent.
        if (!file.exists()) {
            file.mkdirs();
        }
        final String appPath = file.getPath() + "/" + appName;
        Log.i("mainactivity", this.getInnerSDCardPath());
        http.download(appUrl, appPath, true, true, new RequestCallBack<File>() {
            private long count = 0;

            @Override
            public void onStart() {
                // The dialog opened here is dismissed in both onSuccess and onFailure.
                showDownloadDialog("因为我们努力，所以不断提高。");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                count += current;
                // The percentage multiplies before dividing in long arithmetic, so 512 of 2048
                // bytes gives 51200 / 2048 = 25.
                setProgressValue((int) (current * 100 / total));
                Log.i("mainactivity", "下载数据：" + total + "/" + count);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                DismissLoadDialog();
                // The downloaded file (renamed from its headers, if they name it) is deleted and
                // never installed unless it passes the signer check.
                if (!isSignedLikeThisApp(responseInfo.result.getPath())) {
                    responseInfo.result.delete();
                    ToastUtil.showToast(MainActivity.this, "下载失败");
                    return;
                }
                installApp(responseInfo.result.getPath());
                ToastUtil.showToast(MainActivity.this, "下载成功");
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                DismissLoadDialog();
                ToastUtil.showToast(MainActivity.this, "下载失败");
            }

        });
    }

    /**
     * Returns true only when the archive at path parses, carries at least one signature, declares
     * this app's own package name, and its signature set equals the installed app's. Any missing
     * piece or a failed lookup gives false.
     */
    private boolean isSignedLikeThisApp(String path) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Comparing HashSets ignores order and duplicate entries, so the two signer lists must
            // contain exactly the same distinct signatures.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApp(String path) {
        // Hands the file URI to whichever activity handles the APK MIME type, normally the system
        // package installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /** Gets the system SD card directory */
    public String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A back press with an empty fragment back stack goes to the inherited doubleClick
            // handler. Otherwise, or for other keys, the default handling applies.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                return doubleClick.onKeyDown(keyCode, event);

            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
