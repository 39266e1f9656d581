/*
 * Lets a user publish an event for the action type passed in the launching intent by picking one
 * of their followed game categories, a duration of one, three or seven days and a QQ or WeChat
 * account, and by typing a message. onCreate reads stored preferences and local categories through
 * loadGames before showActionInfo fills the header and the account radios. Three static flags are
 * set by the game dialog, the duration dialog and the text watcher, and updatePublishButton
 * attaches the publish click only when all three hold. publish sends the choices, which are
 * carried in view tags, to the server, and the callback then closes the screen or shows the error.
 */
package com.dradedex.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.ActionType;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.EventCategory;
import com.dradedex.app.utils.AppDataDao;

import java.util.ArrayList;
import java.util.List;

public class PublishActionActivity extends BaseActivity implements View.OnClickListener {

    private TextView actionTypeView;
    private Button btnReturn;
    private TextView publishView;
    private RelativeLayout gameLayout;
    private ImageView actionIcon;
    private TextView gameName;

    private RadioButton qqRadio;
    private RadioButton wxRadio;
    private EditText sayEdit;
    private TextView sayCount;
    private RadioGroup accountGroup;
    private RelativeLayout timeLayout;
    private TextView timeName;
    private Context context;
    private LayoutInflater inflater;
    private AlertDialog gameDialog;
    private AlertDialog timeDialog;
    private Intent intent;
    private ActionType actionInfo;

    /**
     * Parallel arrays indexed by the position picked in the duration dialog: label i is shown and
     * millis i is stored, so both arrays must keep the same length.
     */
    private int[] timeStageLabels = new int[]{R.string.str_time_stage_1, R.string.str_time_stage_2, R.string.str_time_stage_3};
    private long[] timeStageMillis = new long[]{daysToMillis(1), daysToMillis(3), daysToMillis(7)};
    private List<EventCategory> games;

    private Resources resources;
    private String qqName;
    private String wxName;
    /**
     * Static, so shared by every instance of this screen; initViews resets all three to false so
     * each new screen starts with publishing disabled.
     */
    private static boolean gameSelected = false;
    private static boolean timeSelected = false;

    private static boolean contentValid = false;

    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pulblish_action);
        inflater = LayoutInflater.from(context);
        intent = getIntent();
        resources = getResources();
        userId=AppPrefs.getInstance().getUserId();
        initViews();
        // The loading dialog opened here is closed at the end of showActionInfo. loadGames must
        // run before showActionInfo because it fills the qqName and wxName that showActionInfo
        // reads.
        LoadingDialogHelper.showLoading(this,  "获取资料中，请稍候", true, null);
        loadGames();
        showActionInfo();
    }

    public void initViews() {
        gameSelected = false;
        contentValid = false;
        timeSelected = false;
        actionTypeView = (TextView) this.findViewById(R.id.tv_action_type);
        btnReturn = (Button) this.findViewById(R.id.btn_return);
        publishView = (TextView) this.findViewById(R.id.tv_publish);
        gameLayout = (RelativeLayout) this.findViewById(R.id.rl_game);
        actionIcon = (ImageView) this.findViewById(R.id.iv_action_icon);
        gameName = (TextView) this.findViewById(R.id.tv_game_name);

        qqRadio = (RadioButton) this.findViewById(R.id.rb_game_qq);
        wxRadio = (RadioButton) this.findViewById(R.id.rb_game_wx);
        sayEdit = (EditText) this.findViewById(R.id.et_say);
        sayCount = (TextView) this.findViewById(R.id.tv_say_count);
        accountGroup = (RadioGroup) this.findViewById(R.id.rg_account);
        timeLayout = (RelativeLayout) this.findViewById(R.id.rl_time);
        timeLayout.setOnClickListener(this);
        timeName = (TextView) this.findViewById(R.id.tv_time_name);
        btnReturn.setOnClickListener(this);
        gameLayout.setOnClickListener(this);
        sayEdit.addTextChangedListener(new ContentWatcher());
    }

    public void showActionInfo() {
        // The "actionType" extra is required: it supplies the title, the icon and the aid that
        // publish sends.
        actionInfo = (ActionType) intent.getSerializableExtra("actionType");
        actionTypeView.setText("发起" + actionInfo.getaName());
        // With no QQ name, WeChat is pre-checked and the QQ option is hidden. With no WeChat name
        // its option is hidden too, so if both are empty nothing is checked and publish falls back
        // to groupType 0.
        if (!TextUtils.isEmpty(qqName)) {
            qqRadio.setText(qqName);
        } else {
            wxRadio.setChecked(true);
            qqRadio.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(wxName)) {
            wxRadio.setText(wxName);
        } else {
            wxRadio.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(actionInfo.getaPic(), actionIcon);
        LoadingDialogHelper.dismissLoading();
    }


    private void loadGames() {
        AppDataDao appDataDao = new AppDataDao(context);
        List<EventCategory> allGames = appDataDao.getGameCategories();
        games = new ArrayList<EventCategory>(0);
        // Keep only the categories listed in the user's comma-delimited event string
        for (EventCategory game : allGames) {
            // Each id is wrapped in commas before matching, so ",3,7," keeps categories 3 and 7
            // but not 37. The stored string needs leading and trailing commas for its first and
            // last ids to match.
            if (AppPrefs.getInstance().getUserEvent().contains("," + game.getCid() + ",")) {
                games.add(game);
            }
        }
        appDataDao.close();
        qqName = AppPrefs.getInstance().getUserQq();
        wxName = AppPrefs.getInstance().getUserWx();
    }

    // Publishing is enabled only once content, game and duration are all set
    public void updatePublishButton() {
        if (contentValid && gameSelected && timeSelected) {
            publishView.setOnClickListener(this);
            publishView.setTextColor(Color.WHITE);
        } else {
            publishView.setOnClickListener(null);
            // 0x50ffffff is white at alpha 0x50 (80 of 255, about 31%), which shows the button
            // greyed out; with the listener removed, taps do nothing.
            publishView.setTextColor(0x50ffffff);
        }
    }

    private void showGameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = inflater.inflate(R.layout.publish_select_games, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_publish_games);
        GameAdapter gameAdapter = new GameAdapter();
        listView.setAdapter(gameAdapter);
        gameDialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes games directly, the same list GameAdapter renders.
                EventCategory gameCategory = games.get(position);
                String gameName1 = gameCategory.getcName();
                gameName.setText(gameName1);
                gameName.setTextColor(Color.BLACK);
                // The category id is kept in the tag so publish can read it back; gameSelected is
                // set only here.
                gameName.setTag(gameCategory.getCid());
                dismissGameDialog();
                gameSelected = true;
                updatePublishButton();
            }
        });
        // Zero spacing lets the list fill the dialog.
        gameDialog.setView(view, 0, 0, 0, 0);
        gameDialog.show();
    }

    private void showTimeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Reuses the game-selection layout and list id; only the adapter and the click handling
        // differ.
        View view = inflater.inflate(R.layout.publish_select_games, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_publish_games);
        TimeAdapter timeAdapter = new TimeAdapter();
        listView.setAdapter(timeAdapter);
        timeDialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                timeName.setText(timeStageLabels[position]);
                timeName.setTextColor(Color.BLACK);
                // Stores the duration as a long in the tag, e.g. position 1 stores 259,200,000.
                timeName.setTag(timeStageMillis[position]);
                dismissTimeDialog();
                timeSelected = true;
                updatePublishButton();
            }
        });
        timeDialog.setView(view, 0, 0, 0, 0);
        timeDialog.show();
    }


    /**
     * Multiplies in int and widens on return: 7 days gives 7 × 86,400,000 = 604,800,000, within
     * int range. Results stay exact only up to 24 days (2,073,600,000).
     */
    private long daysToMillis(int days) {
        return days * 24 * 60 * 60 * 1000;
    }

    public void dismissTimeDialog() {
        // The dialog field is assigned only when its dialog is first shown, hence the null check.
        if (timeDialog != null && timeDialog.isShowing()) {
            timeDialog.dismiss();
        }
    }

    public void dismissGameDialog() {
        if (gameDialog != null && gameDialog.isShowing()) {
            gameDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // btn_return, rl_game and rl_time are registered in initViews; tv_publish is registered
        // only while updatePublishButton has attached it.
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.rl_game:
                showGameDialog();
                break;
            case R.id.rl_time:
                showTimeDialog();
                break;
            case R.id.tv_publish:
                publish();
                break;
            default:
                break;
        }
    }

    public void publish() {
        // actionInfo is set in showActionInfo, so this guard only skips publishing if that never
        // ran.
        if (actionInfo != null) {
            LoadingDialogHelper.showLoading(this,  "正在发布，请稍候", false, null);
            String content = sayEdit.getText().toString();
            int actionType = actionInfo.getAid();
            // The tags are read without null checks. This is reached only through the publish
            // click, which updatePublishButton attaches only after both dialogs have set their
            // tags.
            int gameType = Integer.parseInt(gameName.getTag().toString());
            // endTime carries the chosen duration in milliseconds from timeStageMillis, e.g.
            // 86,400,000 for the first stage.
            long endTime = Long.valueOf(timeName.getTag().toString());
            // 0 for the QQ account, 1 for the WeChat account
            int groupType = 0;
            if (accountGroup.getCheckedRadioButtonId() == R.id.rb_game_qq) {
                groupType = 0;
            } else if (accountGroup.getCheckedRadioButtonId() == R.id.rb_game_wx) {
                groupType = 1;
            }
            // Each outcome of the returned callback closes the loading dialog opened above.
            ServerApi.addEventWithGroup(userId, content, gameType, endTime, actionType, groupType, null, createPublishCallback());
        }
    }


    private ResultListener<BaseResult> createPublishCallback() {
        return new ResultListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                Log.e("xinplus", "success" + result.toString());
                // Result code 1 tells the launching screen that an event was published.
                PublishActionActivity.this.setResult(1);
                PublishActionActivity.this.finish();
            }

            @Override
            public void onError(BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                Log.e("xinplus", "error" + result.toString());
                // On error the screen closes without setting a result, then the server's errmsg is
                // toasted.
                PublishActionActivity.this.finish();
                CommonToast.showInfoShort(result.errmsg);
            }

            @Override
            public void onFail(BaseResult result) {
                // On failure the screen stays open with the form filled in, so the user can tap
                // publish again.
                LoadingDialogHelper.dismissLoading();
                Log.e("xinplus", "fail" + result.toString());
                CommonToast.showInfoShort(result.errmsg);
            }
        };
    }

    /**
     * Keeps the character counter and contentValid in step with the message field.
     */
    public class ContentWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.e("xinplus", s.toString() + s.length());
            sayCount.setText(s.length() + "/18");
            // Needs at least five characters: "hi" leaves it false and "hello" sets it true.
            // Deleting back below five disables publishing again.
            if (s.length() >= 5) {
                contentValid = true;
            } else {
                contentValid = false;
            }
            updatePublishButton();
        }
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class GameViewHolder {
        public ImageView icon;
        public TextView name;
    }

    public class GameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Object getItem(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are unused; the click handlers work from position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GameViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise its holder is
            // taken from the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_publish_game, null);
                holder = new GameViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_game_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tv_game_name);
                convertView.setTag(holder);
            } else {
                holder = (GameViewHolder) convertView.getTag();
            }
            EventCategory game = games.get(position);
            holder.name.setText(game.getcName());
            String icon = game.getcPic();
            ImageLoader.getInstance().displayImage(icon, holder.icon, imageOptions);
            return convertView;
        }
    }

    /**
     * Shared by every game row: empty URIs show ic_empty, images are cached on disk, EXIF
     * orientation is applied, and bitmaps use 16-bit ARGB_4444 to cut memory.
     */
    static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).
            cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();

    class TimeViewHolder {
        public TextView label;
    }

    public class TimeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return timeStageLabels.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the string resource id, not the text.
            return timeStageLabels[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TimeViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_publish_time, null);
                holder = new TimeViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv_time_name);
                convertView.setTag(holder);
            } else {
                holder = (TimeViewHolder) convertView.getTag();
            }
            // setText with an int resolves the resource id to its localized string.
            holder.label.setText(timeStageLabels[position]);
            return convertView;
        }
    }

}
