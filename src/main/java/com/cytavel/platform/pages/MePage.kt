package com.cytavel.platform.pages

import com.cytavel.bundlelibrary.config.MainBottomTabConfig

/** "/home/me", "/mine": the home page on its "me" tab. */
class MePage : HomeTabPage(MainBottomTabConfig.TAB_ME)
