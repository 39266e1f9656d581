package com.dradedex.app.library;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UsageStatsHelper {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isAppForeground(Context context,String packageName) {
                    class LastUsedComparator implements Comparator<UsageStats> {



                        @Override
                        public int compare(UsageStats first, UsageStats second) {
                            // Sorts in descending order of last use, so index 0 is the most recent
                            // app.
                            return first.getLastTimeUsed() > second.getLastTimeUsed() ? -1 : (first.getLastTimeUsed() == second.getLastTimeUsed() ? 0 : 1);
                        }

                    }

                    LastUsedComparator mUsageComp = new LastUsedComparator();
                    UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                    long end = System.currentTimeMillis();
                    // 500000 ms = 500 seconds before now.
                    long begin = end - 500000;//获取最近500秒内使用的应用信息
                    List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, begin, end);//可获得最后使用
                    if (stats == null || stats.size() == 0) {
                        return false;
                    } else {
                        Collections.sort(stats, mUsageComp);
                        return stats.get(0).getPackageName().equals(packageName);
                    }
    }
}
