/*
 * Shows a grid of city names. Tapping position 0 returns "all cities" at once. Any other position
 * opens UiCityTownFilterActivity with request code 998, passing that city's index and name. When
 * the town screen returns OK, its name, index and top city name are passed straight back through
 * finishByResult, which sets RESULT_OK and finishes. The grid text is reread from
 * CitusCitySelectedHelper on each getGridViewData call.
 */
package com.tortafen.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortafen.utility.CitusCitySelectedHelper;

public class UICityFilterActivity extends BaseGridTextActivity {
    public static final String RESULT_EXTRA_NAME = "ResultName";
    public static final String RESULT_EXTRA_CITY_NAME = "CityName";
    public static final String RESULT_EXTRA_CITY_IDX = "ResultCityIdx";
    public static final String RESULT_EXTRA_CITY_INDEX_FOR_SELECTED_TOWN = "CityIndexForSelectedTown";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateGridView();

    }

    @Override
    boolean isUsingHightlightTextColor() {
        return true;
    }

    @Override
    public void onGridViewItemClick(View v, int position, long id) {
        // Position 0 is treated as "all cities", whatever text that cell shows.
        boolean bSelectAllCity = position == 0;
        if (bSelectAllCity) {
            selectAllCity();
        } else {
            selectCityTown(position);
        }

    }

    /***
     * 利用index取出對應的city name
     * @param position
     */
    private void selectCityTown(int position) {
        Intent i = new Intent(this, UiCityTownFilterActivity.class);
        i.putExtra(RESULT_EXTRA_CITY_INDEX_FOR_SELECTED_TOWN, position);

        // The list is reread, so the name at a given index matches the tapped grid cell only while
        // the city list is unchanged.
        String[] cityNames = getGridViewData();
        i.putExtra(RESULT_EXTRA_CITY_NAME, cityNames[position]);
        startActivityForResult(i, 998);

    }

    public void selectAllCity() {
        String allCityName = CitusCitySelectedHelper.getAllCityName();

        // An index of -1 marks the all-city choice, and the all-city name fills both the name
        // extra and the top-city extra.
        int selectedCityIdx = -1;
        finishByResult(allCityName, selectedCityIdx, allCityName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 998:
                // A cancelled or failed town selection leaves this screen open; on RESULT_OK, data
                // is read without a null check.
                if (resultCode == RESULT_OK) { //瀏覽完縣市成功, 傳回選擇的縣市及鄉鎮市

                    Bundle res = data.getExtras();
                    String selectedCityName = res.getString(UICityFilterActivity.RESULT_EXTRA_NAME);
                    String selectedTopCityName = res.getString(UICityFilterActivity.RESULT_EXTRA_CITY_NAME);
                    // getInt yields 0 if the extra is missing.
                    int selectedCityIdx = res.getInt(UICityFilterActivity.RESULT_EXTRA_CITY_IDX);

                    finishByResult(selectedCityName, selectedCityIdx, selectedTopCityName);
                }
                break;

            default:
                break;
        }
    }

    /***
     * 回傳被選取的縣市或鄉鎮行政區
     *
     * @param cityName 被選取的縣市或鄉鎮名稱
     * @param cityIdx  縣市的index
     */
    public void finishByResult(String cityName, int cityIdx, String selectedTopCityName) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(UICityFilterActivity.RESULT_EXTRA_NAME, cityName);
        resultIntent.putExtra(UICityFilterActivity.RESULT_EXTRA_CITY_IDX, cityIdx);
        resultIntent.putExtra(UICityFilterActivity.RESULT_EXTRA_CITY_NAME, selectedTopCityName);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public String[] getGridViewData() {
        CitusCitySelectedHelper.readCityList();
        String[] textData = CitusCitySelectedHelper.getAllCityListNameList();
        return textData;
    }
}
