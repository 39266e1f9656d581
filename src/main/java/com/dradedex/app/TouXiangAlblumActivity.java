/*
 * Shows the user's background album as a grid of up to four image slots, filled from a list of
 * photos returned by the server. onCreate binds the views and calls loadPicList. Its success
 * callback stores the list and its count in static fields, then calls refreshPics to turn each
 * slot into a picture, an add icon or a hidden view. Tapping a picture opens a large view,
 * long-pressing one opens a delete confirmation page, and the add icon opens a picture selector.
 * The delete page and the selector are started for a result, and onActivityResult reloads the list
 * when either returns result code 1 or 2. The static list reaches the delete page through
 * getPicList.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.model.DoingPic;
import com.dradedex.app.model.RewardPicList;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 背景图片相册页面
 */
public class TouXiangAlblumActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView moreView;
    private Button returnButton;
    private ImageView picView1;
    private ImageView picView2;
    private ImageView picView3;
    private ImageView picView4;
    private List<ImageView> picViews = new ArrayList<>();
    private Context context;
    /**
     * Never reassigned in this class, so the selector always receives true.
     */
    private static boolean multiSelectFlag = true;
    private RelativeLayout tipLayout;

    /**
     * Shared loader options: the default avatar drawable shows while loading and on failure, and
     * an empty URI shows the empty icon. Results are cached in memory and on disk, and RGB_565
     * decodes at two bytes per pixel instead of four.
     */
    static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.morentouxiang) // resource or drawable
            .showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
            .showImageOnFail(R.drawable.morentouxiang) // resource or drawable
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Static so other pages can read it through getPicList. loadPicList replaces the reference
     * with the server's list. The slot indexes used by refreshPics and by the delete page are
     * positions in this list.
     */
    private static LinkedList<DoingPic> picList = new LinkedList<>();//服务器返回照片集合，直接拿过来用

    /**
     * Set from the size of the last loaded list, and passed to the selector as the number of
     * pictures already present.
     */
    public static int picCount = 0; //照片数量


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touxiangalblum);
        initViews();
        loadPicList();
    }

    private void initViews() {
        context = this;
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("背景相册");
        moreView = (TextView) findViewById(R.id.btn_more);
        moreView.setText("确定");
        moreView.setOnClickListener(this);
        returnButton = (Button) findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);

        picView1 = (ImageView) findViewById(R.id.touxiang_iv1);
        picView2 = (ImageView) findViewById(R.id.touxiang_iv2);
        picView3 = (ImageView) findViewById(R.id.touxiang_iv3);
        picView4 = (ImageView) findViewById(R.id.touxiang_iv4);

        // The order of these calls fixes the slot order: slot i shows picList.get(i).
        picViews.add(picView1);
        picViews.add(picView2);
        picViews.add(picView3);
        picViews.add(picView4);

        tipLayout = (RelativeLayout) findViewById(R.id.rl_touxiang_tishi);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // A back press leaves with RESULT_CANCELED and a right-slide transition; other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 读取场景照片集合
     */
    private void loadPicList() {
        try {
            // The request is asynchronous, so the grid keeps its previous state until one of the
            // callbacks runs.
            ServerApi.getPhotos(AppPrefs.getInstance().getUserId(), new ResultListener<RewardPicList>() {
                @Override
                public void onSuccess(RewardPicList response) {
                    onPicListLoaded(response);
                }

                @Override
                public void onError(RewardPicList response) {
                    onErrorLoaded(response);
                }

                @Override
                public void onFail(RewardPicList response) {
                    onFailLoaded(response);
                }

                public void onPicListLoaded(RewardPicList response){
                    // The size is read from the same response whose list is stored next, so the
                    // count and the list always agree.
                    picCount = response.getPicList().size();
                    // Empties the previous list object before the field points at the new one, so
                    // any holder of the old reference sees it empty.
                    if (picList != null) {
                        picList.clear();
                    }
                    picList = response.getPicList();
                    refreshPics(picCount);
                }

                public void onErrorLoaded(RewardPicList response){
                    // Both error and failure only show the server's message; the grid and the
                    // stored list are left unchanged.
                    CommonToast.showInfo(response.getErrorMsg());
                }

                public void onFailLoaded(RewardPicList response){
                    CommonToast.showInfo(response.getErrorMsg());
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while issuing the request are printed and otherwise ignored,
            // leaving the grid unchanged.
            e.printStackTrace();
        }

    }

    /**
     * 根据照片数量刷新图片
     */
    private void refreshPics(int picCount) {
        // Each case shows one picture per list entry up to the count, puts the add icon in the
        // next slot and hides the rest. Example with count 2: slots 0 and 1 load list items 0 and
        // 1 and get view and delete handlers, slot 2 shows the add icon that opens the selector,
        // and slot 3 is hidden. A count above four matches no case and leaves the slots untouched.
        int count = picCount;
        switch (count) {
            case 0:
                // Empty album: only the first slot is shown, as the add icon, with long press
                // turned off so it cannot reach the delete page.
                for (int i = 0; i < picViews.size(); i++) {
                    if (i == 0) {
                        picViews.get(i).setVisibility(View.VISIBLE);
                        picViews.get(i).setImageResource(R.drawable.jiahao);
                        picViews.get(i).setLongClickable(false);
                        picViews.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openSelectPics();
                            }
                        });
                        // The tip layout is hidden in every case, whatever the count.
                        tipLayout.setVisibility(View.GONE);
                    } else {
                        picViews.get(i).setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                for (int i = 0; i < picViews.size(); i++) {
                    // True for slots 0 and 1: slot 0 gets the picture and slot 1 the add icon,
                    // while slots 2 and 3 fall to the hidden branch.
                    if (i <= 1) {
                        tipLayout.setVisibility(View.GONE);
                        if (i == 0) {
                            picViews.get(i).setVisibility(View.VISIBLE);
                            // Loads the URL asynchronously into the slot with the shared options,
                            // so the placeholder shows until the image arrives.
                            ImageLoader.getInstance().displayImage(picList.get(i).getPic(),
                                    picViews.get(i), displayOptions);

                            // A final copy of the loop index, so each listener opens the picture
                            // at its own position.
                            final int index = i;
                            picViews.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openBigPic(index);
                                }
                            });
                            picViews.get(i).setLongClickable(true);
                            picViews.get(i).setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    openDeletePage(index);
                                    return true;
                                }
                            });
                        } else {
                            picViews.get(i).setVisibility(View.VISIBLE);
                            picViews.get(i).setImageResource(R.drawable.jiahao);
                            // Long press is turned off because this slot may have held a picture
                            // with a delete listener from an earlier refresh.
                            picViews.get(i).setLongClickable(false);
                            picViews.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openSelectPics();
                                }
                            });
                        }
                    } else {
                        picViews.get(i).setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                for (int i = 0; i < picViews.size(); i++) {
                    if (i <= 2) {
                        tipLayout.setVisibility(View.GONE);
                        if (i <= 1) {
                            picViews.get(i).setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(picList.get(i).getPic(),
                                    picViews.get(i), displayOptions);
                            final int index = i;
                            picViews.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openBigPic(index);
                                }
                            });
                            picViews.get(i).setLongClickable(true);
                            picViews.get(i).setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    openDeletePage(index);
                                    return true;
                                }
                            });
                        } else {
                            picViews.get(i).setVisibility(View.VISIBLE);
                            picViews.get(i).setImageResource(R.drawable.jiahao);
                            picViews.get(i).setLongClickable(false);
                            picViews.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openSelectPics();
                                }
                            });
                        }
                    } else {
                        picViews.get(i).setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                for (int i = 0; i < picViews.size(); i++) {
                    if (i <= 3) {
                        tipLayout.setVisibility(View.GONE);
                        if (i <= 2) {
                            picViews.get(i).setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(picList.get(i).getPic(),
                                    picViews.get(i), displayOptions);
                            final int index = i;
                            picViews.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openBigPic(index);
                                }
                            });
                            picViews.get(i).setLongClickable(true);
                            picViews.get(i).setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    openDeletePage(index);
                                    return true;
                                }
                            });
                        } else {
                            picViews.get(i).setVisibility(View.VISIBLE);
                            picViews.get(i).setImageResource(R.drawable.jiahao);
                            picViews.get(i).setLongClickable(false);
                            picViews.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openSelectPics();
                                }
                            });
                        }
                    } else {
                        picViews.get(i).setVisibility(View.GONE);
                    }
                }
                break;
            case 4:
                // Full album: all four slots show pictures and no add icon is offered.
                for (int i = 0; i < picViews.size(); i++) {
                    tipLayout.setVisibility(View.GONE);
                    picViews.get(i).setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(picList.get(i).getPic(),
                            picViews.get(i), displayOptions);
                    final int index = i;
                    picViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBigPic(index);
                        }
                    });
                    picViews.get(i).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            openDeletePage(index);
                            return true;
                        }
                    });
                }
                break;
        }
    }

    /**
     * 打开删除确认界面
     */
    public void openDeletePage(final int i) {
        // Request code 2. The delete page reports a completed delete with result code 2, which
        // onActivityResult uses to reload.
        Intent intent = new Intent(context, TouXiangTuCeDeleteActivity.class);
        final int index = i;
        intent.putExtra("index", index);
        startActivityForResult(intent, 2);
    }

    /**
     * 打开图片选择界面，返回后刷新照片集合
     */
    private void openSelectPics() {
        Intent intent = new Intent(context, SelectMultiPicActivity.class);
        // Passes the current count so the selector knows how many slots are already used.
        intent.putExtra("TOUXIANGALBLUMACTIVITY_FLAG", multiSelectFlag);
        intent.putExtra("touxiangAlblum_Tuce_Num", picCount);
        startActivityForResult(intent, 1);
    }

    /**
     * 打开大图查看界面
     */
    public void openBigPic(int i) {
        // Sets a static field on the viewer before starting it; the viewer is started without
        // waiting for a result.
        ShowBigTouXiangTuCeActivity.sourceType = 0;
        Intent intent = new Intent(this.context, ShowBigTouXiangTuCeActivity.class);
        intent.putExtra("index", i);
        startActivity(intent);
    }

    /**
     * Returns the static field itself, so callers see a later replacement only by calling again.
     */
    public static LinkedList<DoingPic> getPicList() {
        return picList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code, so either page returning 1 or 2
        // reloads the list from the server. Any other result, including a cancelled back press,
        // leaves the grid as it is.
        switch (resultCode) {
            case 1:
                loadPicList();
                break;
            case 2:
                loadPicList();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both the return button and the confirm button simply close the page with
        // RESULT_CANCELED.
        switch (v.getId()) {
            case R.id.btn_return:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_more:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
