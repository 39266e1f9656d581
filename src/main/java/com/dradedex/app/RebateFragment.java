/*
 * Runs the rebate tab: a RecyclerView whose header holds a looping banner pager with dot
 * indicators, a notice view, a category grid and two ad slots, above a paged list of goods.
 * onCreateView builds the views, shows cached notices and categories, fills the header from
 * locally stored ads, then requests fresh notices and categories. The first goods page comes from
 * the free-order request that onResume schedules one second later; later pages load when the list
 * is scrolled to its bottom. Boolean loading flags stop a second request of a kind from starting
 * while one runs, and pageIndex and goodsList carry paging state between the two goods requests.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.adapter.RebateLikeListAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.fragment.BaseFragment;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.GoodsData;
import com.dradedex.app.model.GoodsDetail;
import com.dradedex.app.model.HomeBannerDetailData;
import com.dradedex.app.model.MessageData;
import com.dradedex.app.model.MessageDetail;
import com.dradedex.app.model.NavItem;
import com.dradedex.app.model.RebateDefaultData;
import com.dradedex.app.model.RebateFineData;
import com.dradedex.app.utils.AppDataDao;
import com.dradedex.app.utils.CacheKeys;
import com.dradedex.app.utils.ObjectFiles;
import com.dradedex.app.utils.OverlayWindow;
import com.dradedex.app.utils.RichTextUtils;
import com.dradedex.app.view.BannerViewPager;
import com.dradedex.app.view.RebateNoticeView;
import com.dradedex.app.view.WrapContentLinearLayoutManager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fragment for the rebate tab; it handles its own clicks on the search bar and the back-to-top
 * button through onClick.
 */
public class RebateFragment extends BaseFragment implements View.OnClickListener {

    private TextView listDesc;
    private EditText searchEdit;
    private ImageView searchIcon;
    private Context context;
    private Resources resources;
    private RelativeLayout bannerLayout;
    private RelativeLayout searchLayout;
    private GridView categoryGrid;
    private ImageView topButton;
    private ImageView freeOrderIcon, moreRebateIcon;

    // data
    private List<ImageView> bannerImages = new LinkedList<ImageView>();
    private List<ImageView> headerDots;
    private MessageData noticeResponse;
    private RebateDefaultData categoryResponse;
    private LinkedList<GoodsDetail> goodsList;
    private List<ImageView> dotViews;
    /**
     * Banner height in pixels, recorded after layout; it stays 0 until the first layout pass, and
     * the scroll listener uses it as the distance over which the search bar background fades in.
     */
    private int bannerHeight = 0;
    /**
     * Header height in pixels, recorded after layout; the back-to-top button appears only once the
     * scroll offset passes it.
     */
    private int headerHeight = 0;
    /**
     * Last goods page loaded; the free-order load resets it to 0 and each successful extra page
     * moves it to the requested page.
     */
    private int pageIndex = 0;
    /**
     * Handler message code that triggers the delayed free-order load.
     */
    private final int msgLoadFreeOrder = 1;
    /**
     * Set by refreshHeader when a free-order ad exists; the free-order response can show its
     * layout only when this is true.
     */
    private boolean hasFreeOrder;

    // data loading
    private boolean noMoreLikes = false;
    private boolean loadingNotice = false;
    private boolean loadingBanner = false;
    private boolean loadingFreeOrder = false;
    private boolean loadingExtra = false;
    private boolean loadingLikes = false;
    private List<View> extraViews = new ArrayList<View>();
    private boolean pausedFlag = false;
    /**
     * When false, the next onResume schedules the free-order load; onCreateView sets it false and
     * the handler sets it true before loading.
     */
    private boolean initialized = true;

    // manager
    private AppDataDao bannerManager;

    // view
    private View headerView;
    private BannerViewPager bannerPager;
    private RebateNoticeView noticeView;
    private LinearLayout bannerContainer;
    private LinearLayout moreRebateLayout;
    private LinearLayout freeOrderLayout;
    private RelativeLayout searchBarLayout;
    private RelativeLayout searchBgLayout;
    private RecyclerView listView;

    // adapter
    private RebateGridAdapter gridAdapter = null;
    private RebateLikeListAdapter likeListAdapter;

    /**
     * Shared image options: ic_empty for an empty URL, disk caching, EXIF orientation applied and
     * full ARGB_8888 bitmaps.
     */
    static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_empty).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(android.graphics.Bitmap.Config.ARGB_8888).build();

    private LayoutInflater inflater;
    private WrapContentLinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The order below matters: views must exist before cached data is bound, cached notices
        // and categories show before the network answers, and the free-order load is armed for
        // onResume by setting initialized false.
        context = getActivity();
        resources = context.getResources();
        bannerManager = new AppDataDao(BaseApp.getAppContext());
        View mainView = inflater.inflate(R.layout.fragment_rebate, container,
                false);
        this.inflater = LayoutInflater.from(context);
        initViews(mainView);
        setInitialized(false);
        loadCachedData();
        refreshHeader();
        loadRemoteData();
        return mainView;
    }

    private void initViews(View mainView) {
        // The header is inflated on its own and handed to the list adapter at the end of this
        // method, so header widgets are looked up on headerView and the search bar on mainView.
        headerView = inflater.inflate(R.layout.item_rebate_header, null);
        bannerImages.clear();
        dotViews = new ArrayList<ImageView>();
        headerDots = new ArrayList<ImageView>();

        searchLayout = (RelativeLayout) mainView
                .findViewById(R.id.rl_rebate_search);
        bannerLayout = (RelativeLayout) headerView
                .findViewById(R.id.rl_rebate_banner);
        searchEdit = (EditText) mainView.findViewById(R.id.et_rebate_search);
        searchIcon = (ImageView) mainView.findViewById(R.id.iv_rebate_search);
        topButton = (ImageView) mainView.findViewById(R.id.iv_top);
        bannerContainer = (LinearLayout) headerView
                .findViewById(R.id.ll_rebate_bannder);
        moreRebateLayout = (LinearLayout) headerView
                .findViewById(R.id.ll_more_rebate);
        freeOrderLayout = (LinearLayout) headerView
                .findViewById(R.id.ll_free_order);
        bannerPager = (BannerViewPager) headerView
                .findViewById(R.id.vp_rebate_banner);
        noticeView = (RebateNoticeView) headerView
                .findViewById(R.id.pnv_rebate_news);
        categoryGrid = (GridView) headerView.findViewById(R.id.gv_rebate);
        listDesc = (TextView) headerView.findViewById(R.id.tv_list_desc);
        freeOrderIcon = (ImageView) headerView
                .findViewById(R.id.iv_free_order);
        moreRebateIcon = (ImageView) headerView
                .findViewById(R.id.iv_more_rebate);
        searchBarLayout = (RelativeLayout) mainView
                .findViewById(R.id.rl_search);
        searchBgLayout = (RelativeLayout) mainView
                .findViewById(R.id.rl_search_bg);
        listView = (RecyclerView) mainView.findViewById(R.id.rv_list);

        topButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        // Returning false leaves the touch unconsumed, so the edit text keeps its normal touch
        // handling.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // The pager holds one extra copy at each end: for N banners its pages are [last,
                // b0 ... bN-1, first], pages 1..N are real and dot i matches page i + 1. Landing
                // on a copy jumps without animation to the real page it copies. With N = 3, page 0
                // jumps to page 3 and lights dot 2, page 4 jumps to page 1 and lights dot 0, and
                // page 2 lights dot 1. With a single banner there are no copies and nothing is
                // done.
                if (bannerImages.size() > 1) {
                    if (arg0 < 1) {
                        int max = dotViews.size();
                        bannerPager.setCurrentItem(max, false);
                        dotViews.get(max - 1).setBackgroundResource(
                                R.drawable.icon_dot);
                        for (int i = 0; i < dotViews.size() - 1; i++) {
                            dotViews.get(i).setBackgroundResource(
                                    R.drawable.icon_dot_unfocused);
                        }
                    } else if (arg0 > dotViews.size()) {
                        bannerPager.setCurrentItem(1, false);
                        dotViews.get(0).setBackgroundResource(
                                R.drawable.icon_dot);
                        for (int i = 1; i < dotViews.size(); i++) {
                            dotViews.get(i).setBackgroundResource(
                                    R.drawable.icon_dot_unfocused);
                        }
                    } else {
                        for (int i = 0; i < dotViews.size(); i++) {
                            if (arg0 - 1 == i) {
                                dotViews.get(i).setBackgroundResource(
                                        R.drawable.icon_dot);
                            } else {
                                dotViews.get(i).setBackgroundResource(
                                        R.drawable.icon_dot_unfocused);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The clicked position indexes the same NavItem list that the grid adapter was
                // given, so the grid and this lookup stay in step. Category type 1 opens a goods
                // list, 2 a web page, 3 the order list and 4 a link; any other type does nothing.
                if (categoryResponse != null) {
                    NavItem nav = categoryResponse.getDataDetails().get(
                            position);
                    int type = nav.getCategorytype();
                    switch (type) {
                        case 1:
                            // category name
                            // category id
                            openGoodsList(nav);
                            break;
                        case 2:
                            // title
                            // url
                            openWebCategory(nav);
                            break;
                        case 3:
                            openOrderList();
                            break;
                        case 4:
                            RichTextUtils
                                    .openLink(context, nav.getShopurl());
                            break;
                    }
                } else {
                    CommonToast.showInfoLong("未知类别入口！");
                }
            }
        });

        // The height is read in a posted runnable so that it is taken after the current layout
        // pass has finished; the listener stays registered and updates the value on each layout.
        bannerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        bannerLayout.post(new Runnable() {

                            @Override
                            public void run() {
                                bannerHeight = bannerLayout.getHeight();
                            }
                        });
                    }
                });

        headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        headerView.post(new Runnable() {

                            @Override
                            public void run() {
                                headerHeight = headerView.getHeight();
                            }
                        });

                    }
                });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                    int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The back-to-top button shows only while scrolling up (dy < 0) past the header;
                // scrolling down or sitting within the header hides it.
                if (dy < 0 && getScrollOffset() > headerHeight) {
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.GONE);
                }
                // At the bottom the next goods page is requested; otherwise the search bar
                // background takes colour 0xFC4160 with an alpha that grows from 0 to 255 over the
                // banner height.
                if (isListAtBottom(recyclerView)) {
                    if (!noMoreLikes) {
                        loadMoreLikes();
                    }
                } else {
                    recyclerView.getChildAt(11);
                    if (getScrollOffset() <= 0) {
                        searchBgLayout.setBackgroundColor(Color.argb(0, 0xFC,
                                0x41, 0x60));
                    } else if (getScrollOffset() > 0
                            && getScrollOffset() <= bannerHeight) {
                        // With offset 100 and bannerHeight 400 the alpha is 100 / 400 * 255 =
                        // 63.75, cast to 63. While bannerHeight is still 0 this branch cannot
                        // match, so any positive offset gives the opaque colour.
                        float alpha = (float) getScrollOffset()
                                / (float) bannerHeight * 255;
                        searchBgLayout.setBackgroundColor(Color.argb((int) alpha,
                                0xFC,
                                0x41, 0x60));
                    } else {
                        searchBgLayout.setBackgroundColor(Color.argb(255, 0xFC,
                                0x41, 0x60));
                    }
                }
            }
        });

        // The adapter gets the header view here, and the free-order and extra-page responses later
        // fill its goods items.
        likeListAdapter = new RebateLikeListAdapter(context);
        likeListAdapter.setHeaderView(headerView);
        layoutManager = new WrapContentLinearLayoutManager(listView.getContext(),
                LinearLayoutManager.VERTICAL,
                false);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(likeListAdapter);
    }

    /**
     * Estimates how many pixels the list has scrolled by treating every row above the first
     * visible one as being as tall as that row. For example, first visible position 2 with height
     * 300 and top -50 gives 2 * 300 + 50 = 650; position 0 with top -120 gives 120.
     */
    public int getScrollOffset() {
        int firstVisableItemPosition = layoutManager.findFirstVisibleItemPosition();
        View item = layoutManager.findViewByPosition(firstVisableItemPosition);
        int itemHeight = item.getHeight();
        int offset = firstVisableItemPosition * itemHeight - item.getTop();
        return offset;
    }
    
    /**
     * The list counts as at its bottom when the visible extent plus the scroll offset reaches the
     * full scroll range.
     */
    private boolean isListAtBottom(RecyclerView view) {
        return view != null && view.computeVerticalScrollExtent() + view.computeVerticalScrollOffset() >= view.computeVerticalScrollRange();
    }

    /**
     * Runs only after the free-order load has filled goodsList and while no other page request is
     * running. The request asks for the page after pageIndex, and pageIndex advances only when the
     * response carries a detail list, so a null response or a failure leads to the same page being
     * asked for again on the next bottom scroll.
     */
    public void loadMoreLikes() {
        if (goodsList != null && goodsList.size() > 0 && !loadingLikes) {
            loadingLikes = true;
            final int page = pageIndex + 1;
            // The same event name goes to both analytics services.
            MobclickAgent.onEvent(context, "rebate_like_more");
            TCAgent.onEvent(context, "rebate_like_more");
            ServerApi.getLikedGoods(page, new ResultListener() {

                @Override
                @SuppressWarnings("rawtypes")
                public void onSuccess(BaseResult data) {
                    handleSuccess((GoodsData) data);
                }

                public void handleSuccess(GoodsData data) {
                    if (data != null && data.getDataDetails() != null) {
                        pageIndex = page;
                        LinkedList<GoodsDetail> list = data.getDataDetails();
                        int size = list.size();
                        // A non-empty page is appended, goodsList is pointed at the adapter's full
                        // item list, and the list is nudged 40 dp so the new rows come into view.
                        // An empty page sets noMoreLikes and returns before loadingLikes is
                        // cleared, so loadMoreLikes does nothing from then on.
                        if (size > 0) {
                            likeListAdapter.addItems(list);
                            goodsList = likeListAdapter.items;
                            listView.smoothScrollBy(0,
                                    OverlayWindow.dpToPx(context, 40));
                        } else {
                            noMoreLikes = true;
                            return;
                        }
                    }
                    loadingLikes = false;
                }

                @Override
                @SuppressWarnings("rawtypes")
                public void onFail(BaseResult data) {
                    handleFail((GoodsData) data);
                }

                public void handleFail(GoodsData data) {
                    loadingLikes = false;
                    // The response is cast to GoodsData and its error message is shown as a long
                    // toast.
                    CommonToast.showInfoLong(data.getErrorMsg());
                }

                @Override
                @SuppressWarnings("rawtypes")
                public void onError(BaseResult data) {
                    handleError((GoodsData) data);
                }

                public void handleError(GoodsData data) {
                    loadingLikes = false;
                    CommonToast.showInfoLong(data.getErrorMsg());
                }
            });
        }
    }

    // ==============================================
    // Category Click Handlers
    // ==============================================
    private void openOrderList() {
        // The new-task flag is set on every activity this fragment starts, including this one.
        Intent intent = new Intent(context, RebateOrderListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openGoodsList(NavItem nav) {
        Intent intent = new Intent(context, RebateGoodsListActivity.class);
        // The goods list screen receives the category's name and id under these extra keys.
        intent.putExtra("categoryname",
                nav.getCategoryname());
        intent.putExtra("categoryid",
                nav.getCategoryid());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openWebCategory(NavItem nav) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", nav.getCategoryname());
        intent.putExtra("url", nav.getShopurl());
        // The web screen receives the title, the URL and the stored invite code.
        intent.putExtra("invitecode",
                AppPrefs.getInstance().getInviteCode());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ==============================================
    // Data Loading
    // ==============================================
    private void loadRemoteData() {
        // Only the notice request is guarded by a flag; loadingNotice is cleared on success,
        // failure and error alike.
        if (!loadingNotice) {
            loadingNotice = true;
            ServerApi.getMessage(new ResultListener() {

                @Override
                @SuppressWarnings("rawtypes")
                public void onSuccess(BaseResult data) {
                    handleSuccess((MessageData) data);
                }

                public void handleSuccess(MessageData data) {
                    // A response with a detail list replaces the notices on screen and is saved
                    // under NOTICE_KEY, which loadCachedData reads on the next start.
                    if (data != null && data.getDataDetails() != null) {
                        noticeResponse = data;
                        LinkedList<MessageDetail> noticeList = data.getDataDetails();
                        noticeView.setData(noticeList);
                        ObjectFiles.saveHistoryList(CacheKeys.NOTICE_KEY, data);
                    }
                    loadingNotice = false;
                }

                @Override
                @SuppressWarnings("rawtypes")
                public void onFail(BaseResult data) {
                    handleFail((MessageData) data);
                }

                public void handleFail(MessageData data) {
                    loadingNotice = false;
                    CommonToast.showInfoLong(data.getErrorMsg());
                }

                @Override
                @SuppressWarnings("rawtypes")
                public void onError(BaseResult data) {
                    handleError((MessageData) data);
                }

                public void handleError(MessageData data) {
                    loadingNotice = false;
                    CommonToast.showInfoLong(data.getErrorMsg());
                }
            });
        }

        // The category request has no in-flight flag, so each call of this method starts a new
        // one.
        ServerApi.getNav(new ResultListener() {

            @Override
            @SuppressWarnings("rawtypes")
            public void onSuccess(BaseResult data) {
                handleSuccess((RebateDefaultData) data);
            }

            public void handleSuccess(RebateDefaultData data) {
                // The grid adapter is created on the first data and only given new items
                // afterwards. The response is then saved under CATEGORY_KEY for loadCachedData to
                // read.
                if (data != null && data.getDataDetails() != null) {
                    categoryResponse = data;
                    if (gridAdapter != null) {
                        gridAdapter.setItems(categoryResponse.getDataDetails());
                        gridAdapter.notifyDataSetChanged();
                    } else {
                        gridAdapter = new RebateGridAdapter(context, categoryResponse.getDataDetails());
                        categoryGrid.setAdapter(gridAdapter);
                    }
                    ObjectFiles.saveSessionState(CacheKeys.CATEGORY_KEY, categoryResponse);
                }
            }

            @Override
            @SuppressWarnings("rawtypes")
            public void onFail(BaseResult data) {
                handleFail((RebateDefaultData) data);
            }

            public void handleFail(RebateDefaultData data) {
                CommonToast.showInfoLong(data.getErrorMsg());
            }

            @Override
            @SuppressWarnings("rawtypes")
            public void onError(BaseResult data) {
                handleError((RebateDefaultData) data);
            }

            public void handleError(RebateDefaultData data) {
                CommonToast.showInfoLong(data.getErrorMsg());
            }
        });
    }

    /**
     * Shows notices and categories saved by earlier responses so the header is filled before the
     * network replies. Each key is read back with the load method that matches the save method
     * used in loadRemoteData.
     */
    private void loadCachedData() {
        MessageData disk = ObjectFiles.loadHistoryList(CacheKeys.NOTICE_KEY);
        if (disk != null && disk.getDataDetails() != null) {
            this.noticeResponse = disk;
            LinkedList<MessageDetail> noticeList = disk.getDataDetails();
            noticeView.setData(noticeList);
        }

        // This branch uses the same adapter create-or-update steps as the category response, so
        // whichever of the cache and the network comes first creates the adapter.
        RebateDefaultData cate = ObjectFiles.loadSessionState(CacheKeys.CATEGORY_KEY);
        if (cate != null && cate.getDataDetails() != null) {
            this.categoryResponse = cate;
            LinkedList<NavItem> cateList = cate.getDataDetails();
            if (gridAdapter != null) {
                gridAdapter.setItems(cateList);
                gridAdapter.notifyDataSetChanged();
            } else {
                gridAdapter = new RebateGridAdapter(context, cateList);
                categoryGrid.setAdapter(gridAdapter);
            }
        }
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing pending messages first means several quick resumes still lead to at most one
        // scheduled load.
        handler.removeCallbacksAndMessages(null);
        // Until the free-order load has run, each resume schedules it 1 s later; after that,
        // resumes schedule nothing.
        if (!initialized) {
            handler.sendEmptyMessageDelayed(msgLoadFreeOrder, 1000);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgLoadFreeOrder:
                    setInitialized(true);
                    loadFreeOrder();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Loads the free-order data, which also carries the first page of goods. It resets pageIndex
     * to 0, so the next bottom scroll asks for page 1.
     */
    private void loadFreeOrder() {
        if (!loadingFreeOrder) {
            loadingFreeOrder = true;
            ServerApi.getFine(new ResultListener() {

                @Override
                @SuppressWarnings("rawtypes")
                public void onSuccess(BaseResult data) {
                    handleSuccess((RebateFineData) data);
                }

                public void handleSuccess(RebateFineData data) {
                    if (data != null && data.getDataDetails() != null) {
                        pageIndex = 0;
                        // The free-order layout is shown only when the response's free tag is "1"
                        // and refreshHeader found a free-order ad; otherwise it is hidden.
                        if ("1".equals(data.getFreeTag()) && hasFreeOrder
                                && freeOrderLayout != null) {
                            freeOrderLayout.setVisibility(View.VISIBLE);
                        } else {
                            freeOrderLayout.setVisibility(View.GONE);
                        }
                        // On the first load the list title is set from the response and the items
                        // are handed over with their count. On later loads the adapter's items are
                        // replaced, while goodsList keeps the list it was last given.
                        if (goodsList == null) {
                            goodsList = data.getDataDetails();
                            listDesc.setText(data.getTitle());
                            likeListAdapter.setItemsFrom(data.getDataDetails(), data.getDataDetails().size());
                        } else {
                            likeListAdapter.setItems(data.getDataDetails());
                        }
                    }
                    // The flag is cleared after success, failure and error, so a later call can
                    // start a new request.
                    loadingFreeOrder = false;
                }

                @Override
                @SuppressWarnings("rawtypes")
                public void onFail(BaseResult data) {
                    handleFail((RebateFineData) data);
                }

                public void handleFail(RebateFineData data) {
                    loadingFreeOrder = false;
                    CommonToast.showInfoLong(data.getErrorMsg());
                }

                @Override
                @SuppressWarnings("rawtypes")
                public void onError(BaseResult data) {
                    handleError((RebateFineData) data);
                }

                public void handleError(RebateFineData data) {
                    loadingFreeOrder = false;
                    CommonToast.showInfoLong(data.getErrorMsg());
                }
            });
        }
    }

    /**
     * Runnable task for auto-scrolling the banners.
     */
    private Runnable bannerScrollTask = new Runnable() {

        @Override
        public void run() {
            int count = bannerAdapter.getCount();
            if (count > 2) {
                int current = bannerPager.getCurrentItem();
                int next = current % (count - 2) + 1;
                bannerPager.setCurrentItem(next, true);
                if (HomeActivity.getInstance() != null
                        && HomeActivity.getInstance().getUiHandler() != null) {
                    HomeActivity.getInstance().getUiHandler().postDelayed(this,
                            5000);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the search bar and the back-to-top button are registered with this listener.
        switch (v.getId()) {
            case R.id.rl_rebate_search:
                openSearch();
                break;
            case R.id.iv_top:
                scrollToTop();
                break;
        }
    }

    private void scrollToTop() {
        // Jumps to the first position without animation.
        listView.scrollToPosition(0);
    }

    private void openSearch() {
        Intent i = new Intent(context, RebateSearchActivity.class);
        // The search screen receives the flag as the string "true", not as a boolean.
        i.putExtra("isActivity", "true");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * 刷新 Header UI
     */
    public void refreshHeader() {
        // The banner area is always shown; the pager, dots and auto-scroll are set up only when
        // there is at least one banner ad.
        bannerLayout.setVisibility(View.VISIBLE);
        List<HomeBannerDetailData> banners = bannerManager.getCategory7Ads();
        if (banners != null && banners.size() > 0) {
            int dataCnt = banners.size();
            // The dot container is emptied here, while bannerImages and dotViews are appended to,
            // not cleared, by this method.
            bannerContainer.removeAllViews();
            // For N > 1 banners the pages are built as last copy, then each banner with its dot
            // (the first dot focused), then a first copy, giving the N + 2 layout that
            // onPageSelected and bannerScrollTask expect. A single banner gets one page and no
            // visible dots.
            if (dataCnt > 1) {
                bannerContainer.setVisibility(View.VISIBLE);
                addBannerView(banners.get(dataCnt - 1));
                for (int i = 0; i < dataCnt; i++) {
                    View ditu = inflater.inflate(R.layout.rebate_banner_ditu, null);
                    ImageView dian = (ImageView) ditu.findViewById(R.id.imageView1);
                    dotViews.add(dian);
                    if (i == 0) {
                        dian.setBackgroundResource(R.drawable.icon_dot);
                    } else {
                        dian.setBackgroundResource(R.drawable.icon_dot_unfocused);
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = OverlayWindow.dpToPx(context, 20);
                    bannerContainer.addView(ditu, params);
                    addBannerView(banners.get(i));
                }
                addBannerView(banners.get(0));
            } else {
                addBannerView(banners.get(dataCnt - 1));
                bannerContainer.setVisibility(View.GONE);
            }
            bannerPager.setAdapter(bannerAdapter);
            // With more than one dot the pager starts on page 1, the first real banner, and any
            // scroll task already queued is replaced by a fresh one due in 5 seconds.
            if (dotViews.size() > 1) {
                bannerPager.setCurrentItem(1);
                if (HomeActivity.getInstance() != null
                        && HomeActivity.getInstance().getUiHandler() != null) {
                    HomeActivity.getInstance().getUiHandler()
                            .removeCallbacks(bannerScrollTask);
                    HomeActivity.getInstance().getUiHandler()
                            .postDelayed(bannerScrollTask, 5000);
                }
            }
        }
        // An ad counts only when it has a non-empty bid. hasFreeOrder records the result, so a
        // later free-order response can still hide the layout but cannot show it without this ad.
        HomeBannerDetailData freeOrder = bannerManager.getCategory12Ad();
        if (freeOrder != null && !TextUtils.isEmpty(freeOrder.getBid())
                && freeOrderIcon != null) {
            ImageLoader.getInstance()
                    .displayImage(freeOrder.getThumb(), freeOrderIcon,
                            imageOptions, null);
            RichTextUtils.bindActionClick(context, freeOrderIcon, freeOrder, null);
            hasFreeOrder = true;
            freeOrderLayout.setVisibility(View.VISIBLE);
        } else {
            hasFreeOrder = false;
            freeOrderLayout.setVisibility(View.GONE);
        }
        // The second ad slot is shown and bound to its click action only when its ad has a
        // non-empty bid; otherwise its layout is hidden.
        HomeBannerDetailData rebate = bannerManager.getCategory13Ad();
        if (rebate != null && !TextUtils.isEmpty(rebate.getBid())
                && moreRebateIcon != null) {
            moreRebateLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(rebate.getThumb(),
                    moreRebateIcon, imageOptions, null);
            RichTextUtils
                    .bindActionClick(context, moreRebateIcon, rebate, null);
        } else {
            moreRebateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Serves the image views in bannerImages by position. Each view is its own key object, so
     * isViewFromObject compares by identity.
     */
    private PagerAdapter bannerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return bannerImages.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(bannerImages.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(bannerImages.get(position));
            return bannerImages.get(position);
        }
    };

    /**
     * Grid adapter for the category entries. It reads the list it is given directly, so callers
     * replace the list with setItems and then call notifyDataSetChanged.
     */
    private class RebateGridAdapter extends BaseAdapter {

        private Context context;

        private List<NavItem> items = new LinkedList<NavItem>();

        public RebateGridAdapter(Context context, List<NavItem> items) {
            this.context = context;
            this.items = items;
        }

        public void setItems(List<NavItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the NavItem; the click listener reads the item from
            // categoryResponse instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup paren) {
            // Rows are reused through a holder stored in the view's tag, so the view lookups
            // happen only when a row is first inflated.
            RebateGridHolder holder;
            if (convertView == null) {
                holder = new RebateGridHolder();
                convertView = inflater.inflate(R.layout.item_rebate_gridview,
                        null);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.iv_rebate_icon);
                holder.name = (TextView) convertView
                        .findViewById(R.id.tv_rebate_name);
                convertView.setTag(holder);
            } else {
                holder = (RebateGridHolder) convertView.getTag();
            }
            NavItem data = items.get(position);

            // The icon's tag keeps the URL it last loaded, so a reused row that already shows this
            // category's image is not reloaded.
            if (!data.getCategoryimg().equals(holder.icon.getTag())) {
                holder.icon.setTag(data.getCategoryimg());
                ImageLoader.getInstance().displayImage(data.getCategoryimg(),
                        holder.icon, imageOptions);
            }
            holder.name.setText(data.getCategoryname());
            return convertView;
        }
    }

    /**
     * Inflates one banner page, appends its image view to bannerImages, loads the thumbnail and
     * binds the ad's click action. The order of calls therefore decides the page order.
     */
    private void addBannerView(HomeBannerDetailData data) {
        View productView = inflater.inflate(R.layout.view_img_banner, null);
        ImageView pro = (ImageView) productView.findViewById(R.id.img_home_banner);
        bannerImages.add(pro);
        ImageLoader.getInstance().displayImage(data.getThumb(), pro,
                imageOptions, null);
        RichTextUtils.bindActionClick(context, pro, data, null);
    }

    /**
     * Holds a grid row's icon and name views so getView does not look them up again.
     */
    class RebateGridHolder {

        public ImageView icon;
        public TextView name;
    }
}
