/*
 * Runs a product search screen: it takes a query from the launching intent, the saved preference
 * or the search box, asks ServerApi.searchGoods for the first page, and shows the results in a
 * RecyclerView through a new RebateSearchAdapter. Scrolling to the bottom asks for the next page
 * with the same query, sort and filter fields and appends it. The fields pageIndex, noMoreData,
 * loading and pageLoading keep these requests from overlapping or repeating. The sort radios are
 * relabelled from the sort options the server returns, and a popup filter sets price bounds and
 * shop type before the search runs again. Recommended keywords are loaded once and shown as
 * clickable labels that start a new search.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.adapter.RebateSearchAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.Category;
import com.dradedex.app.model.KeywordData;
import com.dradedex.app.model.RebateSearchData;
import com.dradedex.app.utils.DecimalInputLimiter;
import com.dradedex.app.utils.OverlayWindow;
import com.dradedex.app.utils.RecycleViewDivider;
import com.dradedex.app.view.CategoryPopupWindow;
import com.dradedex.app.view.SearchQueryLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/*****
 * 捡便宜-搜索页
 * 
 */
public class RebateSearchActivity extends BaseActivity implements
        View.OnClickListener {
    private RadioButton sortFourRadio;
    /**
     * Toggles the filter popup: checking it shows the popup and unchecking dismisses it. The
     * popup's dismiss listener unchecks it again, so the box and the popup stay in step however
     * the popup closes.
     */
    private CheckBox filterCheckBox;

    /**
     * Anchor view; the filter popup drops down below it.
     */
    private View underView;
    /**
     * These views come from the filter popup layout inflated in initFilter, not from the activity
     * layout, so they stay null until initFilter has run.
     */
    private LinearLayout filterLayout;
    private EditText minPriceEdit;
    private EditText maxPriceEdit;
    /**
     * confirmFilter reads the shop-type value sent to the server from the tag of the checked shop
     * checkbox.
     */
    private CheckBox taobaoCheck;
    private CheckBox tmallCheck;
    private TextView confirmView;

    // 筛选窗口
    private CategoryPopupWindow filterPopup;

    private Resources resources;
    private Context context;
    private Intent intent;
    private LayoutInflater inflater;
    private InputMethodManager inputMethodManager;
    private RebateSearchAdapter adapter;
    private TextView titleView;
    private TextView searchView;
    private TextView notifyView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout searchLayout;
    private RelativeLayout topLayout;
    private RelativeLayout sortLayout;
    private RelativeLayout searchListLayout;
    private RelativeLayout recommendLayout;
    private SearchQueryLayout queryLayout;
    private Button returnButton;
    private EditText searchEdit;
    private ImageView searchIcon;
    private ImageView topIcon;
    private RadioGroup searchRadioGroup;
    private RadioButton sortOneRadio;
    private RadioButton sortTwoRadio;
    private RadioButton sortThreeRadio;
    /**
     * Holds the four sort radios in display order. initViews replaces this empty array so that
     * showSortOptions can map server option i to radio i.
     */
    private RadioButton[] sortRadios = new RadioButton[4];

    /**
     * Filter values sent with every first-page and next-page request; null means no bound or no
     * shop restriction. Only confirmFilter sets them and only resetFilter clears them.
     */
    private Double minPrice = null;
    private Double maxPrice = null;
    private String shopType = null;
    /**
     * Last page held in the adapter. search sets it back to 1, and it grows only after a next page
     * comes back non-empty.
     */
    private int pageIndex = 1;
    /**
     * Sort key sent to the server; the sort radio group listener replaces it with the tag of the
     * checked radio.
     */
    private String sortType = "0";
    /**
     * Query actually sent to the server. search(true) copies it from the box, while search(false)
     * and paging keep the previous value even if the box text has changed.
     */
    private String queryText = null;
    /**
     * When the isActivity extra equals "true", onCreate skips the saved-query and default-query
     * fallback.
     */
    private String activityFlag = null;
    /**
     * Set when a next page comes back empty so that further scrolling stops requesting; search
     * clears it for each new first page.
     */
    private boolean noMoreData = false;
    /**
     * When the isNotLoadData extra equals "true", recommended keywords are not fetched.
     */
    private String notLoadFlag = null;
    /**
     * Recommended keywords; loadKeywords replaces the whole list with the server's list before
     * showing it.
     */
    private List<String> keywords = new ArrayList<>();

    // 是否正在获取的标记位，用于避免刷新数据时重复点击对应事件的效果
    private boolean loading = false;

    // 是否正在获取下一页数据，避免重复请求同一页
    private boolean pageLoading = false;

    /**
     * Shared image options: show ic_empty for an empty image URI, cache on disk, honour EXIF
     * orientation and decode as ARGB_8888.
     */
    static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_empty).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888).build();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window settings come before setContentView, since a window feature must be
        // requested before content is added. ADJUST_PAN pans the window when the keyboard opens
        // instead of resizing the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_rebate_search);
        context = this;
        resources = context.getResources();

        // Any of these extras may be null; the flags are matched only against the exact string
        // "true".
        intent = getIntent();
        queryText = intent.getStringExtra("query");
        activityFlag = intent.getStringExtra("isActivity");
        notLoadFlag = intent.getStringExtra("isNotLoadData");

        // Outside that mode, an empty query falls back to the saved query, then to a fixed
        // default. This guarantees that a first search runs.
        if (!"true".equals(activityFlag)) {
            if (TextUtils.isEmpty(queryText)) {
                // 未传入搜索内容时，读取保存的搜索内容，若无则将要搜索内容设置为"鞋"
                if (!TextUtils.isEmpty(AppPrefs.getInstance().getQuery())) {
                    queryText = AppPrefs.getInstance().getQuery();
                } else {
                    queryText = "鞋";
                }
            }
        }

        // initFilter inflates its popup with this inflater, and search needs the views found in
        // initViews, so both run before any search.
        inflater = LayoutInflater.from(context);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        initFilter();

        if (!"true".equals(notLoadFlag)) {
            // 加载搜索推荐词
            loadKeywords();
        }

        // With activityFlag "true" and no query extra, queryText stays empty, and the screen opens
        // on the recommendation area without searching.
        if (!TextUtils.isEmpty(queryText)) {
            searchEdit.setText(queryText);
            // 搜索
            search(true);
        }

        // 显示友盟应用内卡片消息
        showInAppMessage();
    }

    /**
     * 加载搜索关键词
     */
    private void loadKeywords() {
        // The callback casts each result to KeywordData. Error and failure only show the server
        // message, and keywords keeps its previous list.
        ServerApi.getKeywords(new ResultListener() {
            @Override
            public void onError(BaseResult result) {
                handleError((KeywordData) result);
            }

            @Override
            public void onFail(BaseResult result) {
                handleFail((KeywordData) result);
            }

            @Override
            public void onSuccess(BaseResult result) {
                handleSuccess((KeywordData) result);
            }

            public void handleSuccess(KeywordData data) {
                // The returned list replaces keywords, then showKeywords builds one label per
                // entry.
                keywords = data.getKeywrodList();
                showKeywords();
            }

            public void handleError(KeywordData data) {
                CommonToast.showInfo(data.getErrorMsg());
            }

            public void handleFail(KeywordData data) {
                CommonToast.showInfo(data.getErrorMsg());
            }
        });
    }

    /**
     * 显示可选搜索关键词
     */
    private void showKeywords() {
        // Adds one label per keyword to queryLayout without removing labels added earlier. A click
        // copies the label text into the box and runs search(true), so the keyword becomes the new
        // query and sorting returns to the first option.
        recommendLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < keywords.size(); i++) {
            final String keyword = keywords.get(i);
            TextView label = new TextView(RebateSearchActivity.this);
            label.setText(keyword);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setGravity(Gravity.CENTER);
            // Paddings of 7dp vertical and 6dp horizontal, converted to pixels with
            // OverlayWindow.dpToPx.
            int top = OverlayWindow.dpToPx(RebateSearchActivity.this, 7);
            int sideLimit = OverlayWindow.dpToPx(RebateSearchActivity.this, 6);
            label.setPadding(sideLimit, top, sideLimit, top);
            label.setClickable(false);
            label.setMaxLines(1);
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setTextColor(getResources().getColor(R.color.color_font_dark_gray));
            label.setBackgroundResource(R.drawable.search_query_label_bg);

            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView text = (TextView) v;
                    String newQuery = text.getText().toString();
                    searchEdit.setText(newQuery);
                    search(true);
                }
            });

            queryLayout.addView(label);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_name);
        searchView = (TextView) findViewById(R.id.tv_search);
        notifyView = (TextView) findViewById(R.id.tv_notify);
        returnButton = (Button) findViewById(R.id.btn_return);
        topLayout = (RelativeLayout) findViewById(R.id.layout_top_include);
        recyclerView = (RecyclerView) findViewById(R.id.lv_search_list);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        sortLayout = (RelativeLayout) findViewById(R.id.rl_search_sort);
        searchListLayout = (RelativeLayout) findViewById(R.id.rl_searchlist);
        recommendLayout = (RelativeLayout) findViewById(R.id.rl_recommend);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        searchRadioGroup = (RadioGroup) findViewById(R.id.rg_search);
        sortOneRadio = (RadioButton) findViewById(R.id.rb_search_one);
        sortTwoRadio = (RadioButton) findViewById(R.id.rb_search_two);
        sortThreeRadio = (RadioButton) findViewById(R.id.rb_search_three);
        sortFourRadio = (RadioButton) findViewById(R.id.rb_search_four);
        filterCheckBox = (CheckBox) findViewById(R.id.cb_search_filter);
        queryLayout = (SearchQueryLayout) findViewById(R.id.sql_recommend);
        underView = findViewById(R.id.view_under);
        topIcon = (ImageView) findViewById(R.id.iv_top);

        // Spacing and padding of the recommended-label layout, given in dp and converted to
        // pixels.
        queryLayout.setSpacing(OverlayWindow.dpToPx(this, 10),
                OverlayWindow.dpToPx(this, 10));
        queryLayout.setPadding(OverlayWindow.dpToPx(this, 10),
                OverlayWindow.dpToPx(this, 5), OverlayWindow.dpToPx(this, 10),
                OverlayWindow.dpToPx(this, 5));

        // Order matters: showSortOptions writes server option 0 to sortOneRadio, option 1 to
        // sortTwoRadio, and so on.
        sortRadios = new RadioButton[] { sortOneRadio, sortTwoRadio,
                sortThreeRadio, sortFourRadio };

        returnButton.setOnClickListener(this);
        searchView.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        topIcon.setOnClickListener(this);

        // The filter toggle drives the popup; see filterCheckBox for how it is unchecked again on
        // dismiss.
        filterCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            showFilter();
                        } else {
                            dismissFilter();
                        }
                    }
                });

        // Enter runs search(true) only on key down, so one press starts one search. Unlike the
        // search buttons, it keeps the current filter. Returning false for other keys lets the
        // edit text handle them normally.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;

                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && KeyEvent.ACTION_DOWN == event.getAction()) {
                    search(true);
                    flag = true;
                }
                return flag;
            }
        });

        // showFilter turns off touch focus on the search box; the first touch here turns it back
        // on. Returning false lets the box still handle the touch.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEdit.setFocusableInTouchMode(true);
                return false;
            }
        });

        // getScrollOffset reads item positions from this linear layout manager, so it must stay a
        // LinearLayoutManager.
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView
                .addItemDecoration(new RecycleViewDivider(context,
                        LinearLayoutManager.VERTICAL, 1,
                        R.drawable.divide_gray_color));

        // A new checked radio sets sortType from its tag and reruns the search with the current
        // query and filter. While a first-page search is in progress (loading), only sortType
        // changes, which stops search(true) from starting a second request when it checks the
        // first radio.
        searchRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton radioButton = (RadioButton) findViewById(group
                                .getCheckedRadioButtonId());
                        sortType = radioButton.getTag().toString();
                        if (!loading) {
                            search(false);
                        }
                    }
                });

        // Handles two things on every scroll: the back-to-top icon and loading the next page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                    int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int viewheight = RebateSearchActivity.this.recyclerView
                        .getHeight();
                Log.e("xinplusLog", "dy = " + dy + " &viewheight = "
                        + viewheight + " && ScrollY = " + getScrollOffset());
                // Shows the top icon only while scrolling upward more than one list height from
                // the top. For example, with a list 1200px high, an upward scroll at offset 1500
                // shows it, and any downward scroll hides it.
                if (dy < 0 && getScrollOffset() > viewheight) {
                    topIcon.setVisibility(View.VISIBLE);
                } else {
                    topIcon.setVisibility(View.GONE);
                }

                // Requests page pageIndex + 1 when the list reaches its end, no empty page has
                // been seen, and no page request is pending. pageLoading is set before the call so
                // the many scroll events at the bottom send only one request.
                if (isAtBottom(recyclerView) && !noMoreData && !pageLoading) {
                    pageLoading = true;

                    // 正在获取数据
                    ServerApi.searchGoods(pageIndex + 1, sortType, queryText,
                            minPrice, maxPrice, shopType, new ResultListener() {

                                @Override
                                public void onError(BaseResult result) {
                                    handleError((RebateSearchData) result);
                                }

                                @Override
                                public void onFail(BaseResult result) {
                                    handleFail((RebateSearchData) result);
                                }

                                @Override
                                public void onSuccess(BaseResult result) {
                                    handleSuccess((RebateSearchData) result);
                                }

                                // Appends to the adapter created by the last first-page search. An
                                // empty page sets noMoreData and leaves pageIndex as it was. For
                                // example, after page 1, a non-empty page 2 makes pageIndex 2 and
                                // the next request asks for page 3.
                                public void handleSuccess(
                                        RebateSearchData searchData) {
                                    pageLoading = false;
                                    if (searchData.getDataDetails() == null
                                            || searchData.getDataDetails().size() == 0) {
                                        noMoreData = true;
                                        CommonToast.showInfoLong("没有更多数据了！");
                                        return;
                                    }

                                    adapter.addItems(searchData.getDataDetails());
                                    pageIndex++;
                                    // Scrolls down a further 20dp so the newly appended items come
                                    // into view.
                                    RebateSearchActivity.this.recyclerView.smoothScrollBy(0,
                                            OverlayWindow.dpToPx(context, 20));
                                }

                                // Error and failure only clear pageLoading and show the message,
                                // so the next scroll at the bottom retries the same page number.
                                public void handleError(
                                        RebateSearchData result) {
                                    pageLoading = false;
                                    CommonToast.showInfoLong(result
                                            .getErrorMsg());

                                }

                                public void handleFail(
                                        RebateSearchData result) {
                                    pageLoading = false;
                                    CommonToast.showInfoLong(result
                                            .getErrorMsg());
                                }
                            });
                }
            }
        });
    }

    /**
     * Estimates pixels scrolled from the top, assuming every item is as tall as the first visible
     * one: position times item height, minus that item's top. For example, position 3, height 200
     * and top -50 give 3*200 + 50 = 650.
     */
    public int getScrollOffset() {
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        // 列表为空时没有可见的子项
        if (firstVisibleChildView == null) {
            return 0;
        }
        int itemHeight = firstVisibleChildView.getHeight();
        return (position) * itemHeight - firstVisibleChildView.getTop();
    }

    /**
     * 显示友盟应用内卡片消息
     */
    private void showInAppMessage() {
        // Asks InAppMessageManager to show a card message for the "search" label; the close
        // callback does nothing.
        InAppMessageManager.getInstance(this).showCardMessage(
                RebateSearchActivity.this, "search",
                new IUmengInAppMsgCloseCallback() {
                    @Override
                    public void onColse() {
                    }
                });
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        // One handler serves the activity's buttons and the popup's confirm view, switching on
        // view id.
        switch (v.getId()) {
        case R.id.btn_return:
            finish();
            break;
        case R.id.iv_search:
            // Both search controls clear the filter first, so a typed query starts unfiltered and
            // sorted by the first option.
            resetFilter();
            search(true);
            break;
        case R.id.tv_search:
            resetFilter();
            search(true);
            break;
        case R.id.iv_top:
            scrollToTop();
            break;
        // The confirm view lives in the filter popup; confirmFilter applies its values and closes
        // it.
        case R.id.tv_confirm:
            confirmFilter();
            break;
        default:
            break;
        }
    }

    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Starts a first-page search. reset true takes the box text as the new query and checks the
     * first sort radio; reset false keeps queryText, sortType and the filter, and is used for sort
     * and filter changes. It returns without doing anything when the box is empty or blank, even
     * for reset false.
     */
    private void search(boolean reset) {
        String text = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        searchListLayout.setVisibility(View.VISIBLE);
        recommendLayout.setVisibility(View.INVISIBLE);
        // A new first page makes any earlier end-of-data state and page count invalid.
        pageIndex = 1;
        noMoreData = false;
        // loading is set before sortOneRadio is checked, so the radio listener only updates
        // sortType instead of starting a second search.
        loading = true;
        if (reset) {
            queryText = text;
            sortOneRadio.setChecked(true);
        }

        // The loading dialog stays up until one of the three callbacks dismisses it.
        LoadingDialogHelper.showLoading(context, "正在获取数据，请稍候", true, null);

        ServerApi.searchGoods(pageIndex, sortType, queryText, minPrice,
                maxPrice, shopType, new ResultListener() {
                    @Override
                    public void onError(BaseResult result) {
                        handleError((RebateSearchData) result);
                    }

                    @Override
                    public void onFail(BaseResult result) {
                        handleFail((RebateSearchData) result);
                    }

                    @Override
                    public void onSuccess(BaseResult result) {
                        handleSuccess((RebateSearchData) result);
                    }

                    public void handleSuccess(RebateSearchData searchData) {
                        recommendLayout.setVisibility(View.VISIBLE);
                        // 如果搜索时键盘未收起，则收起键盘
                        if (inputMethodManager.isActive()
                                && RebateSearchActivity.this
                                        .getCurrentFocus() != null) {
                            if (RebateSearchActivity.this.getCurrentFocus()
                                    .getWindowToken() != null) {
                                inputMethodManager
                                        .hideSoftInputFromWindow(
                                                RebateSearchActivity.this
                                                        .getCurrentFocus()
                                                        .getWindowToken(),
                                                InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }

                        // A null or empty result list shows the no-results message with the query;
                        // otherwise the message is hidden.
                        if (searchData.getDataDetails() == null
                                || searchData.getDataDetails().size() == 0) {
                            notifyView.setText("抱歉，没有找到与\"" + queryText
                                    + "\"相关的商品！");
                            notifyView.setVisibility(View.VISIBLE);
                        } else {
                            notifyView.setVisibility(View.GONE);
                        }
                        // showSortOptions runs before the adapter swap and also sets the final
                        // visibility of the recommendation area.
                        showSortOptions(searchData.getTypeStringMaps());

                        // Each first-page search replaces the adapter, which drops all items from
                        // earlier pages; paging then appends to this one.
                        adapter = new RebateSearchAdapter(context,
                                searchData.getDataDetails());
                        recyclerView.setAdapter(adapter);

                        // loading is cleared last, after the radios may have been relabelled, so
                        // radio changes made during this setup do not start a search.
                        LoadingDialogHelper.dismissLoading();
                        loading = false;
                    }

                    // Error and failure dismiss the dialog and clear loading, but leave the
                    // previous adapter and list showing.
                    public void handleError(RebateSearchData result) {
                        LoadingDialogHelper.dismissLoading();
                        CommonToast.showInfoLong(result.getErrorMsg());
                        loading = false;
                    }

                    public void handleFail(RebateSearchData result) {
                        LoadingDialogHelper.dismissLoading();
                        CommonToast.showInfoLong(result.getErrorMsg());
                        loading = false;
                    }
                });
    }

    /**
     * 根据返回数据自动设置排序选项，跟随服务器排序内容而变化
     */
    private void showSortOptions(LinkedList<Category> sortOptions) {
        // More than one option shows the sort bar and filter toggle and fills the radios; zero or
        // one option hides them both. Either branch hides the recommendation area.
        if (sortOptions.size() > 1) {
            sortLayout.setVisibility(View.VISIBLE);
            // Walks all four radios and reads option i for each, so the server list must hold at
            // least four entries when it holds more than one.
            for (int i = 0; i < sortRadios.length; i++) {
                Category sortOption = sortOptions.get(i);
                RadioButton radioButton = sortRadios[i];
                radioButton.setText(sortOption.getValue());
                radioButton.setTag(sortOption.getKey());
                radioButton.setVisibility(View.VISIBLE);
            }
            recommendLayout.setVisibility(View.GONE);
            filterCheckBox.setVisibility(View.VISIBLE);
        } else {
            sortLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            filterCheckBox.setVisibility(View.GONE);
        }
    }

    private void initFilter() {
        // Inflates the filter layout once and wraps it in a full-screen focusable popup. Touching
        // outside dismisses it.
        View customView = inflater.inflate(
                R.layout.rebate_search_filter_layout, null);
        filterLayout = (LinearLayout) customView.findViewById(R.id.ll_filter);
        minPriceEdit = (EditText) customView.findViewById(R.id.et_price_min);
        maxPriceEdit = (EditText) customView.findViewById(R.id.et_price_max);
        taobaoCheck = (CheckBox) customView.findViewById(R.id.cb_taobao);
        tmallCheck = (CheckBox) customView.findViewById(R.id.cb_tmall);
        confirmView = (TextView) customView.findViewById(R.id.tv_confirm);

        confirmView.setOnClickListener(this);

        filterPopup = new CategoryPopupWindow(customView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        filterPopup.setFocusable(true);
        filterPopup.setTouchable(true);
        filterPopup.setOutsideTouchable(true);

        // A background drawable is set so that outside touches can dismiss the popup.
        filterPopup.setBackgroundDrawable(resources
                .getDrawable(R.color.light_transparent));

        // 限制价格输入框的输入
        DecimalInputLimiter.addLimiter(minPriceEdit,
                new DecimalInputLimiter.BeforeChangeListener() {
                    @Override
                    public void onBeforeChange() {

                    }
                });
        // Both price fields get the same input limiter; their before-change callbacks do nothing
        // here.
        DecimalInputLimiter.addLimiter(maxPriceEdit,
                new DecimalInputLimiter.BeforeChangeListener() {
                    @Override
                    public void onBeforeChange() {

                    }
                });

        // Keeps filterCheckBox unchecked after any dismissal, including outside touches and
        // confirmFilter.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterCheckBox.setChecked(false);
            }
        });
    }

    /**
     * Hides the keyboard first so it does not cover the popup, using the same null-token checks as
     * search.
     */
    private void showFilter() {
        // 如果弹出筛选窗口时键盘未收起，则收起键盘
        if (inputMethodManager.isActive()
                && RebateSearchActivity.this.getCurrentFocus() != null) {
            if (RebateSearchActivity.this.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        RebateSearchActivity.this.getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // Stops the search box from taking focus while the popup is open; the box's touch listener
        // turns this back on.
        searchEdit.setFocusableInTouchMode(false);
        minPriceEdit.setFocusable(true);
        filterPopup.showAsDropDown(underView);
    }

    /**
     * Clears both the popup inputs and the filter fields, so the next request is unfiltered. The
     * null check covers calls made before initFilter.
     */
    private void resetFilter() {
        if (filterPopup == null) {
            return;
        }

        minPriceEdit.setText("");
        maxPriceEdit.setText("");
        taobaoCheck.setChecked(false);
        tmallCheck.setChecked(false);
        minPrice = null;
        maxPrice = null;
        shopType = null;
    }

    /**
     * Reads the popup inputs into minPrice, maxPrice and shopType, then reruns the search with the
     * current query and sort.
     */
    public void confirmFilter() {
        if (filterPopup == null) {
            return;
        }

        String min = minPriceEdit.getText().toString().trim();
        String max = maxPriceEdit.getText().toString().trim();
        // An empty or unparsable price becomes null, meaning no bound. For example, min "10" and
        // max "" give minPrice 10.0 and maxPrice null.
        try {
            if (!TextUtils.isEmpty(min)) {
                minPrice = Double.parseDouble(min);
            } else {
                minPrice = null;
            }
        } catch (NumberFormatException e) {
            minPrice = null;
        } catch (Exception e) {
            minPrice = null;
        }
        try {
            if (!TextUtils.isEmpty(max)) {
                maxPrice = Double.parseDouble(max);
            } else {
                maxPrice = null;
            }
        } catch (NumberFormatException e) {
            maxPrice = null;
        } catch (Exception e) {
            maxPrice = null;
        }
        // Both shop boxes checked or neither checked sends no shop type; exactly one checked sends
        // that box's tag.
        if (taobaoCheck.isChecked() && tmallCheck.isChecked()) {
            shopType = null;
        } else if (taobaoCheck.isChecked() || tmallCheck.isChecked()) {
            if (taobaoCheck.isChecked()) {
                shopType = taobaoCheck.getTag().toString();
            } else if (tmallCheck.isChecked()) {
                shopType = tmallCheck.getTag().toString();
            }
        } else {
            shopType = null;
        }

        // Searches first, then closes the popup, whose dismiss listener unchecks the filter
        // toggle.
        search(false);
        dismissFilter();
    }

    /**
     * The isShowing check makes this a no-op when the popup is already closed, as happens when the
     * dismiss listener unchecks the toggle.
     */
    public void dismissFilter() {
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; no request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        // Only forwards to the superclass; no listeners or requests are released here.
        super.onDestroy();

    }

    /**
     * The list is at its end when the visible extent plus the scroll offset reaches the total
     * scroll range. For example, extent 1000 and offset 1500 against range 2500 count as the end.
     */
    private boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        return recyclerView.computeVerticalScrollExtent()
                + recyclerView.computeVerticalScrollOffset() >= recyclerView
                .computeVerticalScrollRange();
    }
}
