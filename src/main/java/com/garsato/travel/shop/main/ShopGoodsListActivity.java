/*
 * Shows a pull-to-refresh list of goods that loads page by page from a remote service and opens a
 * detail screen for the tapped row. The intent extra id picks the request: -1 and -3 ask for a
 * browse list for the current user, -2 asks for a second list keyed by user id, and any other
 * value runs a goods search filtered by category and city. Every load goes through task(state),
 * whose callbacks write into the shared data list, the page counter and the loading state of
 * refreshListViewLayout. Category tabs and a returned city both set a filter field and then
 * restart from page 1 with task(0). Results from the detail screen come back under request code 10
 * and may close this screen or open the order list.
 */
package com.garsato.travel.shop.main;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.base.fragment.control.TabRecentFragmentManager;
import com.garsato.travel.dao.GoodData;
import com.garsato.travel.dao.GoodDataResult;
import com.garsato.travel.utils.ACache;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.ImageLoaderManager;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.garsato.travel.widget.RefreshListViewLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import netroid.Listener;
import netroid.NetroidError;

/**
 * Implements popItemSelect so the category tab row inside refreshListViewLayout can report a
 * chosen category through ItemSelect.
 */
public class ShopGoodsListActivity extends BaseFragmentActivity implements OnClickListener, RefreshListViewLayout.popItemSelect {
    public static final String TAG = "ShopGoodsListActivity";

    @Override
    public String getMyTag() {
        return TAG;
    }

    private LayoutInflater mInflater;
    /**
     * Wraps the pull-to-refresh list and provides the first-load and empty states, the retry text,
     * the city label and the category tab row.
     */
    private RefreshListViewLayout refreshListViewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves id at 0, which falls into the search branch of task with
        // firstCateId 0.
        id = getIntent().getIntExtra("id", 0);
        title = getIntent().getStringExtra("name");
        boolean need_tab = getIntent().getBooleanExtra("need_tab", false);
        // An empty or missing cached city is replaced by the default marker string, which task
        // later sends as an empty city parameter.
        city = TextUtils.isEmpty(ACache.get(this).getAsString("city")) ? "不限" : ACache.get(this).getAsString("city");
        mInflater = LayoutInflater.from(this);

        setContentView(R.layout.common_listview_layout);
        ImageButton back_Button = (ImageButton) findViewById(R.id.left_btn);
        back_Button.setOnClickListener(this);
        TextView right_View = (TextView) findViewById(R.id.right_btn);
        right_View.setVisibility(View.GONE);
        TextView title_View = (TextView) findViewById(R.id.title_text);
        refreshListViewLayout = (RefreshListViewLayout) findViewById(R.id.listviewlayout);
        // All three negative modes hide the tab row; mode -1 also registers with
        // TabRecentFragmentManager and hides the back button, because it runs inside a host
        // activity that ItemListener reaches through getParent().
        if (id == -1) {
            TabRecentFragmentManager.getInstance().setFragmentActivity(this);
            title_View.setText("最近浏览");
            back_Button.setVisibility(View.GONE);
            refreshListViewLayout.setpopviewLayoutVisible(View.GONE);
        } else if (id == -2) {
            title_View.setText("我的关注");
            refreshListViewLayout.setpopviewLayoutVisible(View.GONE);
        } else if (id == -3) {
            title_View.setText("最近浏览");
            refreshListViewLayout.setpopviewLayoutVisible(View.GONE);
        } else {
            title_View.setText(title);
        }
        // need_tab decides whether the tab row is wired up at all; when it is false the row is
        // hidden even for a positive category id.
        if (need_tab) {
            refreshListViewLayout.setpopItemSelect(this);
        } else {
            refreshListViewLayout.setpopviewLayoutVisible(View.GONE);
        }
        // 获得PullToRefreshListView对象
        PullToRefreshListView mPullRefreshListView = refreshListViewLayout.getListView();
        // The retry text restarts the first load, which resets page to 1 and clears the rows.
        refreshListViewLayout.getAgain_textView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                task(0);
            }
        });
        // 获得ListView对象
        ListView listview = mPullRefreshListView.getRefreshableView();
        // 为ListView设置刷新事件监听器

        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down goes back to page 1 and uses state 2, whose success handler replaces
                // the whole list.
                page = 1;
                task(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page number is raised before the request is sent; the callbacks lower it
                // again on an error or an empty page, so the counter always points at the last
                // page that loaded.
                page++;
                task(5);
            }
        });
        // The adapter must exist before the first task call, because every callback calls
        // adapter.notifyDataSetChanged().
        adapter = new MyAdapter();

        // 设置ListView的适配器
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new ItemListener());
        if (need_tab) {
            // Categories for the tab row are fetched only when that row is shown.
            refreshListViewLayout.getTypes(id);
        }
        task(0);
    }

    /**
     * The only backing list of the adapter; states 0 and 2 replace its contents and state 5
     * appends to it.
     */
    private ArrayList<GoodData> data = new ArrayList<GoodData>();
    private ArrayList<GoodData> data_more = new ArrayList<GoodData>();
    private int id = 0;
    /**
     * Second-level category from the tab row; it stays 0 until a tab is chosen.
     */
    private int child_id = 0;
    private String title;
    private MyAdapter adapter;
    /**
     * One-based page number, sent as curPage.
     */
    private int page = 1;
    private String city;
    private boolean isRequirement = false;

    /**
     * state 0 is a first load or a reload after a filter change and resets page to 1; state 2 is
     * pull-down refresh; state 5 loads the next page. The anonymous listener captures state, so
     * each response is handled according to the request that produced it.
     */
    private void task(final int state) {
        if (state == 0) page = 1;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("curPage", String.valueOf(page));
        String url;
        // The category ids of the search branch go into the query string, while curPage, userId
        // and city go into params.
        if (id == -1 || id == -3) {
            url = "http://203.0.113.10:8080/lvyou/mobile/browseList.htm";
            params.put("userId", String.valueOf(Utils.getUser().getId()));
            params.put("goodsCateId", "");
            params.put("pid", "");
        } else if (id == -2) {
            url = "http://203.0.113.10:8080/lvyou/mobile/favouriteList.htm";
            params.put("userId", String.valueOf(Utils.getUser().getId()));
        } else {
            url = "http://203.0.113.10:8080/lvyou/mobile/searchGoods.htm?secondCateId=" + child_id + "&firstCateId=" + id;
            params.put("city", city.equals("不限") ? "" : city);
        }
        GsonRequest<GoodDataResult> gsonRequest = new GsonRequest<GoodDataResult>(url, GoodDataResult.class, new Listener<GoodDataResult>() {

            @Override
            public void onNetworking(boolean ishavecache) {
                // For a first load the rows are cleared at once; First_loading is called when no
                // cached copy exists and UnFirst_loading when one does.
                if (state == 0) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                    if (!ishavecache) {
                        refreshListViewLayout.First_loading();
                    } else {
                        refreshListViewLayout.UnFirst_loading();
                    }
                }
                super.onNetworking(ishavecache);
            }

            @Override
            public void onSuccess(GoodDataResult response, boolean iscache) {
                // A response code of 0 means success; any other code shows the server message
                // instead.
                if (response.getCode() == 0) {
                    if (state == 0) {
                        // A cached result for a first load only refills the rows and leaves the
                        // loading state as it is; a network result ends the first load and shows
                        // the failed state when it has no rows.
                        if (iscache) {
                            data.clear();
                            data.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            refreshListViewLayout.First_loaded_Success();
                            data.clear();
                            data.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                            if (data.size() == 0) {
                                refreshListViewLayout.First_loaded_Failed();
                            }
                        }
                    }

                    // The refresh result replaces all rows, so stale rows from later pages are
                    // dropped and page stays at 1.
                    if (state == 2) {
                        refreshListViewLayout.UnFirst_loaded_done();
                        data.clear();
                        data.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                        if (data.size() == 0) {
                            refreshListViewLayout.First_loaded_Failed();
                        }
                    }
                    if (state == 5) {
                        refreshListViewLayout.UnFirst_loaded_done();
                        // An empty next page only raises a toast and steps the page back; the list
                        // keeps the rows it already has.
                        if (response.getData().size() == 0) {
                            ToastUtil.showToast(ShopGoodsListActivity.this, R.string.loadmoreNull);
                            page--;
                        }
                        // Appending an empty page changes nothing, but the failed state still
                        // appears if the list was already empty.
                        data.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                        if (data.size() == 0) {
                            refreshListViewLayout.First_loaded_Failed();
                        }
                    }
                } else {
                    ToastUtil.showToast(ShopGoodsListActivity.this, response.getMsg());
                    if (state == 0) {
                        // When a first load fails on a cached response, the failed state is shown
                        // directly; when it fails on a network response, loading ends and the
                        // failed state appears only if no rows are left.
                        if (iscache) {
                            refreshListViewLayout.First_loaded_Failed();
                        } else {
                            refreshListViewLayout.UnFirst_loaded_done();
                            if (data.size() == 0) {
                                refreshListViewLayout.First_loaded_Failed();
                            }
                        }
                    }

                    if (state == 2 || state == 5) {
                        refreshListViewLayout.UnFirst_loaded_done();
                    }
                    // Undoes the increment made on pull-up: when loading page 3 fails, page goes
                    // back to 2, and the next pull-up asks for page 3 again.
                    if (state == 5) {
                        page--;
                    }
                }
            }

            @Override
            public void onUsedCache() {
                super.onUsedCache();
            }

            @Override
            public void onError(NetroidError error, boolean iscache) {
                // Any transport error ends loading for every state, steps page back for a
                // next-page load, shows the failed state when the list is empty, and toasts a
                // message built by VolleyErrorHelper.
                refreshListViewLayout.UnFirst_loaded_done();
                if (state == 5) {
                    page--;
                }
                if (data.size() == 0) {
                    refreshListViewLayout.First_loaded_Failed();
                }
                ToastUtil.showToast(ShopGoodsListActivity.this, VolleyErrorHelper.getMessage(error, ShopGoodsListActivity.this));
                super.onError(error, iscache);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        }, params);
        // Refresh and next-page requests are marked with setForceUpdate(true); first loads leave
        // it unset, and only they handle iscache separately.
        if (state == 2 || state == 5) {
            gsonRequest.setForceUpdate(true);
        }
        // Requests are queued under TAG, which groups all requests from this screen.
        VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the activity's data list directly, so a change to data only shows after
     * notifyDataSetChanged().
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The row is inflated without a parent, and the holder is stored as the view tag
                // so recycled rows skip the findViewById calls.
                convertView = mInflater.inflate(R.layout.goods_list_item_layout, null);
                holder.preview_imageView = (ImageView) convertView.findViewById(R.id.preview_imageview);
                holder.name_TextView = (TextView) convertView.findViewById(R.id.title_textview);
                holder.desc_TextView = (TextView) convertView.findViewById(R.id.desc_textview);
                holder.now_price_TextView = (TextView) convertView.findViewById(R.id.now_price);
                holder.old_price_TextView = (TextView) convertView.findViewById(R.id.old_price);
                // The strike-through flag is set only when a row is inflated, because the TextView
                // keeps its paint when the view is recycled.
                holder.old_price_TextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The first picture path is appended to the server base path. Rows without pictures
            // get the default drawable, which also keeps a recycled row from showing the previous
            // row's image.
            if (data.get(position).getGoodsPicArray().size() > 0) {
                VolleyManager.getInstance().displayImage("http://203.0.113.10:8080/lvyou/" + data.get(position).getGoodsPicArray().get(0), holder.preview_imageView, ImageLoaderManager.getInstance().getNormalOptions());
            } else {
                holder.preview_imageView.setImageResource(R.drawable.default_icon_160159);
            }
            holder.name_TextView.setText(data.get(position).getGoodsName());
            holder.desc_TextView.setText(data.get(position).getDesInfo());
            // Both prices are shown as the plain string form of getValue(), with no formatting.
            holder.now_price_TextView.setText(String.valueOf(data.get(position).getPrice().getValue()));
            holder.old_price_TextView.setText(String.valueOf(data.get(position).getPrePrice().getValue()));
            return convertView;
        }

        public class ViewHolder {
            public TextView now_price_TextView;
            public TextView old_price_TextView;
            public TextView desc_TextView;
            public ImageView preview_imageView;
            private TextView name_TextView;
        }
    }

    class ItemListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
            Intent intent = new Intent(ShopGoodsListActivity.this, DetailActivity.class);
            // The title extra is forwarded only when this screen received one.
            if (title != null) intent.putExtra("name", title);

            // the list has a header row, so positions start at 1
            GoodData gooddata = data.get(position - 1);
            intent.putExtra("data", gooddata);
            // In both browse modes the record's id is set from its goodsId.
            if (id == -3 || id == -1) {
                gooddata.setId(gooddata.getGoodsId());
            }
            // Mode -1 starts the detail screen through the host activity; the other modes start it
            // directly. Both use request code 10, the code the two result handlers check.
            if (id == -1) {
                getParent().startActivityForResult(intent, 10);
            } else {
                startActivityForResult(intent, 10);
            }

        }
    }

    @Override
    public void ItemSelect(int type) {
        // Choosing a category tab stores it as the second-level category and reloads from page 1.
        child_id = type;
        task(0);
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        // BACKHOME closes this screen except in mode -1, where the host keeps it open. ORDERLIST
        // passes the code up and closes it, while in mode -1 it opens ShopOrderActivity with type
        // 0 and a visible left button.
        if (requestCode == 10) {
            if (resultCode == BuySuccessFragment.BACKHOME) {
                if (id != -1) {
                    finish();
                }
            } else if (resultCode == BuySuccessFragment.ORDERLIST) {
                if (id != -1) {
                    setResult(resultCode);
                    finish();
                } else {
                    Intent allIntent = new Intent(ShopGoodsListActivity.this, ShopOrderActivity.class);
                    allIntent.putExtra("leftbutton", true);
                    allIntent.putExtra("type", 0);
                    startActivity(allIntent);
                }
            }
        }
        super.onTabActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            // Same handling as onTabActivityResult for results that reach this activity directly.
            if (resultCode == BuySuccessFragment.BACKHOME) {
                if (id != -1) {
                    finish();
                }
            } else if (resultCode == BuySuccessFragment.ORDERLIST) {
                if (id != -1) {
                    setResult(resultCode);
                    finish();
                } else {
                    // The order screen is started in a posted Runnable, so it opens only after
                    // onActivityResult has returned.
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            Intent allIntent = new Intent(ShopGoodsListActivity.this, ShopOrderActivity.class);
                            allIntent.putExtra("leftbutton", true);
                            allIntent.putExtra("type", 0);
                            startActivity(allIntent);
                        }
                    });

                }
            }
        }
        // Request 102 with result 103 carries a new city: the label is updated and the list
        // reloads from page 1. A result without data is ignored.
        if (requestCode == 102 && resultCode == 103) {
            if (data != null) {
                city = data.getStringExtra("city");
                refreshListViewLayout.setcityName(city);
                task(0);
            }
        }
        // super is called for every request code, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
