/*
 * Maps a score to a level from 0 to 5 using upper bounds 2, 10, 40, 80 and 160. For example, 39
 * gives 2 and 160 gives 5.
 */
package com.dradedex.app.utils;

public class RankLevel {
    public static int getLevel(int result) {
        int level = 0;
        if (result < 2) {
        } else if (result < 10) {
            level = 1;
        } else if (result < 40) {
            level = 2;
        } else if (result < 80) {
            level = 3;
        } else if (result < 160) {
            level = 4;
        } else {
            level = 5;
        }

        return level;
    }
}
