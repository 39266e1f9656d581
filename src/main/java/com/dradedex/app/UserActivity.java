/*
 * Shows the signed-in user's profile and lets them edit it. Every onResume fetches the profile
 * through ServerApi.getInfo, and bindUserInfo copies it into the row texts and into the string
 * fields that later prefill the edit pages. Tapping a row does one of four things: it opens
 * ChangeNickNameActivity keyed by the row's view tag, opens a sex dialog, opens a province/city
 * wheel picker, or opens BindPhoneActivity. Changing the avatar runs in steps: a PermissionRequest
 * with code 5 (camera) or 4 (storage), then the annotated handler, then the camera (result 1) or
 * gallery (result 2), then the crop (result 3), and finally display and upload. The request codes
 * 1, 2, 3 and 100 are shared between the start calls and onActivityResult, so they must change
 * together.
 */
package com.dradedex.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedex.app.api.NetRequest;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.UserProfile;
import com.dradedex.app.permission.OnPermissionDenied;
import com.dradedex.app.permission.OnPermissionGranted;
import com.dradedex.app.permission.PermissionRequest;
import com.dradedex.app.task.QqTokenStore;
import com.guozg.wheelview.views.WheelView;
import com.guozg.wheelview.views.ArrayWheelAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 个人信息界面
 */
public class UserActivity extends BaseActivity implements View.OnClickListener {
	private Button returnButton;
	private TextView titleText;
	private TextView userIdText, qqText, weixinText, emailText, phoneText,
			sexText, nickNameText, alipayText, locationText;
	private RelativeLayout qqContent, weixinContent, emailContent,
			phoneContent, sexContent, nickNameContent, changeTagContent,
			changeGameContent, locationContent, alipayContent;
	/**
	 * Passed as the first argument of ServerApi.getInfo on every profile load; being static, it is
	 * shared by all instances of this screen.
	 */
	private static int requestType = 4;
	/**
	 * Set in onCreate from the "uid" string extra and passed to getInfo; static, so the last
	 * created instance wins.
	 */
	static Integer userId;
	private ImageView userIconView;
	private Button logoutButton;
	private Bitmap avatarBitmap;
	private File tempPhotoFile;
	private Context context;
	String userName, nickName, qqId, weixinId, email, mobile, mobileBackup,
			alipayAccount;
	/**
	 * Written only by the location picker's confirm button; they index provinces and the matching
	 * row of cities.
	 */
	int provinceIndex = 0, cityIndex = 0;
	// 请求码
	private final int bindPhoneRequestCode = 100;
	/**
	 * Zero-based position in the sex dialog's two items, seeded from AppPrefs in onCreate and used
	 * as the preselected choice.
	 */
	int sexIndex = 0;

	/**
	 * 选择性别
	 */
	private void showSexDialog() {
		// Item order defines the mapping: position 0 is 男 and 1 is 女.
		final String items[] = { "男", "女" };
		new AlertDialog.Builder(UserActivity.this).setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(items, sexIndex, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 与服务器交互，保存
						dialog.dismiss();
						// The label and local index update at once, before the server answers, so
						// they stay changed even if the save fails.
						sexText.setText(items[which]);
						sexIndex = which;
						AppPrefs.getInstance().setChenkItemSex(sexIndex);
						// The server value is the position plus one, so 男 is sent as 1 and 女 as 2,
						// matching bindUserInfo where 0 means not chosen.
						int sex = which + 1;
						// The sex value is captured by the callback so it is written to AppPrefs
						// only after a successful save.
						ServerApi.updateInfo(AppPrefs.getInstance().getUserId(), "sex", "" + sex, newSaveCallback(AppPrefs.getInstance().getUserId(), sex));
					}
				}).setNegativeButton("取消", null).show();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which is why it sits directly after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_info);
		initTitleBar();
		// Kept for the location picker and for QqTokenStore in bindUserInfo.
		context = this;
		try {
			// A missing extra also lands in the catch, since Integer.parseInt(null) throws
			// NumberFormatException, so both missing and non-numeric ids become 0.
			userId = Integer.parseInt(getIntent().getStringExtra("uid"));
		} catch (NumberFormatException e) {
			userId = 0;
		}
		sexIndex = AppPrefs.getInstance().getChenkItemSex();
		loadAvatar(AppPrefs.getInstance().getUserPhotoUrl());
		userIconView = (ImageView) this.findViewById(R.id.user_icon);
		userIconView.setOnClickListener(this);
		sexContent = (RelativeLayout) findViewById(R.id.sex_content);
		sexContent.setOnClickListener(this);
		qqContent = (RelativeLayout) findViewById(R.id.qq_content);
		qqContent.setOnClickListener(this);
		weixinContent = (RelativeLayout) findViewById(R.id.wx_content);
		weixinContent.setOnClickListener(this);
		emailContent = (RelativeLayout) findViewById(R.id.email_content);
		emailContent.setOnClickListener(this);
		phoneContent = (RelativeLayout) findViewById(R.id.phn_content);
		phoneContent.setOnClickListener(this);
		alipayContent = (RelativeLayout) findViewById(R.id.alipay_content);
		alipayContent.setOnClickListener(this);
		nickNameContent = (RelativeLayout) findViewById(R.id.nickname_content);
		nickNameContent.setOnClickListener(this);
		userIdText = (TextView) findViewById(R.id.user_id);

		nickNameText = (TextView) findViewById(R.id.nick_name_edit);
		nickNameText.setOnClickListener(this);
		logoutButton = (Button) findViewById(R.id.end_user);
		logoutButton.setOnClickListener(this);

		alipayText = (TextView) findViewById(R.id.tv_alipay);
		changeTagContent = (RelativeLayout) findViewById(R.id.change_tag_id);
		changeTagContent.setOnClickListener(this);
		changeGameContent = (RelativeLayout) findViewById(R.id.change_game_id);
		changeGameContent.setOnClickListener(this);
		locationContent = (RelativeLayout) findViewById(R.id.location_content);
		locationContent.setOnClickListener(this);
		qqText = (TextView) findViewById(R.id.tv_qq);
		weixinText = (TextView) findViewById(R.id.tv_wx);
		emailText = (TextView) findViewById(R.id.tv_email);
		phoneText = (TextView) findViewById(R.id.tv_phn);
		sexText = (TextView) findViewById(R.id.tv_sex);
		locationText = (TextView) findViewById(R.id.tv_location);
	}

	private void initTitleBar() {
		titleText = (TextView) this.findViewById(R.id.title_name);
		titleText.setText(getResources().getString(R.string.my_info));
		returnButton = (Button) this.findViewById(R.id.btn_return);
		returnButton.setOnClickListener(this);
	}

	/**
	 * Shows a non-cancelable loading dialog; every branch of userInfoCallback dismisses it, so a
	 * callback that never fires leaves it on screen.
	 */
	private void loadUserInfo() {
		LoadingDialogHelper.showLoading(this, "获取资料中，请稍后", false, null);
		ServerApi.getInfo(requestType, (userId), userInfoCallback());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event of the back key is consumed, closing with the right-slide animation;
		// the matching up event and all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; every branch except btn_quick matches a view given
		// this listener in onCreate or initTitleBar.
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_quick:
			onQuickAction();
			break;
		case R.id.nickname_content:
			// The row's view tag becomes the "key" extra, so each editable row needs a tag in the
			// layout; a missing tag makes toString throw NullPointerException. The value passed is
			// whatever the last bindUserInfo stored, or null before the first load.
			openEditPage(nickNameContent.getTag().toString(), nickName);
			break;
		case R.id.user_icon:
			showAvatarDialog();
			break;
		case R.id.qq_content:
			openEditPage(qqContent.getTag().toString(), qqId);
			break;
		case R.id.wx_content:
			openEditPage(weixinContent.getTag().toString(), weixinId);
			break;
		case R.id.email_content:
			openEditPage(emailContent.getTag().toString(), email);
			break;
		case R.id.phn_content:
			Intent intent1 = new Intent(UserActivity.this,
					BindPhoneActivity.class);
			// Started for result so that code 100 in onActivityResult can refresh the phone row.
			startActivityForResult(intent1, bindPhoneRequestCode);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.alipay_content:
			openEditPage(alipayContent.getTag().toString(), alipayAccount);
			break;
		case R.id.sex_content:
			showSexDialog();
			break;

		case R.id.location_content:
			// Passes the two parallel arrays declared below; provinceIndex and cityIndex are not
			// used to preselect the wheels.
			showLocationPicker(context, provinces, cities);
			break;
		case R.id.end_user:
			// 返回上一个页面
			finish();
			// Closes with the left-slide animation, unlike the back key, which uses the
			// right-slide pair.
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		}
	}

	/**
	 * Starts the edit page without a result; the new value shows up because onResume reloads the
	 * whole profile on return.
	 */
	private void openEditPage(String key, String val) {
		Intent intent = new Intent(UserActivity.this,
				ChangeNickNameActivity.class);
		intent.putExtra("key", key);
		intent.putExtra("value", val);
		startActivity(intent);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Generic save listener used by the location save. All three outcomes dismiss the loading
	 * dialog; errors and failures show the server's errmsg.
	 */
	private ResultListener<BaseResult> saveResultCallback() {
		return new ResultListener<BaseResult>() {

			@Override
			public void onSuccess(BaseResult result) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showSuccess("保存成功");
			}

			@Override
			public void onError(BaseResult result) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoShort(result.errmsg);
			}

			@Override
			public void onFail(BaseResult result) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoShort(result.errmsg);
			}
		};
	}

	/**
	 * Differs from saveResultCallback only in persisting sex. The success toast is always shown,
	 * but AppPrefs is updated only when the result's error code is 0.
	 */
	private ResultListener<BaseResult> newSaveCallback(final int userId, final int sex) {
		return new ResultListener<BaseResult>() {

			@Override
			public void onSuccess(BaseResult result) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showSuccess("保存成功");
				if (result.getErrorCode() == 0) {
					AppPrefs.getInstance().setUserSex(sex);
				}
			}

			@Override
			public void onError(BaseResult result) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoShort(result.errmsg);
			}

			@Override
			public void onFail(BaseResult result) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoShort(result.errmsg);
			}
		};
	}

	// 省份
	public String[] provinces = new String[] { "  北京  ", "  上海  ", "  天津  ",
			"  重庆  ", "  河北  ", "  山西  ", " 内蒙古  ", "  辽宁  ", "  吉林  ",
			" 黑龙江  ", " 江苏  ", "  浙江 ", "  安徽  ", "  福建 ", "  江西  ",
			"  山东 ", "  河南  ", "  湖北  ", "  湖南  ", "  广东  ", "  广西  ",
			"  海南  ", "  四川  ", "  贵州  ", "  云南  ", "  西藏  ", "  陕西  ",
			"  甘肃  ", "  宁夏  ", "  青海  ", "  新疆  ", "  香港  ", "  澳门  ",
			"  台湾  " };
	// 城市
	public String[][] cities = new String[][] {
			{ "  东城  ", "  西城  ", "  崇文  ", "  宣武 ", "  朝阳  ", "  丰台  ",
					"  石景山", "  海淀  ", " 门头沟  ", "  房山  ", "  通州  ", "  顺义  ",
					"  昌平  ", "  大兴  ", "  平谷  ", "  怀柔  ", "  密云  ", "  延庆  " },
			{ "崇明", "黄浦", "卢湾", "徐汇", "长宁", "静安", "普陀", "闸北", "虹口", "杨浦",
					"闵行", "宝山", "嘉定", "浦东", "金山", "松江", "青浦", "南汇", "奉贤", "朱家角" },
			{ "天津", "和平", "东丽", "河东", "西青", "河西", "津南", "南开", "北辰", "河北", "武清",
					"红挢", "塘沽", "汉沽", "大港", "宁河", "静海", "宝坻", "蓟县" },
			{ "万州", "涪陵", "渝中", "大渡口", "江北", "沙坪坝", "九龙坡", "南岸", "北碚", "万盛",
					"双挢", "渝北", "巴南", "黔江", "长寿", "綦江", "潼南", "铜梁", "大足", "荣昌",
					"壁山", "梁平", "城口", "丰都", "垫江", "武隆", "忠县", "开县", "云阳", "奉节",
					"巫山", "巫溪", "石柱", "秀山", "酉阳", "彭水", "江津", "合川", "永川", "南川" },
			{ "石家庄", "保定", "北戴河", "沧州", "承德", "丰润", "邯郸", "衡水", "廊坊", "南戴河",
					"秦皇岛", "唐山", "新城", "邢台", "张家口" },
			{ "太原", "长治", "大同", "候马", "晋城", "离石", "临汾", "宁武", "朔州", "忻州", "阳泉",
					"榆次", "运城" },
			{ "呼和浩特", "阿拉善盟", "包头", "赤峰", "东胜", "海拉尔", "集宁", "临河", "通辽", "乌海",
					"乌兰浩特", "锡林浩特" },
			{ "沈阳", "鞍山", "本溪", "朝阳", "大连", "丹东", "抚顺", "阜新", "葫芦岛", "锦州", "辽阳",
					"盘锦", "铁岭", "营口" },
			{ "长春", "白城", "白山", "珲春", "辽源", "梅河", "吉林", "四平", "松原", "通化", "延吉" },
			{ "哈尔滨", "北安", "大庆", "大兴安岭", "鹤岗", "黑河", "佳木斯", "鸡西", "牡丹江", "齐齐哈尔",
					"七台河", "双鸭山", "绥化", "伊春" },
			{ "南京", "常熟", "常州", "海门", "淮安", "江都", "江阴", "昆山", "连云港", "南通", "启东",
					"沭阳", "宿迁", "苏州", "太仓", "泰州", "同里", "无锡", "徐州", "盐城", "扬州",
					"宜兴", "仪征", "张家港", "镇江", "周庄" },
			{ "杭州", "安吉", "慈溪", "定海", "奉化", "海盐", "黄岩", "湖州", "嘉兴", "金华",
					"临安", "临海", "丽水", "宁波", "瓯海", "平湖", "千岛湖", "衢州", "江山", "瑞安",
					"绍兴", "嵊州", "台州", "温岭", "温州", "余姚", "舟山" },
			{ "合肥", "安庆", "蚌埠", "亳州", "巢湖", "滁州", "阜阳", "贵池", "淮北", "淮化", "淮南",
					"黄山", "九华山", "六安", "马鞍山", "宿州", "铜陵", "屯溪", "芜湖", "宣城" },
			{ "福州", "福安", "龙岩", "南平", "宁德", "莆田", "泉州", "三明", "邵武", "石狮", "晋江",
					"永安", "武夷山", "厦门", "漳州" },
			{ "南昌", "抚州", "赣州", "吉安", "景德镇", "井冈山", "九江", "庐山", "萍乡", "上饶", "新余",
					"宜春", "鹰潭" },
			{ "济南", "滨州", "兖州", "德州", "东营", "菏泽", "济宁", "莱芜", "聊城", "临沂", "蓬莱",
					"青岛", "曲阜", "日照", "泰安", "潍坊", "威海", "烟台", "枣庄", "淄博", },
			{ "郑州", "安阳", "鹤壁", "潢川", "焦作", "济源", "开封", "漯河", "洛阳", "南阳", "平顶山",
					"濮阳", "三门峡", "商丘", "新乡", "信阳", "许昌", "周口", "驻马店", },
			{ "武汉", "恩施", "鄂州", "黄冈", "黄石", "荆门", "荆州", "潜江", "十堰", "随州", "武穴",
					"仙桃", "咸宁", "襄阳", "襄樊", "孝感", "宜昌" },
			{ "长沙", "常德", "郴州", "衡阳", "怀化", "吉首", "娄底", "邵阳", "湘潭", "益阳", "岳阳",
					"永州", "张家界", "株洲" },
			{ "广州", "潮阳", "潮州", "澄海", "东莞", "佛山", "河源", "惠州", "江门", "揭阳", "开平",
					"茂名", "梅州", "清远", "汕头", "汕尾", "韶关", "深圳", "顺德", "阳江", "英德",
					"云浮", "增城", "湛江", "肇庆", "中山", "珠海" },
			{ "南宁", "百色", "北海", "桂林", "防城港", "河池", "贺州", "柳州", "来宾", "钦州", "梧州",
					"贵港", "玉林" },
			{ "海口", "三亚", "五指山", "琼海", "儋州", "文昌", "万宁", "东方", "定安", "屯昌", "澄迈",
					"临高", "万宁", "白沙黎族", "昌江黎族", "乐东黎族", "陵水黎族", "保亭黎族",
					"琼中黎族", "西沙群岛", "南沙群岛", "中沙群岛" },
			{ "成都", "巴中", "达州", "德阳", "都江堰", "峨眉山", "涪陵", "广安", "广元", "九寨沟",
					"康定", "乐山", "泸州", "马尔康", "绵阳", "眉山", "南充", "内江", "攀枝花", "遂宁",
					"汶川", "西昌", "雅安", "宜宾", "自贡", "资阳" },
			{ "贵阳", "安顺", "毕节", "都匀", "凯里", "六盘水", "铜仁", "兴义", "玉屏", "遵义" },
			{ "昆明", "大理", "保山", "楚雄", "大理", "东川", "个旧", "景洪", "开远", "临沧", "丽江",
					"六库", "潞西", "曲靖", "思茅", "文山", "西双版纳", "玉溪", "中甸", "昭通" },
			{ "拉萨", "阿里", "昌都", "林芝", "那曲", "日喀则", "山南" },
			{ "西安", "安康", "宝鸡", "汉中", "渭南", "商州", "绥德", "铜川", "咸阳", "延安", "榆林" },
			{ "兰州", "白银", "定西", "敦煌", "甘南", "金昌", "酒泉", "临夏", "平凉", "天水", "武都",
					"武威", "西峰", "嘉峪关", "张掖" }, { "银川", "固原", "中卫", "石嘴山", "吴忠" },
			{ "西宁", "德令哈", "格尔木", "共和", "海东", "海晏", "玛沁", "同仁", "玉树" },
			{ "乌鲁木齐", "石河子", "克拉玛依", "伊犁", "巴音郭勒", "昌吉", "克孜勒苏柯尔克孜", "博尔塔拉",
					"吐鲁番", "哈密", "喀什", "和田", "阿克苏" },
			{ "香港", "九龙", "新界" }, { "澳门" },
			{ "台北", "基隆", "台南", "台中", "高雄", "屏东", "南投", "云林", "新竹", "彰化", "苗栗",
					"嘉义", "花莲", "桃园", "宜兰", "台东", "金门", "马祖", "澎湖", "其它" } };

	/**
	 * Builds two wheels side by side with weight 0.5 each. Province i in provinceNames must line
	 * up with row i of citiesByProvince; the arrays above both have 34 entries.
	 */
	private void showLocationPicker(Context c, final String[] provinceNames,
			final String[][] citiesByProvince) {
		AlertDialog alertDialog = new AlertDialog.Builder(c).create();
		LinearLayout layout = new LinearLayout(c);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView province = new WheelView(c);

		province.setVisibleItems(5);
		province.setCyclic(false);
		ArrayWheelAdapter<String> p = new ArrayWheelAdapter<String>(provinceNames);
		province.setAdapter(p);

		final WheelView city = new WheelView(c);
		city.setVisibleItems(5);
		city.setCyclic(false);
		// Starts on row 0, matching the province wheel's initial item 0; no change event fires for
		// that first state.
		ArrayWheelAdapter<String> c_tmp = new ArrayWheelAdapter<String>(citiesByProvince[0]);
		city.setAdapter(c_tmp);

		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		p1.gravity = Gravity.LEFT;
		LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		p2.gravity = Gravity.RIGHT;
		layout.addView(province, p1);
		layout.addView(city, p2);

		province.addChangingListener(new com.guozg.wheelview.views.OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Swaps in the selected province's cities and centers the selection by integer
				// halving. For example, the first row has 18 entries, so item 9 is selected, while
				// a one-entry row gives item 0.
				ArrayWheelAdapter<String> c_tmp = new ArrayWheelAdapter<String>(citiesByProvince[newValue]);
				city.setAdapter(c_tmp);
				city.setCurrentItem(citiesByProvince[newValue].length / 2);
			}
		});

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both wheels are read at confirm time; the city index is valid for this
						// province because every province change replaced the city adapter.
						provinceIndex = province.getCurrentItem();
						String provinceName = provinceNames[provinceIndex];
						cityIndex = city.getCurrentItem();
						String cityName = citiesByProvince[provinceIndex][cityIndex];
						// Trimming strips the padding in the arrays. For example, "  北京  " with "
						// 海淀  " displays as "北京 海淀".
						locationText.setText(provinceName.trim() + " "
								+ cityName.trim());
						dialog.dismiss();
						// The displayed text is trimmed again and its separating space becomes
						// "&", so the example is sent as "北京&海淀".
						ServerApi.updateInfo(AppPrefs.getInstance().getUserId(), "location", locationText.getText().toString().trim().replaceAll(" ", "&"), saveResultCallback());
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.setView(layout);
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	/**
	 * Item 0 asks for camera permission under code 5; any other item asks for storage read
	 * permission under code 4. The outcome returns through onRequestPermissionsResult.
	 */
	private void showAvatarDialog() {
		new AlertDialog.Builder(UserActivity.this)
				.setTitle("设定头像")
				.setItems(R.array.select_dialog_items,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									PermissionRequest.with(UserActivity.this).
											setRequestCode(5).
											setPermissions(new String[] { Manifest.permission.CAMERA }).request();
								} else {
									PermissionRequest.with(UserActivity.this).
											setRequestCode(4).
											setPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }).request();
								}

							}
						}).create().show();
	}

	/**
	 * Codes 5 and 4 on these four annotated methods must match those given to setRequestCode in
	 * showAvatarDialog and forwarded in onRequestPermissionsResult.
	 */
	@OnPermissionGranted(requestCode = 5)
	private void canStartCamera() {
		openCamera();
	}

	@OnPermissionDenied(requestCode = 5)
	private void canNotStartCamera() {
		CommonToast.showInfoLong("您拒绝了相机权限！");
	}

	@OnPermissionGranted(requestCode = 4)
	private void canSearchImages () {
		pickImage();
	}

	@OnPermissionDenied(requestCode = 4)
	private void canNotSearchImages() {
		CommonToast.showInfoLong("您拒绝了读取相册权限！");
	}

	/**
	 * Only codes 4 and 5 are forwarded to PermissionRequest.dispatchResult, together with the
	 * permission names; grantResults is not passed along.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 4:
				PermissionRequest.dispatchResult(this, 4, permissions);
				break;
			case 5:
				PermissionRequest.dispatchResult(this, 5, permissions);
				break;
		}
	}
	
	/**
	 * Skips null or empty URLs. A null bitmap, or one whose height is not positive, leaves the
	 * current icon unchanged.
	 */
	private void loadAvatar(String url) {
		if (!TextUtils.isEmpty(url)) {
			AvatarLoader.load(url, new AvatarLoader.Callback() {
				@Override
				public void onLoaded(Bitmap bitmap) {
					if (bitmap != null && bitmap.getHeight() > 0) {
						userIconView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}

	/**
	 * 选择图片
	 */
	private void pickImage() {
		// Result code 2; onActivityResult sends the picked URI to cropImage.
		Intent mIntent = new Intent(Intent.ACTION_PICK);
		mIntent.setType("image/*");
		startActivityForResult(mIntent, 2);
	}

	/**
	 * 打开相机
	 */
	public void openCamera() {
		// The output file is named only when external storage is mounted, and onActivityResult
		// rebuilds the same path under the same condition. The name "temp_photo.jpg" must stay
		// identical in both places.
		Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (isSdCardMounted()) {
			mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg")));
		}
		startActivityForResult(mIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery branch does not check resultCode; a null intent, as on cancel, skips
		// cropping.
		if (requestCode == 2) {
			if (data != null) {
				cropImage(data.getData());
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			// Rebuilds the camera's output path and crops that file.
			if (isSdCardMounted()) {
				tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
				cropImage(Uri.fromFile(tempPhotoFile));
			} else {
				Toast.makeText(this, "11111111", Toast.LENGTH_LONG)
						.show();
			}
		} else if (requestCode == 3) {
			// Any exception here is only logged. This includes a NullPointerException from a null
			// intent when the crop returns nothing.
			try {
				// 拿到剪切数据
				avatarBitmap = (Bitmap) data
						.getParcelableExtra("data");
				userIconView.setImageBitmap(avatarBitmap);

				// 上传头像
				uploadAvatar(avatarBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == bindPhoneRequestCode && resultCode == RESULT_OK) {
			// 表示更新了绑定手机号
			mobile = AppPrefs.getInstance().getBindPhone();
			phoneText.setText(mobile);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, which covers the first start and the return from every edit
		// page.
		loadUserInfo();
	}

	/**
	 * 发表图片上传
	 */
	private void uploadAvatar(Bitmap bitmap) {
		// The cropped bitmap is compressed as PNG, which ignores the quality argument of 0, into
		// "tmp.jpg" in the cache directory. That file is posted as Filedata with uid and op. Only
		// success stores the returned photo in AppPrefs; errors and failures are silent.
		try {
			File file = new File(getCacheDir(), "tmp.jpg");
			file.createNewFile();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
			byte[] b = baos.toByteArray();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(b);
			fos.flush();

			String requestUrl = "http://app.service.example/home/do.php?ac=app";
			NetRequest<BaseResult> r = new NetRequest<BaseResult>();
			net.tsz.afinal.http.AjaxParams p = new net.tsz.afinal.http.AjaxParams();
			p.put("uid", AppPrefs.getInstance().getUserId() + "");
			p.put("op", "addavatar");
			p.put("Filedata", file);
			BaseResult tmp = new BaseResult();
			r.requestWithParams(requestUrl, p, new ResultListener<BaseResult>() {

				@Override
				public void onSuccess(BaseResult result) {
					AppPrefs.getInstance().setUserPhoto(result.getPhoto());
				}

				@Override
				public void onError(BaseResult result) {

				}

				@Override
				public void onFail(BaseResult result) {

				}
			}, tmp);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断sdcard是否被挂载
	 */
	private boolean isSdCardMounted() {
		// True only for the fully mounted state; read-only storage counts as not mounted.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private void onQuickAction() {

	}

	/**
	 * 剪切图片
	 */
	private void cropImage(Uri uri) {
		// 设置意图
		Intent mIntent = new Intent("com.android.camera.action.CROP");
		// Result code 3. onActivityResult reads the cropped bitmap from the "data" extra, which
		// depends on "return-data" being true below.
		mIntent.setDataAndType(uri, "image/*");
		mIntent.putExtra("crop", "true");
		mIntent.putExtra("aspectX", 1);// 裁剪框比例
		mIntent.putExtra("aspectY", 1);
		mIntent.putExtra("outputX", 160);// 需保存图片的宽和高
		mIntent.putExtra("outputY", 160);
		mIntent.putExtra("outputFormat", "JPEG");
		mIntent.putExtra("noFaceDetection", true);// 去除脸部识别
		mIntent.putExtra("return-data", true);
		startActivityForResult(mIntent, 3);
	}

	private ResultListener<UserProfile> userInfoCallback() {
		// A raw listener; each callback casts the BaseResult to UserProfile, so a result of
		// another type throws ClassCastException. Every path dismisses the loading dialog.
		return new ResultListener() {
			@Override
			public void onSuccess(BaseResult result) {
				handleSuccess((UserProfile) result);
			}

			@Override
			public void onError(BaseResult result) {
				handleError((UserProfile) result);
			}

			@Override
			public void onFail(BaseResult result) {
				handleFail((UserProfile) result);
			}

			public void handleSuccess(UserProfile profile) {
				LoadingDialogHelper.dismissLoading();
				bindUserInfo(profile);
			}

			public void handleError(UserProfile profile) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoShort(profile.errmsg);
			}

			public void handleFail(UserProfile profile) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoShort(profile.errmsg);
			}
		};
	}

	/**
	 * Copies the profile into the string fields that onClick uses as prefill values, then fills
	 * the rows. The QQ and WeChat values come from AppPrefs, not from the profile. A null province
	 * or city throws NullPointerException on trim.
	 */
	protected void bindUserInfo(UserProfile profile) {
		/*
		 * 昵称
		 */
		nickName = profile.getName();
		qqId = AppPrefs.getInstance().getUserQq();
		weixinId = AppPrefs.getInstance().getUserWx();
		/*
		 * 邮箱
		 */
		email = profile.getEmail();
		/*
		 * 手机号码
		 */
		mobile = profile.getMobile();
		mobileBackup = profile.getMobile();
		/*
		 * 支付宝邮箱
		 */
		alipayAccount = profile.getAlipay();
        /*
         * 用户名字
         */
		userName = profile.getUserName();
		/*
		 * 显示地区
		 */
		String province = profile.getProvince();
		String city = profile.getCity();
		locationText.setText(province.trim() + " " + city.trim());
		/*
		 * 用户名
		 */
		String openId = QqTokenStore.loadToken(context).getFirst();
		// The stored openId gets a "qd+" prefix, and the row reads "通过QQ登录" when that string
		// contains the stored user name. An empty stored name always matches, because contains("")
		// is true.
		openId = "qd+" + openId;
		AppPrefs.getInstance().getUserName();
		if (openId.contains(AppPrefs.getInstance().getUserName())) {
			userIdText.setText("通过QQ登录");
		} else {
			userIdText.setText(userName);
		}
		if (!TextUtils.isEmpty(profile.getName())) {
			nickNameText.setText(profile.getName());
		}
		qqText.setText(AppPrefs.getInstance().getUserQq());
		weixinText.setText(AppPrefs.getInstance().getUserWx());
		alipayText.setText(profile.getAlipay());
		emailText.setText(profile.getEmail());
		// An empty server phone falls back to the locally bound one; otherwise the server phone is
		// saved locally, so the bind-phone result path reads the same value.
		if (TextUtils.isEmpty(profile.getMobile())) {
			// 如果后台没返回绑定手机号，就显示本地手机号
			phoneText.setText(AppPrefs.getInstance().getBindPhone());
		} else {
			AppPrefs.getInstance().setBindPhone(profile.getMobile());
			phoneText.setText(profile.getMobile());
		}
		// Stored sex 0, 1 and 2 map to unchosen, 男 and 女; any other value leaves the row's
		// previous text.
		if (AppPrefs.getInstance().getUserSex() == 0) {
			sexText.setText("请选择");
		} else if (AppPrefs.getInstance().getUserSex() == 1) {
			sexText.setText("男");
		} else if (AppPrefs.getInstance().getUserSex() == 2) {
			sexText.setText("女");
		}
	}
}
