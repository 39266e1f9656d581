/*
 * Lets the user pick games from a multi-choice list. Tapping a row toggles its check box, and the
 * result is recorded in ChooseGameAdapter's static checked map by cid. A game whose package is not
 * installed needs a confirm dialog before it can be checked, though unchecking it needs none. The
 * done button joins every checked cid into one string and submits it as "event" through
 * ServerApi.updateInfo. On success that string is stored in AppPrefs, and the screen either moves
 * on to tag selection or, when opened with "updategame", closes.
 */
package com.dradedex.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Lets the user pick recently played games. Checked state lives in ChooseGameAdapter's static map
 * keyed by cid, not in the row views.
 */
public class GameChooseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView gameList;
    private ChooseGameAdapter gameAdapter;
    private TextView titleView;
    private Button returnButton;
    private Button doneButton;
    private Context context;
    // 记录选中的游戏
    StringBuffer selectedIds;
    private boolean updateGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_choose_activity);
        context = this;
        // 为true时表示修改已选游戏，提交后直接返回
        updateGame = getIntent().getBooleanExtra("updategame", false);
        initTitleAndBack();
        initViews();
    }

    /**
     * 初始化返回按钮与标题
     */
    public void initTitleAndBack() {
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("最近在玩什么");
        returnButton = (Button) findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);
    }

    // 初始化
    private void initViews() {
        gameList = (ListView) findViewById(R.id.game_list);
        doneButton = (Button) findViewById(R.id.game_over);
        doneButton.setOnClickListener(this);
        gameAdapter = new ChooseGameAdapter(this);
        gameList.setAdapter(gameAdapter);
        // Keeps focus on the rows rather than their child views, so row taps reach onItemClick.
        gameList.setItemsCanFocus(false);
        gameList.setOnItemClickListener(this);
        gameList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    /**
     * Item的点击事件监听，未安装的游戏选中前需确认
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's ViewHolder comes from the view tag, so the adapter must have set one on every
        // row.
        final ChooseGameAdapter.ViewHolder holder = (ChooseGameAdapter.ViewHolder) view.getTag();
        String gameEvent = gameAdapter.getGame(position).getEventpkg();
        // An installed game toggles freely, and a checked uninstalled game can be unchecked
        // directly; only checking an uninstalled game goes through the dialog.
        if (isPackageInstalled(context, gameEvent)) {
            holder.checkBox.toggle();
            // 将highlight状态记住
            ChooseGameAdapter.getCheckedMap().put(gameAdapter.getGame(position).getCid(), holder.checkBox.isChecked());
        } else if (holder.checkBox.isChecked()) {
            holder.checkBox.toggle();
            // 将highlight状态记住
            ChooseGameAdapter.getCheckedMap().put(gameAdapter.getGame(position).getCid(), holder.checkBox.isChecked());
        } else {
            showBindConfirmDialog(view, position);
        }

    }

    private void showBindConfirmDialog(final View view, final int position) {
        // The negative button carries the confirming label and does the toggle. The positive
        // button carries the cancel label and has no listener, so it only closes the dialog.
        new AlertDialog.Builder(context).setMessage("如近期不在玩此游戏，请点击取消。")
                .setTitle("确定绑定此游戏？")
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row view and position were captured when the dialog opened, and the
                        // toggle applies to that row.
                        final ChooseGameAdapter.ViewHolder holder = (ChooseGameAdapter.ViewHolder) view.getTag();
                        holder.checkBox.toggle();
                        // 将highlight状态记住
                        ChooseGameAdapter.getCheckedMap().put(gameAdapter.getGame(position).getCid(),
                                holder.checkBox.isChecked());
                    }
                })
                .setPositiveButton("取消", null).
                show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;

            case R.id.game_over:
                HashMap<Integer, Boolean> map = ChooseGameAdapter.getCheckedMap();
                if (map != null) {
                    Iterator<Integer> iterator = map.keySet().iterator();
                    selectedIds = new StringBuffer();
                    while (iterator.hasNext()) {
                        Integer key = iterator.next();
                        Boolean checked = map.get(key);
                        // Only cids whose stored value is true are added to the string; unchecked
                        // entries stay in the map but are skipped.
                        if (checked) {
                            selectedIds.append("," + key + ",");
                        }
                    }
                    // An empty string means nothing is checked, so a toast is shown and no request
                    // is sent.
                    if (selectedIds.toString().equals("")) {
                        Toast.makeText(this, "请至少选择一款游戏哟", Toast.LENGTH_SHORT).show();
                    } else {
                        submitEvents("event", selectedIds.toString());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交游戏选择状态
     */
    public void submitEvents(String key, String val) {
        ServerApi.updateInfo(AppPrefs.getInstance().getUserId(), key, val,
                new ResultListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // Stores the same comma-wrapped string that was sent to the server.
                        AppPrefs.getInstance().setUserEvent(selectedIds.toString());
                        // Without updateGame the flow continues to TagChooseActivity and this
                        // screen stays open; with updateGame the screen closes with a slide-out.
                        if (!updateGame) {
                            // 创建Intent转向标签选择界面
                            Intent intent = new Intent(GameChooseActivity.this, TagChooseActivity.class);
                            // 使用Intent开始标签选择界面
                            startActivity(intent);
                        }
                        if (updateGame) {
                            finish();
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                    }

                    // On failure or error nothing happens, so the user stays on this screen with
                    // the selection intact.
                    @Override
                    public void onFail(BaseResult result) {
                    }

                    @Override
                    public void onError(BaseResult result) {

                    }
                });
    }

    /**
     * 实体键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and closes the screen with the same slide-out animation
        // used after an update.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isPackageInstalled(Context ctx, String packageName) {
        // Collects the package name of every installed package and checks whether the given name
        // is among them; this runs again on each row tap.
        List<PackageInfo> packages = ctx.getPackageManager().getInstalledPackages(0);
        List<String> installedPkgName = new ArrayList<String>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                installedPkgName.add(packages.get(i).packageName);
            }
        }
        return installedPkgName.contains(packageName);
    }
}
