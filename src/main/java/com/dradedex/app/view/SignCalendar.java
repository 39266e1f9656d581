/*
 * Month calendar built on a ViewFlipper with three prebuilt pages. initView builds each page as a
 * weekday header over a 6x7 grid of cells, then draws today's month on pageOne. showNextMonth and
 * showPreviousMonth move currentPage, step year and month, redraw that page with refreshDays and
 * then flip to it. refreshDays writes a yyyy-MM-dd key for every cell into dateGrid. updateCell
 * and the background lookup match those keys against markerMap and dayBgColors. getCell always
 * reads currentPage, so the page has to be switched before it is redrawn.
 */
package com.dradedex.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradedex.app.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 显示日历
 *
 */
public class SignCalendar extends ViewFlipper implements GestureDetector.OnGestureListener {

    /**
     * 日历中能显示最大行数
     */
    private int rowCount = 6;
    /**
     * 日历中能显示的最大列数
     */
    private int columnCount = 7;
    /**
     * 日历中全部日期
     */
    private String[][] dateGrid = new String[rowCount][columnCount];
    /**
     * 日历中的星期名称
     */
    private String[] weekNames = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * 日历的日期
     */
    private Date calendarDate;
    /**
     * 今天的日期
     */
    private Date today = new Date();
    /**
     * 日历组件的年份
     */
    private int year;
    /**
     * 日历组件的月份
     */
    private int month;
    /**
     * 单天点击时间响应
     */
    private OnCalendarClickListener calendarClickListener;
    /**
     * 左右滑动时间响应
     */
    private OnCalendarDateChangedListener dateChangedListener;
    /**
     * 保存某几天的数据状态
     */
    private Map<String, Integer> markerMap = new HashMap<>();

    // 手势识别
    private GestureDetector gestureDetector;
    //动画
    private Animation animPushLeftIn;
    private Animation animPushLeftOut;
    private Animation animPushRightIn;
    private Animation animPushRightOut;
    //页面
    private LinearLayout pageOne;
    /**
     * pageOne holds the starting month. One step forward reaches pageTwo and one step back reaches
     * pageThree, and from either of these only the step back toward pageOne is allowed.
     */
    private LinearLayout pageTwo;
    private LinearLayout pageThree;
    /**
     * getCell reads from this page and refreshDays draws on it. Only showNextMonth and
     * showPreviousMonth change it, and they always do so before the redraw.
     */
    private LinearLayout currentPage;
    // 星期行背景色
    public static final int COLOR_WHITE = Color.parseColor("#FFFFFF");
    // 星期数文字色
    public static final int COLOR_WEEK_TEXT = Color.parseColor("#999999");
    // 日历边框色
    public static final int COLOR_DIVIDER = Color.parseColor("#FFE4E4E4");
    // 正常日期文字色
    public static final int COLOR_TEXT = Color.parseColor("#333333");
    // 次要文本色
    public static final int COLOR_TEXT_SECONDARY = Color.parseColor("#333333");
    // 当日日期文字色
    public static final int COLOR_TEXT_TODAY = Color.parseColor("#333333");
    // 灰色
    public static final int COLOR_BORDER = Color.parseColor("#ffcccccc");
    // 底色
    public static final int COLOR_BACKGROUND = Color.parseColor("#FFFFFF");

    /**
     * Read from resources in every buildPage call, so each page rewrites it with the same value.
     */
    private float margin;

    public SignCalendar(Context context) {
        super(context);
        initView();
    }

    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化日历的页面层
     */
    private void initView() {
        this.setBackgroundColor(COLOR_BACKGROUND);

        // This view receives its own gesture callbacks, and dispatchTouchEvent hands every touch
        // to this detector first.
        gestureDetector = new GestureDetector(this.getContext(), this);

        animPushLeftIn = AnimationUtils.loadAnimation(this.getContext(), R.anim.push_left_in);// 从右面进入的动画
        animPushLeftOut = AnimationUtils.loadAnimation(this.getContext(), R.anim.push_left_out);// 从左边退出的动画
        animPushRightIn = AnimationUtils.loadAnimation(this.getContext(), R.anim.push_right_in);// 从左边进入的动画
        animPushRightOut = AnimationUtils.loadAnimation(this.getContext(), R.anim.push_right_out);// 从右面退出的动画

        pageOne  = new LinearLayout(this.getContext());
        pageOne.setOrientation(LinearLayout.VERTICAL);
        pageOne.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        pageTwo  = new LinearLayout(this.getContext());
        pageTwo.setOrientation(LinearLayout.VERTICAL);
        pageTwo.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        pageThree  = new LinearLayout(this.getContext());
        pageThree.setOrientation(LinearLayout.VERTICAL);
        pageThree.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Must be set before refreshDays below, because getCell resolves cells on currentPage;
        // this is why the starting month ends up on pageOne.
        currentPage = pageOne;

        // showNext and showPrevious walk the children in this order and wrap around. The
        // currentPage cycle in the month methods mirrors that order.
        this.addView(pageOne);
        this.addView(pageTwo);
        this.addView(pageThree);

        this.buildPage(pageOne);
        this.buildPage(pageTwo);
        this.buildPage(pageThree);

        // Date counts years from 1900 and months from 0. So year holds the full year and month
        // runs from 0 to 11. calendarDate goes back to the Date form on day 1, so getDay gives the
        // weekday on which the month starts.
        year = today.getYear() + 1900;
        month = today.getMonth();
        calendarDate = new Date(year - 1900, month, 1);
        this.refreshDays();
    }

    /**
     * 建立一页视图
     *
     * @param page
     */
    private void buildPage(LinearLayout page) {
        // Each page gets the weekday header as child 0 and the day grid as child 1, and getCell
        // relies on that index.
        LinearLayout weekRow = new LinearLayout(this.getContext());
        weekRow.setBackgroundColor(COLOR_WHITE);
        weekRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
        Resources res = getResources();
        margin = res.getDimension(R.dimen.margin_chat_activity);
        weekRow.setLayoutParams(llp);
        page.addView(weekRow);
        // 星期行的组件显示
        for (int col = 0; col < columnCount; col++) {
            // weekNames starts on Sunday, which matches Date.getDay where 0 is Sunday; refreshDays
            // uses getDay to place day 1.
            TextView dayHead = new TextView(this.getContext());
            dayHead.setGravity(Gravity.CENTER);
            dayHead.setPadding(0, 10, 0, 10);
            dayHead.setText(weekNames[col]);
            dayHead.setTextColor(COLOR_WEEK_TEXT);
            dayHead.setTextSize(res.getDimension(R.dimen.sign_calendar_weektxt_size));
            LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            dayHead.setLayoutParams(lpp);
            weekRow.addView(dayHead);
        }

        // 日历部分的组件显示
        LinearLayout dayGrid = new LinearLayout(this.getContext());
        dayGrid.setOrientation(LinearLayout.VERTICAL);
        // The grid has height 0 and weight 7, so it takes most of the page; the header keeps its
        // content height plus a 0.5 weight share.
        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 7f);
        dayGrid.setLayoutParams(tParams);
        page.addView(dayGrid);
        // Six rows of seven equal-weight cells give 42 slots. That covers any month: at most 6
        // leading days plus 31.
        for (int row = 0; row < rowCount; row++) {
            LinearLayout weekRow2 = new LinearLayout(this.getContext());
            weekRow2.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams ttParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            weekRow2.setLayoutParams(ttParams);

            dayGrid.addView(weekRow2);

            for (int col = 0; col < columnCount; col++) {
                // Cells start empty; refreshDays inflates calendar_view into each one the first
                // time it draws it.
                RelativeLayout dayCell = new RelativeLayout(this.getContext());
                LinearLayout.LayoutParams lllP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                dayCell.setLayoutParams(lllP);
                dayCell.setGravity(RelativeLayout.CENTER_IN_PARENT);
                dayCell.setClickable(false);
                weekRow2.addView(dayCell);
            }
        }
    }


    /**
     * 刷新日期 把日子显示在页面层上
     */
    private void refreshDays() {
        // calendarDate keeps Date's years-since-1900 form, which is what getDaysInMonth expects.
        int lstDays = getDaysInMonth(calendarDate.getYear(), calendarDate.getMonth());
        // Ranges from 0 (Sunday) to 6, and it is also the number of leading row-0 cells given to
        // the previous month.
        int dayOfWeek = calendarDate.getDay();
        int dayOfMonth = 1;

        int nextMonthDay = 1;

        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columnCount; col++) {
                // 判断第一天在哪列出现
                if (row == 0 && col == 0 && dayOfWeek != 0) {
                    // 最初一天不是从周日开始，则需要显示上个月的部分日期
                    int lastMonthDays;
                    int lastMonthBeginDay;
                    int lastMonthEndDay;
                    int lastYear;
                    int lastMonth;

                    // 上个月的年份，月份，天数
                    if (calendarDate.getMonth() == 0) {
                        // January wraps back to December of the previous year.
                        lastMonth = 11;
                        lastYear = calendarDate.getYear() - 1;
                    } else {
                        lastMonth = calendarDate.getMonth() - 1;
                        lastYear = calendarDate.getYear();
                    }
                    lastMonthDays = this.getDaysInMonth(lastYear, lastMonth);
                    // Example: the month starts on Wednesday (3) and the previous month has 30
                    // days. Then lastMonthEndDay = 2 and lastMonthBeginDay = 30 - 3 + 1 = 28, so
                    // cells 0 to 2 of row 0 get days 28, 29 and 30.
                    lastMonthEndDay = dayOfWeek - 1;
                    lastMonthBeginDay = lastMonthDays - dayOfWeek + 1;
                    for (int ix = 0; ix <= lastMonthEndDay; ix++) {
                        int dayNumber = lastMonthBeginDay + ix;
                        RelativeLayout dayCell = this.getCell(0, ix);
                        dayCell.setGravity(Gravity.TOP);
                        TextView day;
                        ImageView img;
                        // Reuse the day layout if the cell already has one. The TextView is its
                        // child 0 and the ImageView its child 1.
                        if (dayCell.getChildCount() > 0) {
                            LinearLayout layout = (LinearLayout) dayCell.getChildAt(0);
                            day = (TextView) layout.getChildAt(0);
                            img = (ImageView) layout.getChildAt(1);
                        } else {
                            LinearLayout layout = (LinearLayout) inflate(getContext(), R.layout.calendar_view, null);
                            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            day = (TextView) layout.getChildAt(0);
                            img = (ImageView) layout.getChildAt(1);
                            dayCell.addView(layout);
                        }
                        // For these leading cells only the date key and the background are set; no
                        // day number is written.
                        Date formerDate = new Date(lastYear, lastMonth, dayNumber);
                        dateGrid[0][ix] = this.formatDate(formerDate);

                        // dayBgColors maps a yyyy-MM-dd key to a drawable resource id, and cells
                        // without an entry become transparent.
                        if(dayBgColors.get(dateGrid[0][ix]) != null){
                            day.setBackgroundResource(dayBgColors.get(dateGrid[0][ix]));
                        } else {
                            day.setBackgroundColor(Color.TRANSPARENT);
                        }
                        this.updateCell(dayCell, 0, ix);
                    }
                    // The inner loop's col++ then resumes at column dayOfWeek. In the example
                    // above, day 1 lands in column 3 during the same row-0 pass.
                    col = dayOfWeek - 1;

                } else {
                    // 显示正常的
                    RelativeLayout dayCell = this.getCell(row, col);
                    dayCell.setGravity(Gravity.TOP);
                    TextView day;
                    ImageView img;
                    if (dayCell.getChildCount() > 0) {
                        LinearLayout layout = (LinearLayout) dayCell.getChildAt(0);
                        day = (TextView) layout.getChildAt(0);
                        img = (ImageView) layout.getChildAt(1);
                    } else {
                        LinearLayout layout = (LinearLayout) inflate(getContext(), R.layout.calendar_view, null);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        day = (TextView) layout.getChildAt(0);
                        img = (ImageView) layout.getChildAt(1);
                        dayCell.addView(layout);
                    }
                    // dayOfMonth advances only while it is inside the month, so every cell after
                    // the last day goes to the next-month branch.
                    if (dayOfMonth <= lstDays) {
                        Date formerDate = new Date(calendarDate.getYear(), calendarDate.getMonth(), dayOfMonth);
                        dateGrid[row][col] = this.formatDate(formerDate);
                        day.setText(Integer.toString(dayOfMonth));
                        // The today color applies only when day, month and year all match. Other
                        // days of today's month get the normal color, and days of other months get
                        // the secondary color.
                        if (today.getDate() == dayOfMonth && today.getMonth() == calendarDate.getMonth() && today.getYear() == calendarDate.getYear()) {//当前日期文字颜色
                            day.setTextColor(COLOR_TEXT_TODAY);
                        } else if (today.getMonth() == calendarDate.getMonth() && today.getYear() == calendarDate.getYear()) {
                            day.setTextColor(COLOR_TEXT);
                        }
                        else {
                            day.setTextColor(COLOR_TEXT_SECONDARY);
                        }

                        // These days get a transparent background: days after today in a month
                        // numbered the same as today's, days in a month numbered after today's,
                        // and January while today is in December. All other days keep their
                        // current background.
                        if(today.getMonth() == calendarDate.getMonth() &&
                                today.getDate() < dayOfMonth ){
                            day.setBackgroundColor(Color.TRANSPARENT);
                        } else if(today.getMonth() < calendarDate.getMonth() ||
                                (today.getMonth() == 11 && calendarDate.getMonth() == 0)){

                            day.setBackgroundColor(Color.TRANSPARENT);
                        }
                        if(dayBgColors.get(dateGrid[row][col]) != null){
                        }
                        this.updateCell(dayCell, row, col);
                        dayOfMonth++;
                    } else {
                        // December rolls over into January of the following year; nextMonthDay
                        // counts 1, 2 and so on across the trailing cells.
                        if(calendarDate.getMonth() == 11){
                            Date formerDate = new Date(calendarDate.getYear() + 1, 0, nextMonthDay);
                            dateGrid[row][col] = this.formatDate(formerDate);
                        }else{
                            Date formerDate = new Date(calendarDate.getYear(), calendarDate.getMonth() + 1, nextMonthDay);
                            dateGrid[row][col] = this.formatDate(formerDate);
                        }

                        // Trailing cells get the normal color, but no day number is written for
                        // them.
                        day.setTextColor(COLOR_TEXT);

                        // The background is cleared only when the key has no dayBgColors entry;
                        // otherwise it is left as it is, since no resource is applied here.
                        if(dayBgColors.get(dateGrid[row][col]) == null){
                            day.setBackgroundColor(Color.TRANSPARENT);
                        }
                        this.updateCell(dayCell, row, col);
                        nextMonthDay++;
                    }
                }
            }
        }
    }

    /**
     * 设置签到日期列表并刷新
     * @param list
     */
    public void setSignList(List<String> list) {
        // Stores the list, then redraws the current page.
        this.signList = list;
        this.refreshDays();
    }

    /**
     * Moves forward only from pageOne or pageThree; from pageTwo it returns with nothing changed.
     * So the calendar can go at most one month past its starting month.
     */
    public synchronized void showNextMonth() {
        boolean showFirst = false;
        boolean showSecond = false;

        if (currentPage == pageOne) {
            currentPage = pageTwo;
        } else if (currentPage == pageThree) {
            currentPage = pageOne;
        } else {
            return;
        }
        // The animations must be set before showNext so that this flip slides to the left.
        this.setInAnimation(animPushLeftIn);
        this.setOutAnimation(animPushLeftOut);
        if (month == 11) {
            month = 0;
            year ++;
        } else {
            month++;
        }
        // currentPage already points at the target page, so refreshDays fills that page before
        // showNext brings it in.
        calendarDate= new Date(year - 1900, month, 1);
        this.refreshDays();
        this.showNext();
        // showFirst means the page one month back is showing, and showSecond the page one month
        // ahead. Both false means the starting month.
        if(currentPage == pageThree) {
            showFirst = true;
        }
        if(currentPage == pageTwo) {
            showSecond = true;
        }
        // The listener receives a 1-based month, for example 1 when month is 0.
        if (dateChangedListener != null)
            dateChangedListener.onDateChanged(year, month+1, showFirst, showSecond);
    }



    /**
     * Moves back only from pageTwo or pageOne; pageThree is the limit of one month before the
     * start, and from there it returns with nothing changed.
     */
    public synchronized void showPreviousMonth() {
        boolean showFirst = false;
        boolean showSecond = false;

        if (currentPage == pageTwo) {
            currentPage = pageOne;
        } else if (currentPage == pageOne) {
            currentPage = pageThree;
        } else {
            return;
        }
        this.setInAnimation(animPushRightIn);
        this.setOutAnimation(animPushRightOut);
        if (month == 0) {
            month = 11;
            year --;
        } else {
            month--;
        }
        // As in showNextMonth, the target page is redrawn before the flip reveals it.
        calendarDate= new Date(year - 1900, month, 1);
        this.refreshDays();
        this.showPrevious();

        if( currentPage == pageThree) {
            showFirst = true;
        }
        if(currentPage == pageTwo) {
            showSecond = true;
        }
        if (dateChangedListener != null)
            dateChangedListener.onDateChanged(year, month+1, showFirst , showSecond);
    }

    /**
     * 返回日历的年
     *
     * @return
     */
    public int getCalendarYear() {
        // Turns Date's years-since-1900 back into a full year.
        return this.calendarDate.getYear() + 1900;
    }

    /**
     * 返回日历的月
     *
     * @return
     */
    public int getCalendarMonth() {
        // Returns a 1-based month, unlike the 0-based month field.
        return this.calendarDate.getMonth() + 1;
    }


    /**
     * 对某天进行标记
     * @param markDates
     * @param markState 标记的状态
     */
    public void markDates(List<String> markDates, int markState) {
        // A key that is already marked takes the newer state. The grid is redrawn once, after all
        // keys are stored.
        for(int ix=0;ix<markDates.size();ix++) {
            markerMap.put(markDates.get(ix), markState);
        }
        this.refreshDays();
    }


    /**
     * 更新每个单元
     *
     * @param view
     * @param cellRow
     * @param cellCol
     */
    private void updateCell(RelativeLayout view, int cellRow, int cellCol) {
        int childCount = view.getChildCount();
        // For a marked cell, state 0 disables the day text, and state 1 shows the image but only
        // when the day text is not empty. For an unmarked cell, only a second child view is
        // removed, if there is one.
        if (markerMap.get(dateGrid[cellRow][cellCol]) != null) {
            if (childCount < 2) {
                // 保存着事项的状态
                int flag = markerMap.get(dateGrid[cellRow][cellCol]);
                LinearLayout layoutChild = (LinearLayout) view.getChildAt(0);
                TextView day = (TextView) layoutChild.getChildAt(0);
                ImageView img = (ImageView) layoutChild.getChildAt(1);
                if (flag == 0)
                    day.setEnabled(false);
                if (flag == 1 && !TextUtils.isEmpty(day.getText())) {
                    img.setVisibility(ViewGroup.VISIBLE);
                }

            }
        } else {
            if (childCount > 1) {
                view.removeView(view.getChildAt(1));
            }
        }
    }

    /**
     * year uses Date's years-since-1900 form. clear() drops the current time so only year and
     * month count; for example, month 1 in a leap year gives 29.
     */
    private int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();

        calendar.set(Calendar.YEAR, year + 1900);
        calendar.set(Calendar.MONTH, month);

        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    //返回当前的页面的日子
    private RelativeLayout getCell(int row, int col) {
        // Child 1 of a page is the day grid built by buildPage; child 0 is the weekday header.
        LinearLayout dayGrid = (LinearLayout) currentPage.getChildAt(1);
        LinearLayout dayRow = (LinearLayout) dayGrid.getChildAt(row);
        return (RelativeLayout) dayRow.getChildAt(col);
    }

    /**
     * Pads with zeros on the left to width 2 or 4, and any other width returns the plain number.
     * For example, (3, 2) gives "03" and (12, 2) gives "12".
     */
    private static String padNumber(int number, int fills) {
        if (fills == 2) {
            if (number < 10) {
                return "0" + number;
            } else {
                return "" + number;
            }
        } else if (fills == 4) {
            if (number < 10) {
                return "000" + number;
            } else if (number < 100 && number > 10) {
                return "00" + number;
            } else if (number < 1000 && number > 100) {
                return "0" + number;
            } else {
                return "" + number;
            }
        } else {
            return number + "";
        }
    }

    /**
     * Builds the yyyy-MM-dd key shared by dateGrid, markerMap and dayBgColors. A month index of 0
     * becomes "01" because Date months start at 0.
     */
    private String formatDate(Date date) {
        return padNumber(date.getYear() + 1900, 4) + "-" + padNumber(date.getMonth() + 1, 2) + "-" + padNumber(date.getDate(), 2);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture detector sees each touch first, and the touch reaches the children only when
        // the detector does not consume it.
        if (gestureDetector != null && gestureDetector.onTouchEvent(event))
            return true;
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        return gestureDetector.onTouchEvent(me);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1.getX() - e2.getX() > 20) {

        } else if (e1.getX() - e2.getX() < -20) {

        } else {
            return false;
        }
        return false;
    }

    public OnCalendarClickListener getOnCalendarClickListener() {
        return calendarClickListener;
    }

    /**
     * 设置日历的点击事件
     *
     * @param calendarClickListener
     */
    public void setOnCalendarClickListener(OnCalendarClickListener calendarClickListener) {
        this.calendarClickListener = calendarClickListener;
    }

    public OnCalendarDateChangedListener getOnCalendarDateChangedListener() {
        return dateChangedListener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener dateChangedListener) {
        this.dateChangedListener = dateChangedListener;
    }

    /**
     * 日历单击事件
     *
     */
    public interface OnCalendarClickListener {
    }

    /**
     * 日历月份切换事件
     *
     */
    public interface OnCalendarDateChangedListener {
        /**
         * year is the full year and month is 1-based; the flags show whether the previous-month
         * page or the next-month page is now visible.
         */
        void onDateChanged(int year, int month, boolean showFirst, boolean showSecond);
    }

    public Date getThisday(){
        return today;
    }

    /**
     * Changes the date used for the today color and the future-day backgrounds, but it does not
     * redraw or change the shown month.
     */
    public void setThisday(Date today){
        this.today = today;
    }

    private List<String> signList = new LinkedList<String>();// 保存签到的date列表
    /**
     * Keys are yyyy-MM-dd strings and values are drawable resource ids, used only for the leading
     * and trailing cells of other months.
     */
    private Map<String ,Integer> dayBgColors = new HashMap<String, Integer>();
    /**
     * Returns the live map, so entries that callers add take effect on the next refreshDays.
     */
    public Map<String, Integer> getDayBgColorMap() {
        return dayBgColors;
    }

    /**
     * Replaces the map without redrawing; the new entries appear after the next month switch,
     * markDates or setSignList.
     */
    public void setDayBgColorMap(Map<String, Integer> dayBgColors) {
        this.dayBgColors = dayBgColors;
    }

}
