/*
 * Fills one route row with name, start and stop times, bookmark total, distance, duration, average
 * speed and a route color button. Tapping the button opens a single-choice color dialog. OK
 * repaints the button, stores the color through UtilityManager.updateRoutePathColor, and updates
 * the row's RouteDTO when that call does not return -1. mDatabaseManager, tagRouteDto and color
 * are instance fields shared by every row drawn with this helper. getChildView must run before any
 * dialog so the database field is set, and the OK handler updates the row tapped last.
 */
package norlatro.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evravan.norlatro.R;

import norlatro.db.RouteDBHelper;
import norlatro.dto.RouteDTO;
import norlatro.util.Constants;
import norlatro.util.UtilityManager;

class RouteDetailViewHelper {
    private static final String TAG = RouteDetailViewHelper.class.getName();
    private RouteDBHelper mDatabaseManager;
    /**
     * Set on each color tap from the button's tag and read by the dialog's OK handler.
     */
    private RouteDTO tagRouteDto;
    /**
     * Color code chosen in the open dialog; it starts as the route's current color so OK without a
     * change writes the same value.
     */
    private String color;

    View getChildView(final Context context, View convertView, RouteDTO dto) {
        try {
            // Assigned on every bind because the color dialog's OK handler uses this field.
            mDatabaseManager = RouteDBHelper.getInstance(context);
            ChildViewHolder holder;

            // The icon font and icon glyphs are set only when a row is inflated; recycled rows
            // keep them.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.route_activity_route_list_child, null, true);
                holder = new ChildViewHolder();

                holder.routeName = convertView.findViewById(R.id.route_list_show_name);
                holder.startDateTime = convertView.findViewById(R.id.route_start_date_time);
                holder.stopDateTime = convertView.findViewById(R.id.route_stop_date_time);
                holder.normalBookmark = convertView.findViewById(R.id.route_bookmark_count);
                holder.totalDistance = convertView.findViewById(R.id.route_list_total_distance);
                holder.averageSpeed = convertView.findViewById(R.id.avarage_speed_route_list);
                holder.totalTime = convertView.findViewById(R.id.route_list_total_time);
                holder.chooseColor = convertView.findViewById(R.id.route_list_draw_color);

                Typeface font = Typeface.createFromAsset(context.getAssets(), "icomoon.ttf");

                holder.startDateTimeIcon = convertView.findViewById(R.id.start_date_time_icon);
                holder.startDateTimeIcon.setTypeface(font);
                holder.startDateTimeIcon.setText(Constants.START_DATE_TIME_ICON);

                holder.stopDateTimeIcon = convertView.findViewById(R.id.stop_date_time_icon);
                holder.stopDateTimeIcon.setTypeface(font);
                holder.stopDateTimeIcon.setText(Constants.STOP_DATE_TIME_ICON);

                holder.speedIcon = convertView.findViewById(R.id.speed_icon);
                holder.speedIcon.setTypeface(font);
                holder.speedIcon.setText(Constants.SPEED_ICON);

                holder.distanceIcon = convertView.findViewById(R.id.total_distance_icon);
                holder.distanceIcon.setTypeface(font);
                holder.distanceIcon.setText(Constants.DISTANCE_ICON);

                holder.bookmarkIcon = convertView.findViewById(R.id.bookmark_icon);
                holder.bookmarkIcon.setTypeface(font);
                holder.bookmarkIcon.setText(Constants.BOOKMARK_ICON);

                holder.durationIcon = convertView.findViewById(R.id.total_duration_icon);
                holder.durationIcon.setTypeface(font);
                holder.durationIcon.setText(Constants.DURATION_ICON);

                holder.colorPickerIcon = convertView.findViewById(R.id.color_picker_icon);
                holder.colorPickerIcon.setTypeface(font);
                holder.colorPickerIcon.setText(Constants.COLOR_PICKER_ICON);

                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            UtilityManager.setRouteNameTextView(holder.routeName, dto.getRouteName());
            holder.startDateTime.setText(String.format(" %s", UtilityManager.getMillisToDateTimeFormat(Long.valueOf(dto.getStartDateTime()))));
            holder.stopDateTime.setText(String.format(" %s", UtilityManager.getMillisToDateTimeFormat(Long.valueOf(dto.getStopDateTime()))));

            // The total counts normal, photo and report bookmarks, e.g. 2 + 1 + 0 gives " 3
            // Bookmarks"; for zero the hint is shown and the text cleared so a recycled row does
            // not keep an old count.
            if (dto.getNormalBookmarkCount()+dto.getPhotoBookmarkCount()+dto.getReportBookmarkCount()==0){

                holder.normalBookmark.setHint(" No Bookmarks");
                holder.normalBookmark.setText("");

            }
            else {
                holder.normalBookmark.setText(" " + (dto.getNormalBookmarkCount()+dto.getPhotoBookmarkCount()+dto.getReportBookmarkCount()) + " Bookmarks");
            }

            holder.totalDistance.setText(String.format(" %s", UtilityManager.totalDistanceAverage(dto.getTotalDistanceTravelled())));

            // For example, moving 600 plus stop 120 gives 720. Average speed is shown only when this
            // total is positive; otherwise it is cleared.
            long totalDuration = dto.getTotalMovingTime() + dto.getTotalStopTime();
            if (totalDuration > 0) {
                holder.totalTime.setText(String.format(" %s", UtilityManager.getTotalDuration(totalDuration)));
                holder.averageSpeed.setText(" " + UtilityManager.getAverageSpeed(dto.getAverageSpeed()) + " km/h");
            } else {
                holder.totalTime.setText(String.format(" %s", context.getResources().getString(R.string.zero_min)));
                holder.averageSpeed.setText("");
            }


            // The listener reads the RouteDTO from the button's tag, so it acts on the route
            // currently bound to this row.
            holder.chooseColor.setTag(dto);
            holder.chooseColor.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    tagRouteDto = (RouteDTO) v.getTag();
                    choosePolyLineColor(tagRouteDto.getRoutePathColor(), v, tagRouteDto.getRouteID(), context);
                }
            });
            // Below API 16 the older setBackgroundDrawable is used, because setBackground is only
            // available from 16.
            if (Build.VERSION.SDK_INT < 16)
                holder.chooseColor.setBackgroundDrawable(UtilityManager.getColorDrawable(context, dto.getRoutePathColor()));
            else
                holder.chooseColor.setBackground(UtilityManager.getColorDrawable(context, dto.getRoutePathColor()));

        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return convertView;
    }

    private static class ChildViewHolder {
        TextView routeName, startDateTime, stopDateTime, totalDistance, normalBookmark, averageSpeed, totalTime;
        TextView startDateTimeIcon, stopDateTimeIcon, speedIcon, distanceIcon,
                bookmarkIcon, durationIcon, colorPickerIcon;
        ImageButton chooseColor;
    }


    private void choosePolyLineColor(String routeColorCode, View v, long routeID, Context context) {
        int currentColorPosition;
        try {
            // Converts the stored color code to its index in the color list, which the dialog
            // preselects.
            currentColorPosition = UtilityManager.getColorCurrentPosition(context, routeColorCode);
            chooseColorAlert(currentColorPosition, v, routeID, context);
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * Returns color as it is when the dialog is shown, before the user picks; the picked value is
     * applied only in the OK handler.
     */
    private String chooseColorAlert(final int currentPosition, final View chooseColor, final long routeID, final Context context) {
        try {
            final int itemSelected[] = new int[1];
            String[] colorDisplayName = context.getResources().getStringArray(R.array.colorDisplayName);
            itemSelected[0] = currentPosition;
            color = UtilityManager.setColor(context, itemSelected[0]);
            AlertDialog.Builder adb = new AlertDialog.Builder(context);
            adb.setTitle("Route color");
            // The dialog can only be closed with OK or Cancel.
            adb.setCancelable(false);
            adb.setSingleChoiceItems(colorDisplayName, itemSelected[0], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int selectedIndex) {
                    itemSelected[0] = selectedIndex;
                    // colorCode is indexed like colorDisplayName, so the picked position maps
                    // straight to its code.
                    String[] colorCodeValue = context.getResources().getStringArray(R.array.colorCode);
                    color = colorCodeValue[itemSelected[0]];

                }
            });
            adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (Build.VERSION.SDK_INT < 16)
                        chooseColor.setBackgroundDrawable(UtilityManager.getColorDrawable(context, color));
                    else
                        chooseColor.setBackground(UtilityManager.getColorDrawable(context, color));

                    int updateColor = UtilityManager.updateRoutePathColor(routeID, color, mDatabaseManager);
                    // A result of -1 means the update failed; only otherwise does the tagged
                    // RouteDTO take the new color, though the button has already been repainted.
                    if (updateColor != -1) {
                        tagRouteDto.setRoutePathColor(color);

                    }
                }
            });
            adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            adb.show();
        } catch (Exception e) {
            UtilityManager.writeExceptionLog(Log.getStackTraceString(e));
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return color;
    }
}
