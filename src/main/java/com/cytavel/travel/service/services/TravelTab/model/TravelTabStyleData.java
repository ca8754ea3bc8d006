package com.cytavel.travel.service.services.TravelTab.model;

/** The theme one tab (by its tab type) asks for. */
public class TravelTabStyleData {

    private int type;
    private TravelTabThemeStyleEnum themeStyle = TravelTabThemeStyleEnum.WHITE;

    public TravelTabStyleData() {
    }

    public TravelTabStyleData(int type, TravelTabThemeStyleEnum themeStyle) {
        this.type = type;
        this.themeStyle = themeStyle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TravelTabThemeStyleEnum getThemeStyle() {
        return themeStyle;
    }

    public void setThemeStyle(TravelTabThemeStyleEnum themeStyle) {
        this.themeStyle = themeStyle;
    }
}
