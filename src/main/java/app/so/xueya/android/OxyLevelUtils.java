/*
 * Maps a record's blood pressure, pulse and related readings to discrete levels, to display labels
 * for those levels, and, for systolic and diastolic values, to one of seven colors fetched from
 * AppConfig. Level methods return 0 to 4 from descending threshold checks, and each label method
 * turns that same level back into range text, so a level from systolicLevel fed to systolicLabel
 * names the band the value fell in. The color methods use their own, finer cut points, independent
 * of the levels.
 */
package app.so.xueya.android;

import android.content.Context;

import app.so.xueya.android.config.AppConfig;
import app.so.xueya.android.model.OxyRecord;

public final class OxyLevelUtils {
    /**
     * Checks run from the top down and the first threshold met wins: 145 fails 160, passes 140 and
     * returns 3, which systolicLabel shows as 140-159.
     */
    public static int systolicLevel(final OxyRecord item) {
        return item.systolic >= 160 ? 4 : (item.systolic >= 140 ? 3 : (item.systolic >= 120 ? 2
                : (item.systolic >= 90 ? 1 : 0)));
    }

    public static int systolicColor(final OxyRecord item, final Context context) {
        // Below 120 is band 0, then steps of 10 up to 160 give bands 1 to 4, 160–179 is band 5 and
        // 180 or more is band 6; band n returns AppConfig color 5 + n, so 145 falls in band 3 and
        // gets color 8.
        switch (item.systolic < 120 ? 0 : (item.systolic < 130 ? 1 : (item.systolic < 140 ? 2
                : (item.systolic < 150 ? 3 : (item.systolic < 160 ? 4 : (item.systolic < 180 ? 5
                : 6)))))) {
            case 6:
                return AppConfig.getColor(context, 11);
            case 5:
                return AppConfig.getColor(context, 10);
            case 4:
                return AppConfig.getColor(context, 9);
            case 3:
                return AppConfig.getColor(context, 8);
            case 2:
                return AppConfig.getColor(context, 7);
            case 1:
                return AppConfig.getColor(context, 6);
            case 0:
                return AppConfig.getColor(context, 5);
            default:
                return AppConfig.getColor(context, 5);
        }
    }

    /**
     * Values outside 0 to 4 fall back to the lowest band's text, the same as level 0.
     */
    public static String systolicLabel(final int value) {
        switch (value) {
            case 4:
                return ">159";
            case 3:
                return "140-159";
            case 2:
                return "120-139";
            case 1:
                return "90-119";
            case 0:
                return "<90";
            default:
                return "<90";
        }
    }

    /**
     * Same top-down scheme as systolicLevel: 92 fails 100, passes 90 and returns 3, which
     * diastolicLabel shows as 90-99.
     */
    public static int diastolicLevel(final OxyRecord record) {
        return (record.diastolic >= 100 ? 4
                : (record.diastolic >= 90 ? 3 : (record.diastolic >= 80 ? 2 : (record.diastolic >= 60 ? 1
                : 0))));
    }

    /**
     * Below 80 is band 0, steps of 5 up to 100 give bands 1 to 4, 100–109 is band 5 and 110 or
     * more is band 6; band n maps to AppConfig color 5 + n, so 92 lands in band 3 and gets color
     * 8.
     */
    public static int diastolicColor(final OxyRecord record, final Context context) {
        switch (record.diastolic < 80 ? 0 : (record.diastolic < 85 ? 1 : (record.diastolic < 90 ? 2
                : (record.diastolic < 95 ? 3 : (record.diastolic < 100 ? 4
                : (record.diastolic < 110 ? 5 : 6)))))) {
            case 6:
                return AppConfig.getColor(context, 11);
            case 5:
                return AppConfig.getColor(context, 10);
            case 4:
                return AppConfig.getColor(context, 9);
            case 3:
                return AppConfig.getColor(context, 8);
            case 2:
                return AppConfig.getColor(context, 7);
            case 1:
                return AppConfig.getColor(context, 6);
            case 0:
                return AppConfig.getColor(context, 5);
            default:
                return AppConfig.getColor(context, 5);
        }
    }

    public static String diastolicLabel(final int value) {
        switch (value) {
            case 4:
                return ">99";
            case 3:
                return "90-99";
            case 2:
                return "80-89";
            case 1:
                return "60-79";
            case 0:
                return "<60";
            default:
                return "<60";
        }
    }

    /**
     * The range 70 to 110 is level 2; 115 fails 130, passes 111 and returns 3, shown by pulseLabel
     * as 111-129.
     */
    public static int pulseLevel(final OxyRecord record) {
        return (record.pulse >= 130 ? 4
                : (record.pulse >= 111 ? 3 : (record.pulse >= 70 ? 2 : (record.pulse >= 50 ? 1
                : 0))));
    }

    public static String pulseLabel(final int value) {
        switch (value) {
            case 4:
                return ">129";
            case 3:
                return "111-129";
            case 2:
                return "70-110";
            case 1:
                return "50-69";
            case 0:
                return "<50";
            default:
                return "<50";
        }
    }

    /**
     * Applies pulseLevel's cut points to pjSpO2, and pjLabel repeats pulseLabel's texts, so a
     * change to these thresholds needs the matching change in pjLabel.
     */
    public static int pjLevel(final OxyRecord record) {
        return (record.pjSpO2 >= 130 ? 4
                : (record.pjSpO2 >= 111 ? 3 : (record.pjSpO2 >= 70 ? 2 : (record.pjSpO2 >= 50 ? 1
                : 0))));
    }

    public static String pjLabel(final int value) {
        switch (value) {
            case 4:
                return ">129";
            case 3:
                return "111-129";
            case 2:
                return "70-110";
            case 1:
                return "50-69";
            case 0:
                return "<50";
            default:
                return "<50";
        }
    }

    /**
     * Thresholds step by 10 from 21: 35 fails 51 and 41, passes 31 and returns 2, which lcLabel
     * shows as 31-40.
     */
    public static int lcLevel(final OxyRecord record) {
        return (record.mcPulse >= 51 ? 4
                : (record.mcPulse >= 41 ? 3 : (record.mcPulse >= 31 ? 2 : (record.mcPulse >= 21 ? 1
                : 0))));
    }

    /**
     * Any value outside 0 to 4 gets the lowest band's text.
     */
    public static String lcLabel(final int value) {
        switch (value) {
            case 4:
                return ">50";
            case 3:
                return "41-50";
            case 2:
                return "31-40";
            case 1:
                return "21-30";
            case 0:
                return "<21";
            default:
                return "<21";
        }
    }
}
