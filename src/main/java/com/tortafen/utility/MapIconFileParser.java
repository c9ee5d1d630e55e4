package com.tortafen.utility;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the map data's icon group list (MAP/IMAGE/icon_category.txt): one line per group of the
 * map icon settings, "key", a tab and its POI category codes separated by commas, for example
 * "Food	10000"; lines starting with '#' are comments.
 */
public class MapIconFileParser {

    public static final String ICON_CATEGORY_FILE = "icon_category.txt";

    /**
     * The category codes of the group key (for example "Food"), or null when the list or the key
     * is missing.
     */
    public static int[] getSingleGatgoryIdListByKey(Context context, String key) {
        File file = new File(DataDirectoryHelper.getNaviIconCatgoryFolder(context), ICON_CATEGORY_FILE);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] fields = line.split("\t");
                if (!line.startsWith("#") && fields.length == 2 && fields[0].equals(key)) {
                    String[] codes = fields[1].split(",");
                    int[] ids = new int[codes.length];
                    for (int i = 0; i < codes.length; i++) {
                        ids[i] = Integer.parseInt(codes[i].trim());
                    }
                    return ids;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }
}
