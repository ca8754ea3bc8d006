package com.cytavel.map.navigator.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A navigation point: its name, POI id and coordinates. */
public class HLNaviPoi implements Parcelable {
    private String poiName = "";
    private String poiId = "";
    private double lat;
    private double lon;

    public HLNaviPoi() {
    }

    public HLNaviPoi(String poiName, String poiId, double lat, double lon) {
        this.poiName = poiName;
        this.poiId = poiId;
        this.lat = lat;
        this.lon = lon;
    }

    protected HLNaviPoi(Parcel in) {
        poiName = in.readString();
        poiId = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
    }

    public String getPoiName() { return poiName; }
    public void setPoiName(String poiName) { this.poiName = poiName; }
    public String getPoiId() { return poiId; }
    public void setPoiId(String poiId) { this.poiId = poiId; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiName);
        dest.writeString(poiId);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HLNaviPoi> CREATOR = new Creator<HLNaviPoi>() {
        @Override
        public HLNaviPoi createFromParcel(Parcel in) {
            return new HLNaviPoi(in);
        }

        @Override
        public HLNaviPoi[] newArray(int size) {
            return new HLNaviPoi[size];
        }
    };
}
