package com.cytavel.map.navigator.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Route preferences: avoid congestion, avoid highways, avoid tolls, prefer highways. */
public class HelloNaviOption implements Parcelable {
    private boolean avoidCongestion;
    private boolean avoidHighway;
    private boolean avoidCost;
    private boolean prioritiseHighway;

    public HelloNaviOption() {
    }

    protected HelloNaviOption(Parcel in) {
        avoidCongestion = in.readByte() != 0;
        avoidHighway = in.readByte() != 0;
        avoidCost = in.readByte() != 0;
        prioritiseHighway = in.readByte() != 0;
    }

    public boolean getAvoidCongestion() { return avoidCongestion; }
    public void setAvoidCongestion(boolean v) { avoidCongestion = v; }
    public boolean getAvoidHighway() { return avoidHighway; }
    public void setAvoidHighway(boolean v) { avoidHighway = v; }
    public boolean getAvoidCost() { return avoidCost; }
    public void setAvoidCost(boolean v) { avoidCost = v; }
    public boolean getPrioritiseHighway() { return prioritiseHighway; }
    public void setPrioritiseHighway(boolean v) { prioritiseHighway = v; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (avoidCongestion ? 1 : 0));
        dest.writeByte((byte) (avoidHighway ? 1 : 0));
        dest.writeByte((byte) (avoidCost ? 1 : 0));
        dest.writeByte((byte) (prioritiseHighway ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HelloNaviOption> CREATOR = new Creator<HelloNaviOption>() {
        @Override
        public HelloNaviOption createFromParcel(Parcel in) {
            return new HelloNaviOption(in);
        }

        @Override
        public HelloNaviOption[] newArray(int size) {
            return new HelloNaviOption[size];
        }
    };
}
