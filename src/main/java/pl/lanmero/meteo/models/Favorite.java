/*
 * Parcelable value for a favorite place: an int id and latitude and longitude doubles on top of
 * Place's title, subtitle, x, y and temperatures. writeToParcel and CREATOR must keep one field
 * order, since a Parcel is read back by position.
 */
package pl.lanmero.meteo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Favorite extends Place implements Parcelable {

    private int id;
    private double latitude;
    private double longitude;

    public Favorite(int id,
                    double latitude,
                    double longitude,
                    String title,
                    String subtitle,
                    int x,
                    int y,
                    int maxTemp,
                    int minTemp) {
        super(title, subtitle, x, y, maxTemp, minTemp);
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        // Zero: nothing that needs special marshalling, such as file descriptors, is written.
        return 0;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order is id, latitude, longitude, then the Place values; any change here needs the same
        // change in createFromParcel.
        out.writeInt(id);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeString(getTitle());
        out.writeString(getSubtitle());
        out.writeInt(getX());
        out.writeInt(getY());
        out.writeInt(getMaxTemp());
        out.writeInt(getMinTemp());
    }

    public static final Parcelable.Creator<Favorite> CREATOR = new Parcelable.Creator<Favorite>() {
        @Override
        public Favorite createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the int read, the two double reads and the
            // remaining reads line up with the writes in writeToParcel.
            return new Favorite(in.readInt(), in.readDouble(), in.readDouble(), in.readString(),
                    in.readString(), in.readInt(), in.readInt(), in.readInt(),
                    in.readInt());
        }

        @Override
        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };
}
