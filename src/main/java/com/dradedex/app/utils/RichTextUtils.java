/*
 * Turns marked-up strings into styled, clickable Spannable text, and wires banner views and link
 * strings to app navigation. parseRichText removes three kinds of markers in a fixed order
 * (braces, then square brackets, then 《》) and puts a span on each unwrapped run.
 * parseRichTextWithColor runs the brace pass alone with a color the caller picks. Both store the
 * system clipboard in a static field, which the copy spans read when tapped. bindActionClick,
 * bindSimpleClick and openLink share one way of reading "Name?key=value&..." actions: they resolve
 * the name under the app's package and start it in a new task. Web targets first make sure an
 * invite code is known, fetching it through ServerApi and caching it in AppPrefs when absent.
 */
package com.dradedex.app.utils;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.CommonToast;
import com.dradedex.app.HomeActivity;
import com.dradedex.app.R;
import com.dradedex.app.ShaiShaiTopicActivity;
import com.dradedex.app.WebActivity;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.listener.ActionListener;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.HomeBannerDetailData;
import com.dradedex.app.model.Integral;

import java.util.ArrayList;
import java.util.List;

/**
 * 富文本解析类
 * 解析的富文本
 * {...} 仅着色
 * [test] 文字复制
 * 《www.baidu.com》 打开链接
 */
public class RichTextUtils {

    /**
     * Read by every copy span that parseRichText creates; each call to either parse method
     * overwrites it, so a span tapped later uses the clipboard from the most recent call.
     */
    private static ClipboardManager clipboard;

    //解析富文本信息
    public static SpannableStringBuilder parseRichText(Context context, String string) {

        // Assigned before any span exists because the copy click handler reads this shared field
        // rather than a local.
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        boolean hasSpecial = false;
        // Each pass runs only if both its opening and closing marker occur somewhere in the input.
        boolean hasSquareBrackets = false;
        boolean hasAngleBrackets = false;
        String text = string;
        SpannableStringBuilder spanBuilder = null;


        //找寻需要处理的类型
        if (text.indexOf("[") != -1 && text.indexOf("]") != -1) {
            hasSquareBrackets = true;
        }
        if (text.indexOf("《") != -1 && text.indexOf("》") != -1) {
            hasAngleBrackets = true;
        }
        // myStart is the index of "{"; myEnd is the "}" index minus one, which becomes the
        // exclusive end of the run once the "{" is removed. Example "a{bc}d": myStart=1, myEnd=3,
        // the text becomes "abcd", and the span [1,3) covers "bc".
        int myStart = -1;
        int myEnd = -1;
        if (text.indexOf("{") != -1 && text.indexOf("}") != -1) {
            myStart = text.indexOf("{");
            myEnd = text.indexOf("}") - 1;
            // String.replace swaps every identical copy of the first braced run, so repeated "{x}"
            // markers are all unwrapped in this one step.
            text = text.replace(text.substring(text.indexOf("{"), text.indexOf("}") + 1),
                    text.substring(text.indexOf("{") + 1, text.indexOf("}")));
            //替换掉大括号
            hasSpecial = true;

        }
        // The builder starts from the text with the first braces already removed; later removals
        // go through builder.replace, and SpannableStringBuilder shifts spans already attached as
        // the text before them shrinks.
        spanBuilder = new SpannableStringBuilder(text);

        //如果有特殊
        while (hasSpecial) {
            // Colors the current run with R.color.txt_rich and no underline; tapping it does
            // nothing. The span goes on at the top of each iteration, after that pair's braces
            // have been removed.
            spanBuilder.setSpan(new ClickableSpan() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onClick(View widget) {
                    //仅着色，点击无操作
                }

                @Override
                public void updateDrawState(TextPaint tp) {
                    super.updateDrawState(tp);
                    // The color is resolved on every draw from the context the span captured.
                    tp.setColor(context.getResources().getColor(R.color.txt_rich));
                    //去除下划线
                    tp.setUnderlineText(false);
                }
            }, myStart, myEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //寻找下一个特殊对象
            if (text.indexOf("{") != -1 && text.indexOf("}") != -1) {
                // The next pair is searched in text, which matches the builder's contents after
                // the previous removal, so the indices fit the builder.
                myStart = text.indexOf("{");
                myEnd = text.indexOf("}") - 1;
                // The range [myStart, myEnd+2) runs from "{" through "}". Example "ab{cd}":
                // myStart=2, myEnd=4, [2,6) becomes "cd" giving "abcd", and the next iteration
                // spans [2,4).
                spanBuilder = spanBuilder.replace(myStart, myEnd + 2, spanBuilder.subSequence(myStart + 1, myEnd + 1));
                //替换掉大括号
                text = spanBuilder.toString();
                hasSpecial = true;
            } else {
                hasSpecial = false;
            }
        }

        //特殊处理方括号
        while (hasSquareBrackets) {
            // Same index scheme as the braces. Example "x[ab]y": start=1, end=3, highString is
            // "ab", the text becomes "xaby", and the span [start,end) = [1,3) covers "ab".
            int start = text.indexOf("[");  //获取第一次出现的索引
            int end = text.indexOf("]") - 1;
            //提取 ClickableSpan中的String
            final CharSequence highString = spanBuilder.subSequence(start + 1, end + 1);  //截取字符串序列 就是中括号中的
            //将带括号的处理为不带括号 带方括号的截取后 后面的索引值都对应不上了
            spanBuilder = spanBuilder.replace(start, end + 2, spanBuilder.subSequence(start + 1, end + 1));
            // Refreshed from the builder so the next indexOf sees positions shifted by this
            // removal.
            text = spanBuilder.toString();
            //special 高亮显示
            spanBuilder.setSpan(new ClickableSpan() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onClick(View widget) {
                    // 直接复制
                    CommonToast.showInfoLong("已复制：" + highString.toString());
                    // Copies the text captured when the string was parsed, not text read back from
                    // the view, after showing a toast that names it.
                    clipboard.setText(highString.toString());

                }

                @Override
                public void updateDrawState(TextPaint tp) {
                    super.updateDrawState(tp);
                    // Copy runs are drawn red without an underline.
                    tp.setColor(Color.RED);
                    tp.setUnderlineText(false);
                    //去除下划线
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //对于寻找 [...] 再次寻找索引
            if (text.indexOf("[") != -1 && text.indexOf("]") != -1) {
                // The loop stops as soon as either marker is gone; a lone leftover bracket stays
                // in the output as plain text.
                hasSquareBrackets = true;
            } else {
                hasSquareBrackets = false;
            }
        }
        while (hasAngleBrackets) {
            // Same index scheme again: "《" at start, "》" at end+1, and the inner text is used as
            // both the visible text and the URL.
            int start = text.indexOf("《");  //第一次出现的索引
            int end = text.indexOf("》") - 1;
            // Taken before the replace, while start+1..end+1 still points at the inner text.
            final CharSequence url = spanBuilder.subSequence(start + 1, end + 1);  //截取字符串序列 就是书名号中的

            //将带括号的处理为不带括号 带括号的截取后 后面的索引值都对应不上了
            spanBuilder = spanBuilder.replace(start, end + 2, url);

            text = spanBuilder.toString();

            //url 高亮显示
            spanBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 跳转H5
                    Intent intent = new Intent(context, WebActivity.class);
                    // WebActivity gets the inner text as "url" and an empty "title".
                    intent.putExtra("url", url.toString());
                    intent.putExtra("title", "");
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the captured context is
                    // not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // With an invite code cached, the page opens at once; otherwise the code is
                    // fetched first.
                    if (!TextUtils.isEmpty(AppPrefs.getInstance().getInviteCode())) {
                        intent.putExtra("invitecode", AppPrefs.getInstance().getInviteCode());
                        context.startActivity(intent);
                    } else {
                        // Asks the server for the invite code of the stored user id. The page
                        // opens only after success; on error or failure a toast shows the result's
                        // error message and nothing opens.
                        ServerApi.getInvite(AppPrefs.getInstance().getUserId(), new ResultListener() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                // Every result is cast to Integral, so the response for this call
                                // must be of that type.
                                handleSuccess(((Integral) result));
                            }

                            @Override
                            public void onError(BaseResult result) {
                                handleError(((Integral) result));
                            }

                            @Override
                            public void onFail(BaseResult result) {
                                handleFail(((Integral) result));
                            }

                            public void handleSuccess(Integral integral) {
                                Log.e("appDev", "网络获取InviteCode");
                                // Cached so later taps take the immediate branch above.
                                AppPrefs.getInstance().setInviteCode(integral.getInvite());
                                intent.putExtra("invitecode", integral.getInvite());
                                context.startActivity(intent);
                            }

                            public void handleError(Integral integral) {
                                CommonToast.showInfoLong(integral.getErrorMsg());
                            }

                            public void handleFail(Integral integral) {
                                CommonToast.showInfoLong(integral.getErrorMsg());
                            }
                        });
                    }

                }

                @Override
                public void updateDrawState(TextPaint tp) {
                    super.updateDrawState(tp);
                    // Link runs are drawn blue without an underline.
                    tp.setColor(Color.BLUE);
                    tp.setUnderlineText(false);
                    //去除下划线
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //找寻 《...》 再次寻找索引
            hasAngleBrackets = text.indexOf("《") != -1 && text.indexOf("》") != -1;
        }
        // With no markers in the input, the builder holds the input text unchanged and has no
        // spans.
        return spanBuilder;
    }

    //解析富文本信息
    public static SpannableStringBuilder parseRichTextWithColor(Context context, String string, final int color) {

        // Overwrites the shared clipboard field as parseRichText does, though this method creates
        // no copy spans.
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        boolean hasSpecial = false;

        String text = string;


        SpannableStringBuilder spanBuilder = null;
        int myStart = -1;
        int myEnd = -1;
        // Only the brace pass runs here; square brackets and 《》 stay in the output as plain text.
        if (text.indexOf("{") != -1 && text.indexOf("}") != -1) {
            myStart = text.indexOf("{");
            myEnd = text.indexOf("}") - 1;
            text = text.replace(text.substring(text.indexOf("{"), text.indexOf("}") + 1),
                    text.substring(text.indexOf("{") + 1, text.indexOf("}")));
            //替换掉大括号
            hasSpecial = true;

        }
        spanBuilder = new SpannableStringBuilder(text);

        //如果有特殊
        while (hasSpecial) {
            spanBuilder.setSpan(new ClickableSpan() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onClick(View widget) {
                    //仅着色，点击无操作
                }

                @Override
                public void updateDrawState(TextPaint tp) {
                    super.updateDrawState(tp);
                    // color is applied as a color int, not a resource id.
                    tp.setColor(color);
                    //去除下划线
                    tp.setUnderlineText(false);
                }
            }, myStart, myEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //寻找下一个特殊对象
            if (text.indexOf("{") != -1 && text.indexOf("}") != -1) {
                myStart = text.indexOf("{");
                myEnd = text.indexOf("}") - 1;
                spanBuilder = spanBuilder.replace(myStart, myEnd + 2, spanBuilder.subSequence(myStart + 1, myEnd + 1));
                //替换掉大括号
                text = spanBuilder.toString();
                hasSpecial = true;
            } else {
                hasSpecial = false;
            }
        }
        // Each former brace run carries a non-clickable color span.
        return spanBuilder;
    }

    /**
     * Seconds since the epoch, truncated by integer division; for example 1999 ms becomes "1".
     */
    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }


    /**
     * Replaces any click listener on view. Each click reads the item's type and action afresh,
     * then starts the target; listener.onAction follows a start that returned without throwing,
     * or, for TYPE_WEB without a cached invite code, a start after the fetch succeeds. Types not
     * matched below do nothing.
     */
    public static void bindActionClick(final Context context, View view, final HomeBannerDetailData item, final ActionListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = item.getType();
                String action = item.getAction();
                StringBuilder builder = new StringBuilder();
                // The action takes one of three forms: "Name?k=v&k2=v2", "Name,Fragment" or a
                // plain "Name".
                if (type == HomeBannerDetailData.TYPE_ACTIVITY) {
                    List<String> queryParams = new ArrayList<>();
                    String query = "";
                    if (action.indexOf("?") != -1) {
                        // Needs text after "?": for "Name?" the split yields one element, and s[1]
                        // throws outside the try below.
                        String[] s = action.split("\\?");
                        action = s[0];
                        // Only ShaiShaiTopicActivity keeps the raw query, which is needed later to
                        // read its topic id.
                        if ("ShaiShaiTopicActivity".equals(action)){
                            query = s[1];
                        }
                        // Each "k=v" piece is kept whole; it is split on "=" when the intent is
                        // built.
                        if (s[1].contains("&")) {
                            String[] st = s[1].split("\\&");
                            for (String x : st) {
                                queryParams.add(x);
                            }
                        } else {
                            queryParams.add(s[1]);
                        }
                    } else {
                        // The comma form with "Fragment" as its second part switches a tab instead
                        // of opening a screen.
                        if (action.indexOf(",") != -1) {
                            String[] s = action.split(",");
                            Log.e("appdev", s.toString());
                            if ("Fragment".equals(s[1])) {
                                try {
                                    // The fragment class is resolved under the app's package by
                                    // reflection, and the tab is selected only if that succeeds;
                                    // reflection errors are printed. The cast requires the context
                                    // to be a HomeActivity.
                                    Fragment fragment = (Fragment) Class.forName(context.getPackageName() + "."
                                            + s[0]).newInstance();
                                    ((HomeActivity) context).selectTabByName(s[0]);


                                } catch (ClassNotFoundException e1) {
                                    e1.printStackTrace();
                                } catch (InstantiationException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }

                    // The target class is the app's package name plus "." plus the action, e.g.
                    // "WebActivity" resolves under the same package as the code above.
                    builder
                            .append(context.getPackageName())
                            .append(".")
                            .append(action);
                    try {
                        Intent intent = new Intent(context, Class.forName(builder.toString()));
                        if ("ShaiShaiTopicActivity".equals(action)) {
                            // The item title goes under the key "titile".
                            intent.putExtra("titile", item.getTitle());
                            // The topic id is the value of the first query pair. Example
                            // "id=12&page=2" gives "id=12", then "12", so topicId is 12. A
                            // non-numeric value or a pair without "=" throws, is caught below, and
                            // nothing opens. The static field is set before the start call.
                            ShaiShaiTopicActivity.topicId = Integer.valueOf(query.split("&")[0].split("=")[1]);
                        } else{

                            for (int i = 0; i < queryParams.size(); i++) {
                                // Limit -1 keeps trailing empty strings, so "k=" gives ["k",""]
                                // and an empty extra. A bare "k" has no [1] and is caught below.
                                // "a=b=c" puts "b".
                                String[] parmArr = queryParams.get(i).split("=", -1);

                                // Every value is passed as a String extra.
                                intent.putExtra(parmArr[0], parmArr[1]);
                            }
                        }

                        if (intent != null) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //在新的Task开启
                            context.startActivity(intent);
                            if (listener != null) {
                                listener.onAction();
                            }
                        }
                    } catch (ClassNotFoundException e) {
                        // Any of these three errors drops the click with a stack trace: no screen
                        // opens and the listener is not called.
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (type == HomeBannerDetailData.TYPE_WEB) {
                    // For web items the action is the URL itself.
                    builder.append(action);
                    final Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", builder.toString());
                    intent.putExtra("title", item.getTitle());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Same invite-code rule as the 《》 links in parseRichText, but with the item
                    // title.
                    if (!TextUtils.isEmpty(AppPrefs.getInstance().getInviteCode())) {
                        intent.putExtra("invitecode", AppPrefs.getInstance().getInviteCode());
                        context.startActivity(intent);
                        if (listener != null) {
                            listener.onAction();
                        }
                    } else {
                        // In this path the listener is notified inside the success callback, after
                        // the page starts.
                        ServerApi.getInvite(AppPrefs.getInstance().getUserId(), new ResultListener() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                handleSuccess(((Integral) result));
                            }

                            @Override
                            public void onError(BaseResult result) {
                                handleError(((Integral) result));
                            }

                            @Override
                            public void onFail(BaseResult result) {
                                handleFail(((Integral) result));
                            }
                            public void handleSuccess(Integral integral) {
                                Log.e("appDev", "网络获取InviteCode");
                                AppPrefs.getInstance().setInviteCode(integral.getInvite());
                                intent.putExtra("invitecode", integral.getInvite());
                                context.startActivity(intent);
                                if (listener != null) {
                                    listener.onAction();
                                }
                            }

                            public void handleError(Integral integral) {
                                CommonToast.showInfoLong(integral.getErrorMsg());
                            }

                            public void handleFail(Integral integral) {
                                CommonToast.showInfoLong(integral.getErrorMsg());
                            }
                        });
                    }
                } else if (type == HomeBannerDetailData.TYPE_GROUP) {
                    Intent intent = new Intent();
                    // The action is appended as-is as the last parameter of a fixed deep-link URI;
                    // no action or component is set on the intent.
                    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + action));
                    // Any exception while starting is swallowed, and the listener is not called.
                    try {
                        context.startActivity(intent);
                        if (listener != null) {
                            listener.onAction();
                        }
                    } catch (Exception e) {
                        // 未安装QQ时忽略
                    }
                } else if (type == HomeBannerDetailData.TYPE_OPEN_PACKAGE) {
                    try {
                        // OverlayWindow decides whether the package is installed; the
                        // not-installed branch and any exception thrown here show the same toast.
                        if (OverlayWindow.isPackageInstalled(context, item.getPackageName())) {
                            // Opens the package's launch intent as reported by the package
                            // manager.
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(item.getPackageName());
                            context.startActivity(intent);
                            if (listener != null) {
                                listener.onAction();
                            }
                        } else {
                            CommonToast.showInfoLong("您还未安装此应用！");
                        }
                    } catch (Exception e) {
                        CommonToast.showInfoLong("您还未安装此应用！");
                        e.printStackTrace();
                    }
                } else if (type == HomeBannerDetailData.TYPE_OPEN_INTENT) {
                    try {
                        if (OverlayWindow.isPackageInstalled(context, item.getPackageName())) {
                            // The installed check uses the item's package name, while the URI
                            // comes from the item's action; the VIEW intent is not limited to that
                            // package.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(item.getAction());
                            intent.setData(content_url);
                            context.startActivity(intent);
                            if (listener != null) {
                                listener.onAction();
                            }
                        } else {
                            CommonToast.showInfoLong("您还未安装此应用！");
                        }
                    } catch (Exception e) {
                        CommonToast.showInfoLong("您还未安装此应用！");
                        e.printStackTrace();
                    }
                } else if (type == HomeBannerDetailData.TYPE_ADBANNER) {
                    builder.append(action);
                    final Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", builder.toString());
                    intent.putExtra("title", item.getTitle());
                    // Web banners add "from" = "1" and skip the invite-code step, so the page
                    // opens at once.
                    intent.putExtra("from", "1");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // After opening, each URL in the item's click array is requested once with
                    // callbacks that ignore the outcome; a null or empty array sends nothing.
                    if (item.getClick() != null && item.getClick().length != 0) {
                        for (int i = 0; i < item.getClick().length; i++) {
                            ServerApi.fetchUrl(item.getClick()[i], new ResultListener<BaseResult>() {
                                @Override
                                public void onSuccess(BaseResult result) {
                                }

                                @Override
                                public void onError(BaseResult result) {
                                }

                                @Override
                                public void onFail(BaseResult result) {
                                }
                            });
                        }
                    }
                    // Notified right after the requests are sent, without waiting for their
                    // responses.
                    if (listener != null) {
                        listener.onAction();
                    }
                }
            }
        });
    }

    /**
     * Applies the same routing as bindActionClick to TYPE_ACTIVITY, TYPE_WEB and TYPE_GROUP only;
     * any other type does nothing on click, and this method never calls listener.
     */
    public static void bindSimpleClick(final Context context, View view, final HomeBannerDetailData item, final ActionListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = item.getType();
                String action = item.getAction();
                StringBuilder builder = new StringBuilder();
                if (type == HomeBannerDetailData.TYPE_ACTIVITY) {
                    List<String> queryParams = new ArrayList<>();
                    String query = "";
                    // Same "Name?k=v&..." and "Name,Fragment" parsing as in bindActionClick, with
                    // the same need for text after "?".
                    if (action.indexOf("?") != -1) {
                        String[] s = action.split("\\?");
                        action = s[0];
                        if ("ShaiShaiTopicActivity".equals(action)){
                            query = s[1];
                        }
                        if (s[1].contains("&")) {
                            String[] st = s[1].split("\\&");
                            for (String x : st) {
                                queryParams.add(x);
                            }
                        } else {
                            queryParams.add(s[1]);
                        }
                    } else {
                        if (action.indexOf(",") != -1) {
                            String[] s = action.split(",");
                            Log.e("appdev", s.toString());
                            if ("Fragment".equals(s[1])) {
                                try {
                                    Fragment fragment = (Fragment) Class.forName(context.getPackageName() + "."
                                            + s[0]).newInstance();
                                    ((HomeActivity) context).selectTabByName(s[0]);


                                } catch (ClassNotFoundException e1) {
                                    e1.printStackTrace();
                                } catch (InstantiationException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }

                    builder
                            .append(context.getPackageName())
                            .append(".")
                            .append(action);
                    try {
                        Intent intent = new Intent(context, Class.forName(builder.toString()));
                        if ("ShaiShaiTopicActivity".equals(action)) {
                            intent.putExtra("titile", item.getTitle());
                            // Same topic-id rule as in bindActionClick: the first query pair's
                            // value, caught below when missing or non-numeric.
                            ShaiShaiTopicActivity.topicId = Integer.valueOf(query.split("&")[0].split("=")[1]);
                        } else{

                            for (int i = 0; i < queryParams.size(); i++) {
                                String[] parmArr = queryParams.get(i).split("=", -1);

                                intent.putExtra(parmArr[0], parmArr[1]);
                            }
                        }

                        if (intent != null) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //在新的Task开启
                            context.startActivity(intent);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (type == HomeBannerDetailData.TYPE_WEB) {
                    builder.append(action);
                    final Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", builder.toString());
                    intent.putExtra("title", item.getTitle());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Same cached-or-fetched invite code; the fetch path opens the page only on
                    // success.
                    if (!TextUtils.isEmpty(AppPrefs.getInstance().getInviteCode())) {
                        intent.putExtra("invitecode", AppPrefs.getInstance().getInviteCode());
                        context.startActivity(intent);
                    } else {
                        ServerApi.getInvite(AppPrefs.getInstance().getUserId(), new ResultListener() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                handleSuccess(((Integral) result));
                            }

                            @Override
                            public void onError(BaseResult result) {
                                handleError(((Integral) result));
                            }

                            @Override
                            public void onFail(BaseResult result) {
                                handleFail(((Integral) result));
                            }
                            public void handleSuccess(Integral integral) {
                                Log.e("appDev", "网络获取InviteCode");
                                AppPrefs.getInstance().setInviteCode(integral.getInvite());
                                intent.putExtra("invitecode", integral.getInvite());
                                context.startActivity(intent);
                            }

                            public void handleError(Integral integral) {
                                CommonToast.showInfoLong(integral.getErrorMsg());
                            }

                            public void handleFail(Integral integral) {
                                CommonToast.showInfoLong(integral.getErrorMsg());
                            }
                        });
                    }
                } else if (type == HomeBannerDetailData.TYPE_GROUP) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + action));
                    // A start failure is swallowed here as well.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        // 未安装QQ时忽略
                    }
                }
            }
        });
    }


    /**
     * Routes a raw action string with no banner item, using the same "Name?k=v&..." and
     * "Name,Fragment" parsing as the click binders; it handles only screens in the app's package
     * and calls no listener.
     */
    public static void openLink(Context context, String action) {

        StringBuilder builder = new StringBuilder();
        List<String> queryParams = new ArrayList<>();
        String query = "";
        // Text must follow "?", since s[1] is read outside the try.
        if (action.indexOf("?") != -1) {
            String[] s = action.split("\\?");
            action = s[0];
            if ("ShaiShaiTopicActivity".equals(action)){
                query = s[1];
            }
            if (s[1].contains("&")) {
                String[] st = s[1].split("\\&");
                for (String x : st) {
                    queryParams.add(x);
                }
            } else {
                queryParams.add(s[1]);
            }
        } else {
            if (action.indexOf(",") != -1) {
                String[] s = action.split(",");
                Log.e("appdev", s.toString());
                if ("Fragment".equals(s[1])) {
                    try {
                        // The context must be a HomeActivity for the tab switch.
                        Fragment fragment = (Fragment) Class.forName(context.getPackageName() + "."
                                + s[0]).newInstance();
                        ((HomeActivity) context).selectTabByName(s[0]);


                    } catch (ClassNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        builder
                .append(context.getPackageName())
                .append(".")
                .append(action);
        try {
            Intent intent = new Intent(context, Class.forName(builder.toString()));
            if ("ShaiShaiTopicActivity".equals(action)) {
                // With no item available, the topic screen gets a fixed title under "titile".
                intent.putExtra("titile", "榜单");
                // Topic id comes from the first query pair, e.g. "id=7&x=1" gives 7.
                ShaiShaiTopicActivity.topicId = Integer.valueOf(query.split("&")[0].split("=")[1]);
            } else{

                for (int i = 0; i < queryParams.size(); i++) {
                    // Limit -1 keeps an empty value for "k="; a pair without "=" is caught below
                    // and nothing opens.
                    String[] parmArr = queryParams.get(i).split("=", -1);

                    intent.putExtra(parmArr[0], parmArr[1]);
                }
            }

            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //在新的Task开启
                context.startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
