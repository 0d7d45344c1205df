/*
 * Carries a route name with start and end times as longs, and lets Android pass it between
 * components as a Parcelable. writeToParcel and the private Parcel constructor must handle the
 * same fields in the same order, name then start then end, or the values come back shifted.
 */
package norlatro.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteSplitDTO implements Parcelable {

    /**
     * CREATOR is the static field Android looks up to rebuild instances; newArray only allocates
     * the array, leaving every slot null.
     */
    public final static Parcelable.Creator<RouteSplitDTO> CREATOR = new Parcelable.Creator<RouteSplitDTO>() {

        public RouteSplitDTO createFromParcel(Parcel in) {
            return new RouteSplitDTO(in);
        }

        public RouteSplitDTO[] newArray(int size) {
            return new RouteSplitDTO[size];
        }

    };

    private String routeName;
    private long routeStartDateTime;
    private long routeEndDateTime;

    public RouteSplitDTO() {
    }


    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public long getRouteStartDateTime() {
        return routeStartDateTime;
    }

    public void setRouteStartDateTime(long routeStartDateTime) {
        this.routeStartDateTime = routeStartDateTime;
    }

    public long getRouteEndDateTime() {
        return routeEndDateTime;
    }

    public void setRouteEndDateTime(long routeEndDateTime) {
        this.routeEndDateTime = routeEndDateTime;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(routeName);
        parcel.writeLong(routeStartDateTime);
        parcel.writeLong(routeEndDateTime);
    }

    private RouteSplitDTO(Parcel in) {
        routeName = in.readString();
        routeStartDateTime = in.readLong();
        routeEndDateTime = in.readLong();
    }
}
