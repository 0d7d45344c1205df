/*
 * Builds a display string from a format in which %%-delimited segments of the form key,formID are
 * replaced by values from a JSON object. Segments with no comma, or whose second part is not an
 * integer, are copied literally, and the %% markers themselves are dropped. A value comes from the
 * top level of the object when the form ID matches, and otherwise from a nested object keyed by
 * that form ID.
 */
package norlatro.util;

import android.util.Log;

import org.json.JSONObject;

public class UserFieldParser {
    private static String TAG = "UserFieldParser";

    public static String makeString(int formID, String format, JSONObject jsonObject){
        try{
            String fields[] = format.split("%%");

            StringBuilder sb = new StringBuilder();
            for (String field : fields) {
                    if(field.contains(",")){
                        // Limit -1 keeps trailing empty parts, so "key," gives two parts and is
                        // copied back literally because the empty ID does not parse.
                        String comps[] = field.split(",", -1);
                        if(comps.length == 2){
                            boolean formIDInt = true;
                            int formIDInFormat = -1;
                            try {
                                formIDInFormat = Integer.parseInt(comps[1]);
                            }catch (Exception e){
                                formIDInt = false;
                            }

                            if(formIDInt){
                                // Example: with formID 5, the format "Color: %%color,5%%" and the
                                // object {"color":"red"}, the result is "Color: red"; with formID
                                // 3 the value is read from {"5":{"color":...}} instead, and
                                // nothing is appended if neither exists.
                                if(formID == formIDInFormat && jsonObject.has(comps[0])) {
                                    sb.append(jsonObject.getString(comps[0]));
                                } else {
                                    if (jsonObject.has(String.valueOf(formIDInFormat))) {
                                        JSONObject obj = jsonObject.getJSONObject(String.valueOf(formIDInFormat));
                                        if (obj.has(comps[0])) {
                                            sb.append(obj.getString(comps[0]));
                                        }
                                    }
                                }
                            } else{
                                sb.append(comps[0]).append(",").append(comps[1]);
                            }
                        } else { // message contains ','
                            // Three or more parts, such as "a,b,c", are joined back unchanged.
                            String sep = "";
                            for (String comp : comps) {
                                sb.append(sep).append(comp);
                                sep = ",";
                            }
                        }
                    }else{
                        sb.append(field);
                    }
            }
            return sb.toString();
        }catch (Exception e){
          Log.e(TAG,Log.getStackTraceString(e));
        }

        // Null is returned on any exception, for example a null format or a value under the
        // form-ID key that is not an object.
        return null;
    }
}
