/*
 * Runs the welfare screen: it shows an auto-scrolling ad banner, news, an animated money summary,
 * and a task list split between a vertical list and grid pages. onCreateView builds the views and
 * the novice popup, fills the banner from locally stored ads, and shows the cached news and money
 * summary. Each onResume posts a delayed message whose handler calls requestData. requestData
 * sends three independent server requests, each guarded by its own loading flag, and their success
 * callbacks refresh the views and the cache. Taps on list rows and grid cells branch on the item's
 * moneytypecategory to open other activities, and the banner advances itself every 5 seconds
 * through HomeActivity's UI handler.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.fragment.BaseFragment;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.HomeBannerDetailData;
import com.dradedex.app.model.WelfareData;
import com.dradedex.app.model.WelfareDataDetail;
import com.dradedex.app.model.WelfareMoney;
import com.dradedex.app.model.WelfareNewsList;
import com.dradedex.app.model.WelfareUser;
import com.dradedex.app.utils.AppDataDao;
import com.dradedex.app.utils.CacheKeys;
import com.dradedex.app.utils.ObjectFiles;
import com.dradedex.app.utils.RichTextUtils;
import com.dradedex.app.view.BannerViewPager;
import com.dradedex.app.view.CountView;
import com.dradedex.app.view.PublicNoticeView;
import com.dradedex.app.view.RichTextView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WelfareFragment extends BaseFragment implements OnClickListener {

	private CountView								moneyCountView;
	// 账户余额
	private CountView								accountMoneyView;
	// 待验证奖励
	private CountView								checkMoneyView;
	private PublicNoticeView						noticeView;
	private ListView								moneyListView;
	private Context									context;
	private WelfareData								welfareResponse;
	private WelfareNewsList							newsResponse;
	private LayoutInflater							inflater;
	private ViewPagerAdapter						pagerAdapter;
	private TextView								descText;
	private LinearLayout							titleLayout;
	private LinearLayout							tipLayout;
	private ViewPager								welfarePager;
	private List<View>								pageViews;
	private List<ImageView>							pagerIndicators;
	/**
	 * Holds the task entries whose moneytypecategory is "3", shown in moneyListView;
	 * moneyListAdapter keeps a reference to this same list, so it is cleared and refilled in place
	 * on each successful task response.
	 */
	private LinkedList<WelfareDataDetail>			moneyItems		= new LinkedList<WelfareDataDetail>();
	/**
	 * Holds every other task entry; these are combined with the response's banner list and cut
	 * into grid pages for welfarePager.
	 */
	private LinkedList<WelfareDataDetail>			normalItems		= new LinkedList<WelfareDataDetail>();
	private TextView								recordText;
	/**
	 * These three mirror the last money summary, whether it came from the cache or the server;
	 * realMoney is passed to the exchange list screen as a string.
	 */
	private float									totalMoney;
	private float									realMoney;
	private float									verifyingMoney;
	private LinearLayout							moneyLayout;
	private RelativeLayout							moneyCountLayout;
	private LinearLayout							actionListLayout;
	private RelativeLayout							accountMoneyLayout;
	private RelativeLayout							checkMoneyLayout;
	private WelfareMoney							moneySummary;
	private RelativeLayout	bannerLayout;
	private LinearLayout	bannerDotsLayout;
	private BannerViewPager	bannerPager;
	/**
	 * Pages of the banner pager. With more than one ad it holds the last ad, every ad in order,
	 * then the first ad, so it has n+2 entries and the pager can wrap around; for example, ads
	 * A,B,C give [C,A,B,C,A].
	 */
	private List<ImageView>									bannerViews		= new LinkedList<ImageView>();
	private List<ImageView>									bannerIndicators;
	private LinearLayout	notifyLayout;
	private ImageView	moneyBannerImage;
	/**
	 * Shared by the banner and list image loads: an empty URI shows ic_empty, images are cached on
	 * disk, and EXIF orientation is honoured.
	 */
	static DisplayImageOptions			imageOptions	    = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).cacheOnDisk(true)
	                                                                .considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	private WelfareListAdapter				moneyListAdapter;
	private static boolean				    debugMode	        = false;
	/**
	 * Set in onResume and onPause; the novice popup is only shown while this is false.
	 */
	private boolean								isPaused;
	private PopupWindow							novicePopup;
	private TextView							noviceInfoText;
	private ImageView							closeIcon;
	private ImageView							noviceIcon;
	private ImageView							withdrawIcon;
	private Button								openButton;
	private TextView							withdrawDescText;
	private WelfareDataDetail					selectedMoneyType;
	/**
	 * Once true, the novice popup is not shown again for this fragment instance, even when later
	 * task responses name the same entry.
	 */
	private boolean													noviceShown;
	private AppDataDao											dataManager;
	private Resources				resources;
	private List<View>				viewList		= new ArrayList<View>();
	String							alipayScanUrl	= "alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=https%3A%2F%2Fqr.alipay.com%2FPAYMENT_CODE_PLACEHOLDER%3F_s%3Dweb-other";
	private GridAdapter				gridAdapter		= null;
	/**
	 * Serves bannerViews directly: each page adds or removes the same ImageView instance, and
	 * instantiateItem returns that view as its key, which is why isViewFromObject compares by
	 * identity.
	 */
	private PagerAdapter								bannerAdapter	= new PagerAdapter() {

																			@Override
																			public void destroyItem(View container, int position, Object object) {
																				((ViewPager) container).removeView(bannerViews.get(position));
																			}

																			@Override
																			public int getCount() {
																				return bannerViews.size();
																			}

																			@Override
																			public Object instantiateItem(View container, int position) {
																				((ViewPager) container).addView(bannerViews.get(position));
																				return bannerViews.get(position);
																			}

																			@Override
																			public boolean isViewFromObject(View arg0, Object arg1) {
																				return arg0 == arg1;
																			}
																		};

	/**
	 * Moves the banner to the next real page and then reposts itself after 5000 ms. With 3 ads the
	 * count is 5, so item 1 goes to (1%3)+1=2, 2 goes to 3, and 3 goes to 1. The chain stops when
	 * there are two or fewer pages or when the HomeActivity handler is unavailable.
	 */
	private Runnable	autoScrollTask	= new Runnable() {

											@Override
											public void run() {
												int count = bannerAdapter.getCount();
												if (count > 2) {
													int currentIndex = (bannerPager.getCurrentItem() % (count - 2)) + 1;
													bannerPager.setCurrentItem(currentIndex, true);
													if (HomeActivity.getInstance() != null && HomeActivity.getInstance().getUiHandler() != null) {
														HomeActivity.getInstance().getUiHandler().postDelayed(this, 5000);
													}
												}
											}
										};
	/**
	 * The message code that handler maps to requestData.
	 */
	private final int				msgRequestData	= 0;
	private final int				secondValue	= 1;
	/**
	 * Only msgRequestData is handled, and it triggers requestData.
	 */
	private Handler	handler	= new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									switch (msg.what) {
										case msgRequestData:
											requestData();
											break;

										default:
											break;
									}
								}
							};

	/**
	 * Each flag is set before its request and cleared in every callback, so a resume that arrives
	 * while a request is still pending does not send a duplicate.
	 */
	private boolean	newsLoading;
	private boolean	moneySummaryLoading;
	private boolean	welfareLoading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters here: context, resources and inflater must be set before initNovicePopup
		// and initViews inflate layouts, and initViews must run before refreshBanners and
		// loadCachedData, which use the indicator lists and the views it looks up.
		View rootView = inflater.inflate(R.layout.fragment_welfare, container, false);
		context = getActivity();
		resources = context.getResources();
		this.inflater = LayoutInflater.from(context);
		dataManager = new AppDataDao(BaseApp.getAppContext());
		initNovicePopup();
		initViews(rootView);
		refreshBanners();
		loadCachedData();
		return rootView;
	}

	private void initViews(View rootView) {
		// bannerViews is a field initialised at construction, so it is cleared here to avoid
		// adding a second set of pages when the view is created again for the same fragment.
		bannerViews.clear();
		bannerIndicators = new ArrayList<ImageView>();
		pagerIndicators = new ArrayList<ImageView>();

		titleLayout = (LinearLayout) rootView.findViewById(R.id.title);
		recordText = (TextView) rootView.findViewById(R.id.tv_record);
		notifyLayout = (LinearLayout) rootView.findViewById(R.id.notify_layout);
		moneyCountLayout = (RelativeLayout) rootView.findViewById(R.id.ll_money_count);
		actionListLayout = (LinearLayout) rootView.findViewById(R.id.ll_action_list);
		accountMoneyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_account_money);
		checkMoneyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_eheck_money);
		moneyCountView = (CountView) rootView.findViewById(R.id.tv_money_count);
		accountMoneyView = (CountView) rootView.findViewById(R.id.tv_account_money);
		checkMoneyView = (CountView) rootView.findViewById(R.id.tv_check_money);
		noticeView = (PublicNoticeView) rootView.findViewById(R.id.pnv_news);
		moneyLayout = (LinearLayout) rootView.findViewById(R.id.ll_money);
		descText = (TextView) rootView.findViewById(R.id.tv_welfare_desc);
		moneyListView = (ListView) rootView.findViewById(R.id.lv_money);
		bannerLayout = (RelativeLayout)rootView.findViewById(R.id.rl_banner);
		bannerPager = (BannerViewPager)rootView.findViewById(R.id.vp_welfare_banner);
		bannerDotsLayout = (LinearLayout)rootView.findViewById(R.id.dot_bannder);
		moneyBannerImage = (ImageView)rootView.findViewById(R.id.iv_money_banner);
		welfarePager = (ViewPager) rootView.findViewById(R.id.vp_default_list);
		tipLayout = (LinearLayout) rootView.findViewById(R.id.ll_tip);

		// Position 0 is a copy of the last ad, so it jumps without animation to real index n; any
		// position past n is a copy of the first ad, so it jumps to 1. Otherwise dot i is focused
		// for page i+1; for example, with 3 ads, landing on page 4 jumps to page 1 and focuses dot
		// 0.
		bannerPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (bannerViews.size() > 1) {
					if (arg0 < 1) {
						int count = bannerIndicators.size();

						bannerPager.setCurrentItem(count, false);
						bannerIndicators.get(count - 1).setBackgroundResource(R.drawable.img_indicator_focused);

						for (int i = 0; i < bannerIndicators.size() - 1; i++) {
							bannerIndicators.get(i).setBackgroundResource(R.drawable.img_indicator_unfocused);
						}
					} else if (arg0 > bannerIndicators.size()) {
						bannerPager.setCurrentItem(1, false);

						bannerIndicators.get(0).setBackgroundResource(R.drawable.img_indicator_focused);
						for (int i = 1; i < bannerIndicators.size(); i++) {
							bannerIndicators.get(i).setBackgroundResource(R.drawable.img_indicator_unfocused);
						}
					} else {
						for (int i = 0; i < bannerIndicators.size(); i++) {
							if ((arg0 - 1) == i) {
								bannerIndicators.get(i).setBackgroundResource(R.drawable.img_indicator_focused);
							} else {
								bannerIndicators.get(i).setBackgroundResource(R.drawable.img_indicator_unfocused);
							}
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// The task pages have no duplicate pages: page 0 focuses the first dot and greys the rest,
		// and any other page focuses the dot with the same index.
		welfarePager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (pagerIndicators.size() > 1) {

					if (arg0 == 0 || arg0 >= pagerIndicators.size()) {
						welfarePager.setCurrentItem(arg0, false);

						pagerIndicators.get(arg0).setBackgroundResource(R.drawable.img_indicator_focused_red);
						for (int i = 1; i < pagerIndicators.size(); i++) {
							pagerIndicators.get(i).setBackgroundResource(R.drawable.img_indicator_unfocused_grey);
						}
					} else {
						welfarePager.setCurrentItem(arg0, false);
						for (int i = 0; i < pagerIndicators.size(); i++) {
							if (arg0 == i) {
								pagerIndicators.get(i).setBackgroundResource(R.drawable.img_indicator_focused_red);
							} else {
								pagerIndicators.get(i).setBackgroundResource(R.drawable.img_indicator_unfocused_grey);
							}
						}

					}

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Every registered view is routed through onClick, which switches on the view id.
		recordText.setOnClickListener(this);
		moneyCountLayout.setOnClickListener(this);
		accountMoneyLayout.setOnClickListener(this);
		checkMoneyLayout.setOnClickListener(this);
		bannerLayout.setOnClickListener(this);
	}

	/**
	 * Restores the last saved news and money summary, so the screen shows content before the
	 * network answers. The money section is made visible only when cached news with details
	 * exists.
	 */
	private void loadCachedData() {
		// 加载缓存的公告动态
		WelfareNewsList news = ObjectFiles.loadResultBundle(CacheKeys.WELFARE_NEWS);
		if (news != null)
			if (news.getNewsDetails() != null) {
				newsResponse = news;
				LinkedList<WelfareUser> users = news.getNewsDetails();
				noticeView.setData(users);
				moneyLayout.setVisibility(View.VISIBLE);
			}

		// 加载缓存的用户账户信息
		WelfareMoney welfareMoney = ObjectFiles.loadTaskRecord(CacheKeys.WELFARE_MONEY);
		if (welfareMoney != null) {
			totalMoney = welfareMoney.getTotalmoney();
			realMoney = welfareMoney.getRealmoney();
			verifyingMoney = welfareMoney.getVerifyingmoney();
			moneyCountView.animateNumber(totalMoney);
			accountMoneyView.animateNumber(realMoney);
			checkMoneyView.animateNumber(verifyingMoney);
		}

	}

	/**
	 * Sends the news, money summary and task list requests independently, skipping any whose
	 * previous call has not returned yet. The money banner is then set at once from the locally
	 * stored category-5 ad, without waiting for any response.
	 */
	private void requestData() {
		if (!newsLoading) {
			newsLoading = true;
			ServerApi.getMoneyLogAll(new ResultListener() {

				@Override
				public void onSuccess(BaseResult result) {
					handleSuccess((WelfareNewsList) result);
				}

				// Saves the news under the same cache key that loadCachedData reads, so the next
				// launch starts from this response.
				public void handleSuccess(WelfareNewsList newsResponse) {
					if (newsResponse != null)
						if (newsResponse.getNewsDetails() != null) {
							WelfareFragment.this.newsResponse = newsResponse;
							LinkedList<WelfareUser> users = newsResponse.getNewsDetails();
							noticeView.setData(users);
							ObjectFiles.saveResultBundle(CacheKeys.WELFARE_NEWS,newsResponse);
							moneyLayout.setVisibility(View.VISIBLE);
						}
					newsLoading = false;
				}

				@Override
				public void onError(BaseResult result) {
					handleError((WelfareNewsList) result);
				}

				// Clearing the flag lets the next resume retry; the error message comes from the
				// server's result object.
				public void handleError(WelfareNewsList result) {
					newsLoading = false;
					CommonToast.showInfoLong(result.getErrorMsg());
				}

				@Override
				public void onFail(BaseResult result) {
					handleFail((WelfareNewsList) result);
				}

				public void handleFail(WelfareNewsList result) {
					newsLoading = false;
					CommonToast.showInfoLong(result.getErrorMsg());
				}

			});
		}

		if (!moneySummaryLoading) {
			moneySummaryLoading = true;
			ServerApi.getSpaceMoney(new ResultListener() {

				@Override
				public void onSuccess(BaseResult result) {
					handleSuccess((WelfareMoney) result);
				}

				// Updates the animated counters and the mirrored fields, then caches the summary
				// under the key loadCachedData reads.
				public void handleSuccess(WelfareMoney welfareMoney) {
					if (welfareMoney != null) {
						moneySummary = welfareMoney;
						moneyCountView.animateNumber(welfareMoney.getTotalmoney());
						accountMoneyView.animateNumber(welfareMoney.getRealmoney());
						checkMoneyView.animateNumber(welfareMoney.getVerifyingmoney());
						totalMoney = welfareMoney.getTotalmoney();
						realMoney = welfareMoney.getRealmoney();
						verifyingMoney = welfareMoney.getVerifyingmoney();
						ObjectFiles.saveTaskRecord(CacheKeys.WELFARE_MONEY,welfareMoney);
					}
					moneySummaryLoading = false;
				}

				@Override
				public void onError(BaseResult result) {
					handleError((WelfareMoney) result);
				}

				public void handleError(WelfareMoney result) {
					moneySummaryLoading = false;
					CommonToast.showInfoLong(result.getErrorMsg());
				}

				@Override
				public void onFail(BaseResult result) {
					handleFail((WelfareMoney) result);
				}

				public void handleFail(WelfareMoney result) {
					moneySummaryLoading = false;
					CommonToast.showInfoLong(result.getErrorMsg());
				}

			});
		}

		if (!welfareLoading) {
			welfareLoading = true;
			// 拉取任务列表
			pagerAdapter = null;
			ServerApi.getTasks(new ResultListener() {

				@Override
				public void onSuccess(BaseResult result) {
					handleSuccess((WelfareData) result);
				}

				public void handleSuccess(WelfareData welfareData) {
					if (welfareData != null)
						if (welfareData.getDataDetails() != null) {
							welfareResponse = welfareData;
							moneyItems.clear();
							normalItems.clear();
							descText.setText(welfareData.getTip());

							for (final WelfareDataDetail data : welfareData.getDataDetails()) {
								// 新手弹窗
								if (!TextUtils.isEmpty(welfareResponse.getNewuserpop()) && welfareResponse.getNewuserpop().equals(data.getMoneytypeid()) && !isPaused && !noviceShown)
									showNovicePopup(data);
								if ("3".equals(data.getMoneytypecategory())) {
									moneyItems.add(data);

								} else {
									normalItems.add(data);
								}
							}

							// The first response creates the adapter; later responses point it at
							// the refilled list and notify it.
							if (moneyListAdapter == null) {
								moneyListAdapter = new WelfareListAdapter(moneyItems);
								moneyListView.setAdapter(moneyListAdapter);

							} else {
								moneyListAdapter.items = moneyItems;
								moneyListAdapter.notifyDataSetChanged();
							}

							pageViews = buildPagerViews(normalItems);
							if (pagerAdapter == null) {
								pagerAdapter = new ViewPagerAdapter(pageViews);
								welfarePager.setAdapter(pagerAdapter);
							} else {
								pagerAdapter.pages = pageViews;
								pagerAdapter.notifyDataSetChanged();
							}
							// The indicator dots are rebuilt on every response and are shown only
							// when there are at least two pages; the first dot starts red.
							tipLayout.removeAllViews();
							pagerIndicators.clear();
							if (pageViews.size() > 1) {
								tipLayout.setVisibility(View.VISIBLE);
								for (int i = 0; i < pageViews.size(); i++) {
									View view = inflater.inflate(R.layout.welfare_ditu, null);
									ImageView img = (ImageView) view.findViewById(R.id.imageView1);
									pagerIndicators.add(img);
									if (i == 0) {
										img.setBackgroundResource(R.drawable.img_indicator_focused_red);
									} else {
										img.setBackgroundResource(R.drawable.img_indicator_unfocused_grey);
									}
									LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									param.rightMargin = 10;
									tipLayout.addView(view, param);
								}

							} else
								tipLayout.setVisibility(View.GONE);

							// Sets the list to the full height of its rows, so every money item is
							// laid out at once.
							fitListHeight(moneyListView);
							descText.setFocusable(true);
							descText.setFocusableInTouchMode(true);
							descText.requestFocus();
							notifyLayout.setVisibility(View.VISIBLE);
							actionListLayout.setVisibility(View.VISIBLE);
						} else {
							actionListLayout.setVisibility(View.GONE);
						}
					welfareLoading = false;
				}

				@Override
				public void onError(BaseResult result) {
					handleError((WelfareData) result);
				}

				public void handleError(WelfareData result) {
					welfareLoading = false;
					CommonToast.showInfoLong(result.getErrorMsg());
				}

				@Override
				public void onFail(BaseResult result) {
					handleFail((WelfareData) result);
				}

				// A transport failure also hides the action list, while a server error leaves it
				// as it was.
				public void handleFail(WelfareData result) {
					actionListLayout.setVisibility(View.GONE);
					welfareLoading = false;
					CommonToast.showInfoLong(result.getErrorMsg());
				}

			});
		}
		showMoneyBanner(dataManager.getCategory5Ad());
	}

	/**
	 * Loads the ad thumbnail with Glide, showing a loading placeholder and a cross-fade, and binds
	 * the ad's click action; without an ad the image view is hidden.
	 */
	private void showMoneyBanner(HomeBannerDetailData detailData) {
		if (detailData!=null){
			Glide.with(this).load(detailData.getThumb()).centerCrop().placeholder(R.drawable.ic_loading).crossFade().into(moneyBannerImage);
			RichTextUtils.bindActionClick(context,moneyBannerImage,detailData,null);
		}else{
			moneyBannerImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the banner from the locally stored category-2 ads. A single ad gives one page with no
	 * dots and no auto-scroll. Several ads give n+2 pages and n dots; the pager starts at item 1,
	 * and any pending autoScrollTask is removed before a new one is posted, so repeated calls do
	 * not stack timers.
	 */
	public void refreshBanners(){
		bannerLayout.setVisibility(View.VISIBLE);
		List<HomeBannerDetailData> items = dataManager.getCategory2Ads();
		if (items!=null&&items.size()>0) {
			int size = items.size();
			bannerDotsLayout.removeAllViews();
			if (size > 1) {
				bannerDotsLayout.setVisibility(View.VISIBLE);
				addBannerPage(items.get(size - 1));
				for (int i = 0; i < size; i++) {
					View view = inflater.inflate(R.layout.home_page_ditu, null);
					ImageView img = (ImageView) view.findViewById(R.id.imageView1);
					bannerIndicators.add(img);
					if (i == 0) {
						img.setBackgroundResource(R.drawable.img_indicator_focused);
					} else {
						img.setBackgroundResource(R.drawable.img_indicator_unfocused);
					}
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					param.rightMargin = 10;
					bannerDotsLayout.addView(view, param);
					addBannerPage(items.get(i));
				}
				addBannerPage(items.get(0));
			} else {
				addBannerPage(items.get(size - 1));
				bannerDotsLayout.setVisibility(View.GONE);
			}

			bannerPager.setAdapter(bannerAdapter);
			if (bannerIndicators.size() > 1) {
				bannerPager.setCurrentItem(1);
				if (HomeActivity.getInstance() != null && HomeActivity.getInstance().getUiHandler() != null) {
					HomeActivity.getInstance().getUiHandler().removeCallbacks(autoScrollTask);
					HomeActivity.getInstance().getUiHandler().postDelayed(autoScrollTask, 5000);
				}
			}
		}

	}

	/**
	 * Append order defines the page order, so callers must add the wrap-around copies exactly
	 * where the pager logic expects them. The image loads asynchronously, and the click is bound
	 * to the ad's action.
	 */
	private void addBannerPage(HomeBannerDetailData data){
		ImageView bannerView = (ImageView) inflater.inflate(R.layout.view_img_banner, null).findViewById(R.id.img_home_banner);
		bannerViews.add(bannerView);
		ImageLoader.getInstance().displayImage(data.getThumb(), bannerView, imageOptions, null);
		RichTextUtils.bindActionClick(context, bannerView, data, null);
	}

	/**
	 * Measures each row unconstrained, with a spec of 0, and adds the divider height between rows;
	 * for example, 3 rows of 100 px with a 2 px divider give 300 + 2*2 = 304.
	 */
	public void fitListHeight(ListView view) {
		ListAdapter adapter = view.getAdapter();
		if (adapter == null)
			return;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, view);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		LayoutParams params = view.getLayoutParams();
		params.height = height + view.getDividerHeight() * (adapter.getCount() - 1);
		view.setLayoutParams(params);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		// Removing pending messages means several resumes within one second cause only one
		// requestData call, which runs 1000 ms after the last resume.
		handler.removeCallbacksAndMessages(null);
		handler.sendEmptyMessageDelayed(msgRequestData, 1000);
		moneyCountLayout.setFocusable(true);
		moneyCountLayout.setFocusableInTouchMode(true);
		moneyCountLayout.requestFocus();
		isPaused = false;
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
	}

	/**
	 * Builds the full-screen, focusable popup once; its semi-transparent background and
	 * outside-touchable flag let a touch outside the content dismiss it, and the close icon goes
	 * through onClick.
	 */
	private void initNovicePopup() {
		View view = inflater.inflate(R.layout.welfare_novice_view, null);
		closeIcon = (ImageView) view.findViewById(R.id.iv_close);
		noviceIcon = (ImageView) view.findViewById(R.id.iv_novice_icon);
		withdrawIcon = (ImageView) view.findViewById(R.id.iv_withdraw_icon);
		openButton = (Button) view.findViewById(R.id.btn_open);
		noviceInfoText = (TextView) view.findViewById(R.id.tv_novice_info);
		withdrawDescText = (TextView) view.findViewById(R.id.tv_withdraw_desc);
		novicePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		novicePopup.setOutsideTouchable(true);
		novicePopup.setBackgroundDrawable(resources.getDrawable(R.color.light_transparent));
		closeIcon.setOnClickListener(this);
	}

	/**
	 * The entry is recorded and the show event is logged on every call, but the popup is filled
	 * and shown only when it is not already visible. welfareResponse must already be set, because
	 * the popup's icon and title come from it; handleSuccess sets it before calling here.
	 */
	public void showNovicePopup(WelfareDataDetail data) {
		selectedMoneyType = data;
		TCAgent.onEvent(context, "welfare_novice_show");
		if (novicePopup != null && !novicePopup.isShowing()) {
			novicePopup.showAsDropDown(titleLayout,0,0);
			noviceInfoText.setText(selectedMoneyType.getMoneytypename());
			ImageLoader.getInstance().displayImage(selectedMoneyType.getMoneytypeiconurl(), noviceIcon);
			ImageLoader.getInstance().displayImage(welfareResponse.getPopicon(), withdrawIcon);
			withdrawDescText.setText(welfareResponse.getPoptitle());

			// Opening launches the task album in novice mode with a slide-in transition, then
			// closes the popup.
			openButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TCAgent.onEvent(context, "welfare_novice_open");
					openTaskAlbum(selectedMoneyType.getMoneytypename(), selectedMoneyType.getMoneytypeid(), selectedMoneyType.getMoneytypedes(), true);
					((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					dismissNovicePopup();
				}
			});
			noviceShown = true;
		}
	}

	public void dismissNovicePopup() {
		if ((novicePopup != null) && novicePopup.isShowing()) {
			novicePopup.dismiss();
		}
	}

	/**
	 * The total and pending amounts both open the welfare record, the available amount opens the
	 * exchange list, and the close icon dismisses the novice popup; the banner layout is
	 * registered but falls to the default case.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_money_count:
				TCAgent.onEvent(context, "bonus_total_ck");
				openWelfareRecord();
				break;
			case R.id.rl_eheck_money:
				TCAgent.onEvent(context, "bonus_unusable_ck");
				openWelfareRecord();
				break;
			case R.id.rl_account_money:
				TCAgent.onEvent(context, "bonus_usable_ck");
				openExchangeList();
				break;
			case R.id.iv_close:
				dismissNovicePopup();
				break;
			case R.id.tv_record:
				TCAgent.onEvent(context, "bonus_record_ck");
				openWelfareRecord();
				break;

			default:
				break;
		}
	}

	public void openWelfareRecord() {
		Intent intent = new Intent(context, WelfareRecordActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The text between braces taken from the entry description is passed under the "money" extra.
	 */
	public void openInviteFriends(String extra) {
		Intent intent = new Intent(context, InvitefriendsActivity.class);
		intent.putExtra("money", extra);
		startActivity(intent);
	}

	public void openExchangeList() {
		Intent intent = new Intent(context, ExchangeListActivity.class);
		// The float becomes a string by concatenation; for example, 12.5f becomes "12.5".
		intent.putExtra("realmoney", realMoney + "");
		startActivity(intent);
	}

	/**
	 * The intent carries only the novice flag and moneyTypeId.
	 */
	public void openTaskAlbum(String title, String moneyTypeId, String desc, boolean isNovice) {
		Intent intent = new Intent(context, TaskAlbumActivity.class);
		intent.putExtra("isNovice", isNovice);
		intent.putExtra("moneyTypeId", moneyTypeId);
		startActivity(intent);
	}

	public void openWelfareSign() {
		Intent intent = new Intent(context, WelfareSignActivity.class);
		startActivity(intent);
	}

	/**
	 * Joins the task entries and the response's banner entries, then cuts them into pages of 4
	 * cells, each with its own GridAdapter. For example, 6 entries plus 3 banners make 9 items,
	 * giving pages for items 0-3, 4-7 and 8. The pages use subList views of the combined list,
	 * which is not changed afterwards.
	 */
	public List<View> buildPagerViews(List<WelfareDataDetail> datas) {
		List<View> views = new ArrayList<View>();
		List<BaseResult> items = new LinkedList<BaseResult>();
		items.addAll(datas);
		items.addAll(welfareResponse.getBannerList());

		int size = items.size();

		if (items != null) {
			int begin = 0;
			while (size >= 4) {
				List<BaseResult> subItems = items.subList(begin, begin + 4);
				View view = inflater.inflate(R.layout.view_welfare_pager, null);
				GridView gridView = (GridView) view.findViewById(R.id.gv_main);
				gridAdapter = new GridAdapter(context, subItems);
				gridView.setAdapter(gridAdapter);
				views.add(view);
				begin += 4;
				size -= 4;
			}

			// 剩余不足一页的条目
			if (size > 0) {
				List<BaseResult> subItems = items.subList(begin, items.size());
				View view = inflater.inflate(R.layout.view_welfare_pager, null);
				GridView gridView = (GridView) view.findViewById(R.id.gv_main);
				gridView.setAdapter(new GridAdapter(context, subItems));
				views.add(view);
			}
		}
		return views;
	}

	/**
	 * Caches one grid cell's child views on the cell through setTag, so recycled cells skip
	 * findViewById.
	 */
	class GridItemHolder {
		public ImageView	icon;
		public TextView		title;
		public TextView taskCount;
	}

	/**
	 * A cell can be either a HomeBannerDetailData or a WelfareDataDetail; getView branches on the
	 * runtime type.
	 */
	private class GridAdapter extends BaseAdapter {
		private Context	              context;
		private List<BaseResult>	items	= new LinkedList<BaseResult>();

		GridAdapter(Context context, List<BaseResult> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItemHolder holder;
			if (convertView == null) {
				holder = new GridItemHolder();
				convertView = inflater.inflate(R.layout.item_welfare_gridview, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_pager_icon);
				holder.title = (TextView) convertView.findViewById(R.id.tv_pager);
				holder.taskCount = (TextView) convertView.findViewById(R.id.tv_task_count);
				convertView.setTag(holder);
			} else {
				holder = (GridItemHolder) convertView.getTag();
			}
			BaseResult data = items.get(position);
			// Banner cells show only an icon and a title, and their click goes through
			// RichTextUtils with the ad's action.
			if (data instanceof HomeBannerDetailData){
				final HomeBannerDetailData banner = (HomeBannerDetailData)data;
				ImageLoader.getInstance().displayImage(banner.getIcon(), holder.icon, imageOptions);
				holder.title.setText(banner.getTitle());
				holder.taskCount.setVisibility(View.GONE);
				RichTextUtils.bindActionClick(context,convertView,banner,null);

			}
			else {
				final WelfareDataDetail detail = (WelfareDataDetail) data;
				ImageLoader.getInstance().displayImage(detail.getMoneytypeiconurl(), holder.icon, imageOptions);
				holder.title.setText(detail.getMoneytypename());
				// The task count badge is hidden when the count is empty or "0".
				if (TextUtils.isEmpty(detail.getTaskcount())||"0".equals(detail.getTaskcount())){
					holder.taskCount.setVisibility(View.GONE);
				}else{
					holder.taskCount.setVisibility(View.VISIBLE);
					holder.taskCount.setText(detail.getTaskcount());
				}
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Branches on the category parsed as an int. Category 1 passes the text
						// from the first "{" through the first "}"; for example, "get {5} now"
						// gives "{5}". If either brace is missing, substring throws, the exception
						// is caught, and nothing opens. Category 2 opens the task list, 3 opens
						// the task album, 4 opens sign-in, and any other number does nothing.
						switch (Integer.parseInt(detail.getMoneytypecategory())) {
							case 1:
								TCAgent.onEvent(context, "bonus_invite_ck");

								try {
									String moneyText = detail.getMoneytypedes().substring(detail.getMoneytypedes().indexOf("{"), detail.getMoneytypedes().indexOf("}") + 1);
									openInviteFriends(moneyText);
								} catch (IndexOutOfBoundsException e) {
								}
								break;

							case 2:
								TCAgent.onEvent(context, "bonus_task_ck");
								Intent intent = new Intent(context, TaskListActivity.class);
								intent.putExtra("taskcategory", "" + detail.getTaskcategory());
								startActivity(intent);
								break;

							case 3:
								// The album opens in novice mode only for the entry named by the
								// response's newuserpop.
								boolean isNovice = !TextUtils.isEmpty(welfareResponse.getNewuserpop()) && welfareResponse.getNewuserpop().equals(detail.getMoneytypeid());
								openTaskAlbum(detail.getMoneytypename(), detail.getMoneytypeid(), detail.getMoneytypedes(), isNovice);
								break;

							case 4:
								openWelfareSign();
								break;
						}
					}

				});
			}
			return convertView;

		}

	}

	/**
	 * Holds the grid pages; replacing pages and notifying is how new content would reach an
	 * adapter already set on the pager.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		List<View>	pages;

		public ViewPagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {

			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position), 0);
			return pages.get(position);
		}

	}

	/**
	 * Caches one money row's child views on the row through setTag.
	 */
	static class WelfareItemHolder {
		public ImageView		icon;

		public TextView	nameText;

		public RichTextView		moneyText;
		public LinearLayout		contentLayout;

		public TextView	signText;
		public TextView taskCountText;
	}

	/**
	 * Rows for the category "3" entries; its items field refers to the fragment's moneyItems list.
	 */
	private class WelfareListAdapter extends BaseAdapter {

		private LinkedList<WelfareDataDetail>	items;

		public WelfareListAdapter(LinkedList<WelfareDataDetail> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WelfareItemHolder holder;
			if (convertView == null) {
				holder = new WelfareItemHolder();
				convertView = inflater.inflate(R.layout.item_welfare, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_welfare_icon);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_welfare_name);
				holder.moneyText = (RichTextView) convertView.findViewById(R.id.tv_welfare_money);
				holder.signText = (TextView) convertView.findViewById(R.id.tv_is_sign);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
				holder.taskCountText = (TextView)convertView.findViewById(R.id.tv_task_count);
				convertView.setTag(holder);
			} else {

				holder = (WelfareItemHolder) convertView.getTag();
			}

			// Binds the name, the rich-text description and the icon; a recycled row gets its
			// badge visibility and click listener set again, so nothing from the previous entry
			// remains.
			final WelfareDataDetail detail = items.get(position);

			holder.nameText.setText(detail.getMoneytypename());
			holder.moneyText.setText(detail.getMoneytypedes());
			ImageLoader.getInstance().displayImage(detail.getMoneytypeiconurl(), holder.icon, imageOptions);
			if (!TextUtils.isEmpty(detail.getMoneytypestatustip())) {
			}

			if (TextUtils.isEmpty(detail.getTaskcount())||"0".equals(detail.getTaskcount())){
				holder.taskCountText.setVisibility(View.GONE);
			}else{
				holder.taskCountText.setVisibility(View.VISIBLE);
				holder.taskCountText.setText(detail.getTaskcount());
			}

			// Only the content area reacts to taps, with the same category branching as the grid
			// cells: 1 invite, 2 task list, 3 task album, 4 sign-in.
			holder.contentLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					switch (Integer.parseInt(detail.getMoneytypecategory())) {
						case 1:
							TCAgent.onEvent(context, "bonus_invite_ck");

							try {
								String moneyText = detail.getMoneytypedes().substring(detail.getMoneytypedes().indexOf("{"), detail.getMoneytypedes().indexOf("}") + 1);
								openInviteFriends(moneyText);
							} catch (IndexOutOfBoundsException e) {
							}
							break;

						case 2:
							TCAgent.onEvent(context, "bonus_task_ck");
							Intent intent = new Intent(context, TaskListActivity.class);
							intent.putExtra("taskcategory", "" + detail.getTaskcategory());
							startActivity(intent);
							break;

						case 3:
							boolean isNovice = !TextUtils.isEmpty(welfareResponse.getNewuserpop()) && welfareResponse.getNewuserpop().equals(detail.getMoneytypeid());
							openTaskAlbum(detail.getMoneytypename(), detail.getMoneytypeid(), detail.getMoneytypedes(), isNovice);
							break;

						case 4:
							openWelfareSign();
							break;
					}
				}

			});
			return convertView;
		}
	}

}
