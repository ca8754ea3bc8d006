package com.cytavel.platform.pages

import com.cytavel.bundlelibrary.config.MainBottomTabConfig

/** "/home/travel": the home page on its travel tab. */
class TravelPage : HomeTabPage(MainBottomTabConfig.TAG_TAB_TRAVEL)
