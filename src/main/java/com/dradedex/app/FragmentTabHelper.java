/*
 * Switches among a list of Fragments in one container, driven by a RadioGroup whose child at
 * position i selects fragment i. The constructor adds fragment 0 and registers itself as the
 * group's listener. currentIndex starts at 0. When a button is checked, the old fragment's onPause
 * is called directly, the target is resumed or added, and showFragment shows the target and hides
 * all others. The slide direction is chosen by comparing the new index with currentIndex. An
 * optional extra listener then receives the group, the checked ID and the index.
 */
package com.dradedex.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 将多个面板Fragment切换显示或者隐藏
 * <p/>
 * 切入的Fragment会走到onResume()，切出的Fragment会走到onPause()
 */
public class FragmentTabHelper implements RadioGroup.OnCheckedChangeListener {

    private FragmentActivity activity;
    private int containerId;
    private View contentView;
    private List<Fragment> fragments;
    /**
     * Index of the visible fragment. It changes only in showFragment and is read by
     * createTransaction to choose the slide direction.
     */
    private int currentIndex;
    private RadioGroup radioGroup;
    private OnExtraCheckedChangedListener extraCheckedListener;

    /**
     * @param activity      最大的Activity
     * @param fragmentList  切换显示的内容Fragment队列
     * @param viewId        Fragment的容器ID，往哪个地方放Fragment
     * @param rgs           负责切换Fragment的按钮队列
     * @param view          设为可见的Fragment根Layout
     */
    public FragmentTabHelper(FragmentActivity activity, List<Fragment> fragmentList, int viewId, RadioGroup rgs, View view) {
        this.fragments = fragmentList;
        this.radioGroup = rgs;
        this.activity = activity;
        containerId = viewId;
        contentView = view;
        contentView.setVisibility(View.VISIBLE);
        // Returns false, so it never consumes a touch and the view's own touch handling still
        // runs.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        // 默认显示第一页
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(viewId, fragmentList.get(0));
        // Commits even if the activity state is already saved, accepting that the change can be
        // lost on restore.
        ft.commitAllowingStateLoss();
        // 设置RadioGroup的监听
        rgs.setOnCheckedChangeListener(this);
    }

    /*
     * 当RadioButton的选中状态发生改变时，切换显示Fragment
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.d("sampleapp", "onCheckedChanged checkid->" + checkedId);

        // Matches by child position, so radio child i must correspond to fragments.get(i). If the
        // group has more children than there are fragments, get throws.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i).getId() == checkedId) {
                Fragment fragment = fragments.get(i);
                // The animation direction is fixed here, while currentIndex still holds the old
                // index. The pause call below must also come before showFragment, because
                // showFragment moves currentIndex to i.
                FragmentTransaction ft = createTransaction(i);

                // 走到这个位置的时候，currentIndex表示的还是旧Fragment的indexID
                getCurrentFragment().onPause();

                if (fragment.isAdded()) {
                    // 已添加的Fragment直接onResume，没有就add
                    fragment.onResume();
                } else {
                    ft.add(containerId, fragment);
                }

                // 切换显示的指示，两个同步
                showFragment(i);
                // Committed after showFragment's own transactions, so the add for a not-yet-added
                // fragment is applied after those show and hide calls.
                ft.commitAllowingStateLoss();

                if (extraCheckedListener != null) {
                    extraCheckedListener.onExtraCheckedChanged(group, checkedId, i);
                }
            }
        }
    }

    /**
     * 切换Fragment，同时隐藏其余Fragment
     * 
     * @param index 需要显示Fragment的编号
     */
    public void showFragment(int index) {
        // Each fragment gets its own transaction and commit rather than one combined one. Each
        // uses the direction of index against the old currentIndex.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = createTransaction(index);

            if (index == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }

            ft.commitAllowingStateLoss();
        }

        // Updated only after all the commits, so every transaction in the loop took its direction
        // from the previous index.
        currentIndex = index;
    }

    private FragmentTransaction createTransaction(int index) {
        // Moving to a higher index slides left. Any other case, including the same index, slides
        // right. For example, going from 0 to 2 uses slide_left_in and slide_left_out, and going
        // from 2 to 0 uses the right-slide pair.
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

        // 这里做两个随意，左移，右移，用作切换动画；如果有需要可以精细化一点
        if (index > currentIndex) {
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        } else {
            ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        }

        return ft;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentIndex);
    }

    /**
     * 三个要素回传：选中的RadioGroup，按钮ID，index值
     * 
     * @param listener
     */
    public void setOnRgsExtraCheckedChangedListener(OnExtraCheckedChangedListener listener) {
        extraCheckedListener = listener;
    }

    /**
     * A class, not an interface. Callers subclass it and override onExtraCheckedChanged; the
     * default does nothing.
     */
    static class OnExtraCheckedChangedListener {
        public void onExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {

        }
    }
}
