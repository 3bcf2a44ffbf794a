/*
 * Parcelable value for one city: two int ids on top of the title, subtitle, x, y and temperature
 * values kept by Place, written to a Parcel and read back by CREATOR.
 */
package pl.lanmero.meteo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class City extends Place implements Parcelable {

    private int id;
    private int provinceId;

    public City(int id,
                int provinceId,
                String title,
                String subtitle,
                int x,
                int y,
                int maxTemp,
                int minTemp) {
        super(title, subtitle, x, y, maxTemp, minTemp);
        this.id = id;
        this.provinceId = provinceId;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }

    public int getId() {
        return id;
    }

    public int getProvinceId() {
        return provinceId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is id, provinceId, then the Place values; CREATOR must read in exactly this
        // order.
        out.writeInt(id);
        out.writeInt(provinceId);
        out.writeString(getTitle());
        out.writeString(getSubtitle());
        out.writeInt(getX());
        out.writeInt(getY());
        out.writeInt(getMaxTemp());
        out.writeInt(getMinTemp());
    }

    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so each read matches the write at the same
            // position in writeToParcel.
            return new City(in.readInt(), in.readInt(), in.readString(), in.readString(),
                    in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
