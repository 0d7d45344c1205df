package com.evravan.chainsyscalendar.sync;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to parse String of JSON object provided from Server
 */

public class CSCalendarStringSplitConcatenate{

    private static String TAG = "CSCalendarStringSplitConcatenate";

    /**
     * Split the String into field and table names
     * String will be like(%%Fields , Table%%)
     *
     * @param str String formatted title
     * @return map with the field names and the table names
     */
    public static HashMap<String, HashSet> fieldsTablesSplitConcatenate(String str) {
        HashSet<String> fieldName = new HashSet<>();
        HashSet<String> tableName = new HashSet<>();
        ArrayList<String> inputs = new ArrayList<>();
        inputs.add(str);
        HashMap<String, HashSet> map = new HashMap<String, HashSet>();

        try {
            for (int i = 0; i < inputs.size(); i++) {
                String input = inputs.get(i);
                // The lazy match takes each %%...%% pair separately, so "%%a,t%% %%b,u%%" gives
                // fields a and b and tables t and u. Input with no match returns an empty map.
                Pattern MY_PATTERN = Pattern.compile("%%(.*?)%%");
                Matcher m = MY_PATTERN.matcher(input);
                while (m.find()) {
                    System.out.println(m.group(1));
                    // A match without a comma throws here. The map then keeps only earlier matches
                    // and, if there were none, has neither key.
                    String split[] = m.group(1).split(",");
                    System.out.println(split[0]);
                    System.out.println(split[1]);
                    fieldName.add(split[0]);
                    tableName.add(split[1]);
                    map.put("fields_name", fieldName);
                    map.put("table_name", tableName);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return map;
    }

    /**
     * Split the String and return the field name
     * String will be like(%%Fields , Table%%)
     *
     * @param str String formatted title
     * @return field name of the last match, or empty string
     */
    public static String fieldsSplitConcatenate(String str) {
        String name = "";
        try {
            Pattern MY_PATTERN = Pattern.compile("%%(.*?)%%");
            Matcher m = MY_PATTERN.matcher(str);
            while (m.find()) {
                System.out.println(m.group(1));
                String split[] = m.group(1).split(",");
                System.out.println(split[0]);
                if (split.length > 1) {
                    System.out.println(split[1]);
                }
                // The last match wins, and input with no match returns "".
                name = split[0];
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return name;
    }

    /**
     * Split the input String and if it matches with bundle keys, replace it with the value if it's string, long or int type
     * Else replace it with the field name
     * Input String will be like(Contact_Staff %%First_Name%% %%Last_Name%%)
     *
     * @param str String from User Entry
     * @param b   Bundle
     * @return concatenate String
     */

    public static String fieldsSplitAndConcatenateUserMessage(String str, Bundle b) {
        try {
            Pattern MY_PATTERN = Pattern.compile("%%(.*?)%%");
            Matcher m = MY_PATTERN.matcher(str);
            while (m.find()) {
                System.out.println(m.group(0));
                // Only the text before the first comma is the bundle key. A placeholder without a
                // comma is used whole.
                String words[] = m.group(1).split(",");
                String fieldKey = words[0];
                // Placeholders whose key is absent from the bundle stay in the text unchanged.
                if (b.containsKey(fieldKey)) {
                    Object fieldValue = b.get(fieldKey);
                    String value;
                    if (fieldValue instanceof String) {
                        value = b.getString(fieldKey.toString());
                    } else if (fieldValue instanceof Long) {
                        value = String.valueOf(b.getLong(fieldKey.toString()));
                    } else if (fieldValue instanceof Integer) {
                        value = String.valueOf(b.getInt(fieldKey.toString()));
                    } else {
                        // Values of other types are replaced by the key name itself.
                        value = fieldKey;
                    }
                    // Every occurrence of the placeholder is replaced, while the matcher keeps
                    // scanning the original text. For example, "Contact_Staff %%First_Name%%" with
                    // First_Name "A" gives "Contact_Staff A".
                    str = str.replace(m.group(0), value);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return str;
    }
}
