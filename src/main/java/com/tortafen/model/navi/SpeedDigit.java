/*
 * Turns the current speed reported by EngineApi into three drawable resource IDs, one for each
 * decimal digit of a three-position speed readout. getSpeedDigitBy reads the engine values and
 * decides whether the alert style applies. It then splits the speed into hundreds, tens and ones
 * and passes each digit to getSpeedDigitResourceId. The getters then hand the chosen IDs to the
 * view. Leading zeros come back as the blank drawable, and a plain 0 is shown when no speed is
 * displayed.
 */
package com.tortafen.model.navi;

import com.tortafen.navi.jni.EngineApi;
import com.tortafen.samsung.R;

/**
 * Use this class to get the right 3 digit drawable Id.
 */
public class SpeedDigit {

    /**
     * Each field holds an R.drawable ID, not a digit value, and is set only in the constructor.
     */
    int mDigitResId100;
    int mDigitResId10;
    int mDigitResId1;

    public SpeedDigit(int digitResId100, int digitResId10, int digitResId1) {
        this.mDigitResId100 = digitResId100;
        this.mDigitResId10 = digitResId10;
        this.mDigitResId1 = digitResId1;
    }

    /**
     * A guideMode of 1 turns the digits on even when getIsActive returns 0. The ones position is
     * never blank, so at least one digit is always drawn.
     */
    public static SpeedDigit getSpeedDigitBy(int guideMode){
        int cursorDist = EngineApi.ApiProxy_getInteger(5,0);
        int speedLimit = EngineApi.ApiProxy_getInteger(7, 0);
        int roadMaxSpeed = EngineApi.MM_GetCurrentRoadSpeed();
        int curSpeed = EngineApi.ApiProxy_getInteger(4,0);
        // Clamping to 0–999 keeps every digit below in 0–9, so the switches in
        // getSpeedDigitResourceId always find a case; a reading of 1200 shows as 0.
        if(curSpeed > 999 || curSpeed < 0)
            curSpeed = 0;

        boolean isExceed = false;

        // see if we need to apply exceed style
        if (EngineApi.Setting.SYS_GetExtInfo(4, 0)) {
            // The two modes exclude each other. The first compares against the current road's
            // speed from MM_GetCurrentRoadSpeed. The second compares against speedLimit, and only
            // while cursorDist is also positive. A value of 0 for either bound turns the alert
            // off.
            if (roadMaxSpeed > 0 && curSpeed > roadMaxSpeed)
                isExceed = true;
        } else if (EngineApi.Setting.SYS_GetExtInfo(3, 0)) {
            if (speedLimit > 0 && cursorDist > 0) {
                isExceed = (curSpeed > speedLimit) ? true : false;
            }
        }

        // see if the speed number should be shown
        boolean isRouteGuiding = (EngineApi.getIsActive() != 0)
                || (guideMode == 1);

        // default resources - for route guiding and not guiding
        int digitResId100 = R.drawable.navi_speed_digit_none;
        int digitResId10 = R.drawable.navi_speed_digit_none;
        int digitResId1 = R.drawable.navi_speed_digit_0;

        // Outside guidance the speed is ignored, and the readout shows blank, blank, plain 0.
        if(!isRouteGuiding)
            return new SpeedDigit(digitResId100, digitResId10, digitResId1);

        // For example, 85 gives 0, 8, 5, so the hundreds position is blank and the tens shows 8. 7
        // gives blank, blank, 7. 105 still shows its tens 0, because the hundreds digit is not
        // zero.
        int num100 = curSpeed / 100;
        int num10 = (curSpeed % 100) / 10;
        int num1 = (curSpeed % 10);

        // leading zeros are hidden
        digitResId100 = getSpeedDigitResourceId(num100, isExceed, (num100 == 0));
        digitResId10 = getSpeedDigitResourceId(num10, isExceed, (num100 == 0 && num10 == 0));
        digitResId1 = getSpeedDigitResourceId(num1, isExceed, false);

        return new SpeedDigit(digitResId100, digitResId10, digitResId1);
    }

    public int getDigit100ResId(){
        return mDigitResId100;
    }

    public int getDigit10ResId(){
        return mDigitResId10;
    }

    public int getDigit1ResId(){
        return mDigitResId1;
    }

    /**
     * isEmpty takes priority over isExceed, so a hidden position is blank in either style.
     * Otherwise number picks from the alert set or the plain set, and a number outside 0–9 returns
     * 0.
     */
    public static int getSpeedDigitResourceId(int number, boolean isExceed, boolean isEmpty){

        int digitResource = 0;

        // first see if it has to be disappear from view (null)
        if (isEmpty){
            digitResource = R.drawable.navi_speed_digit_none;
            return digitResource;
        }

        if(isExceed){
            switch (number) {
                case 0:
                    digitResource = R.drawable.navi_speed_digit_alert_0;
                    break;
                case 1:
                    digitResource = R.drawable.navi_speed_digit_alert_1;
                    break;
                case 2:
                    digitResource = R.drawable.navi_speed_digit_alert_2;
                    break;
                case 3:
                    digitResource = R.drawable.navi_speed_digit_alert_3;
                    break;
                case 4:
                    digitResource = R.drawable.navi_speed_digit_alert_4;
                    break;
                case 5:
                    digitResource = R.drawable.navi_speed_digit_alert_5;
                    break;
                case 6:
                    digitResource = R.drawable.navi_speed_digit_alert_6;
                    break;
                case 7:
                    digitResource = R.drawable.navi_speed_digit_alert_7;
                    break;
                case 8:
                    digitResource = R.drawable.navi_speed_digit_alert_8;
                    break;
                case 9:
                    digitResource = R.drawable.navi_speed_digit_alert_9;
                    break;
            }
        } else {
            switch (number){
                case 0:
                    digitResource = R.drawable.navi_speed_digit_0;
                    break;
                case 1:
                    digitResource = R.drawable.navi_speed_digit_1;
                    break;
                case 2:
                    digitResource = R.drawable.navi_speed_digit_2;
                    break;
                case 3:
                    digitResource = R.drawable.navi_speed_digit_3;
                    break;
                case 4:
                    digitResource = R.drawable.navi_speed_digit_4;
                    break;
                case 5:
                    digitResource = R.drawable.navi_speed_digit_5;
                    break;
                case 6:
                    digitResource = R.drawable.navi_speed_digit_6;
                    break;
                case 7:
                    digitResource = R.drawable.navi_speed_digit_7;
                    break;
                case 8:
                    digitResource = R.drawable.navi_speed_digit_8;
                    break;
                case 9:
                    digitResource = R.drawable.navi_speed_digit_9;
                    break;
            }
        }

        return digitResource;
    }

}
