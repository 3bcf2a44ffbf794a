/*
 * Parcelable value for a place known only by coordinates: latitude and longitude with Place's
 * title, subtitle, x, y and temperatures. Unlike City and Favorite, it has no id.
 */
package pl.lanmero.meteo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Location extends Place implements Parcelable {

    private double latitude;
    private double longitude;

    public Location(double latitude,
                    double longitude,
                    String title,
                    String subtitle,
                    int x,
                    int y,
                    int maxTemp,
                    int minTemp) {
        super(title, subtitle, x, y, maxTemp, minTemp);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        // Zero, as no file descriptors are written.
        return 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The two doubles go first, then the Place values; createFromParcel reads in this same
        // order.
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeString(getTitle());
        out.writeString(getSubtitle());
        out.writeInt(getX());
        out.writeInt(getY());
        out.writeInt(getMaxTemp());
        out.writeInt(getMinTemp());
    }

    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            // Left-to-right argument evaluation makes the first two reads the coordinates and
            // lines the rest up with the constructor's parameter order.
            return new Location(in.readDouble(), in.readDouble(), in.readString(), in.readString(),
                    in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
