package com.cytavel.bundlelibrary.config;

/**
 * Tags, types and positions of the main page's bottom tabs.
 */
public final class MainBottomTabConfig {

    private MainBottomTabConfig() {
    }

    public static final String TAG_FIRST_TAB = "tag_first_tab";
    public static final String TAG_SECOND_TAB = "tag_second_tab";
    public static final String TAG_THIRD_TAB = "tag_third_tab";
    public static final String TAG_FOURTH_TAB = "tag_fourth_tab";
    public static final String TAG_FIFTH_TAB = "tag_fifth_tab";

    // The first-commit pages hand the travel tab on as "travel" (the order lists, the cancel dialogs).
    public static final String TAG_TAB_TRAVEL = "travel";
    public static final String TAG_TAB_DRIVER = "tag_tab_driver";
    // The user part puts its wallet and "me" pages on these two tabs, looking them up by TAB_WALLET and TAB_MINE.
    public static final String TAG_TAB_WALLET = MainBottomTabConfig.TAB_WALLET;
    public static final String TAG_TAB_MOMENTS = "tag_tab_moments";
    public static final String TAG_TAB_ME = MainBottomTabConfig.TAB_MINE;

    /** The tab shown when none is asked for. */
    public static final String DEFAULT_TAB_TAG = TAG_TAB_TRAVEL;

    public static final String TAB_HOME = "HOME";
    public static final String TAB_DRIVER = "DRIVER";
    public static final String TAB_HITCH_DRIVER = "HITCH_DRIVER";
    public static final String TAB_WALLET = "WALLET";
    public static final String TAB_MEDIA = "MEDIA";
    public static final String TAB_ME = "ME";
    public static final String TAB_MINE = "MINE";

    public static final int INDEX_TAB_TRAVEL = 0;
    public static final int INDEX_TAB_DRIVER = 1;
    public static final int INDEX_TAB_WALLET = 2;
    public static final int INDEX_TAB_MOMENTS = 3;
    public static final int INDEX_TAB_ME = 4;
}
