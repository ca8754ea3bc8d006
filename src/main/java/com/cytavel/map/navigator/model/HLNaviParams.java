package com.cytavel.map.navigator.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** What to navigate: start, end, waypoints, the route preferences and the car's plate. */
public class HLNaviParams implements Parcelable {
    private HLNaviPoi startPoi;
    private HLNaviPoi endPoi;
    private List<HLNaviPoi> waypointPoiList = new ArrayList<>();
    private HelloNaviOption naviOption;
    private String carNumber;

    public HLNaviParams() {
    }

    protected HLNaviParams(Parcel in) {
        startPoi = in.readParcelable(HLNaviPoi.class.getClassLoader());
        endPoi = in.readParcelable(HLNaviPoi.class.getClassLoader());
        waypointPoiList = in.createTypedArrayList(HLNaviPoi.CREATOR);
        naviOption = in.readParcelable(HelloNaviOption.class.getClassLoader());
        carNumber = in.readString();
    }

    public HLNaviPoi getStartPoi() { return startPoi; }
    public void setStartPoi(HLNaviPoi startPoi) { this.startPoi = startPoi; }
    public HLNaviPoi getEndPoi() { return endPoi; }
    public void setEndPoi(HLNaviPoi endPoi) { this.endPoi = endPoi; }
    public List<HLNaviPoi> getWaypointPoiList() { return waypointPoiList; }
    public void setWaypointPoiList(List<HLNaviPoi> list) { this.waypointPoiList = list; }
    public HelloNaviOption getNaviOption() { return naviOption; }
    public void setNaviOption(HelloNaviOption naviOption) { this.naviOption = naviOption; }
    public String getCarNumber() { return carNumber; }
    public void setCarNumber(String carNumber) { this.carNumber = carNumber; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(startPoi, flags);
        dest.writeParcelable(endPoi, flags);
        dest.writeTypedList(waypointPoiList);
        dest.writeParcelable(naviOption, flags);
        dest.writeString(carNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HLNaviParams> CREATOR = new Creator<HLNaviParams>() {
        @Override
        public HLNaviParams createFromParcel(Parcel in) {
            return new HLNaviParams(in);
        }

        @Override
        public HLNaviParams[] newArray(int size) {
            return new HLNaviParams[size];
        }
    };
}
