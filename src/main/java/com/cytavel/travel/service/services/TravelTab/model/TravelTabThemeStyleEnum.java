package com.cytavel.travel.service.services.TravelTab.model;

/** The colour themes of the travel page's tab bar and status bar. */
public enum TravelTabThemeStyleEnum {
    WHITE,
    BLUE,
    BLACK
}
