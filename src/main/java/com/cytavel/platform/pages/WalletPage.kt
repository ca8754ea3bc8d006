package com.cytavel.platform.pages

import com.cytavel.bundlelibrary.config.MainBottomTabConfig

/** "/home/wallet", "/wallet": the home page on its wallet tab. */
class WalletPage : HomeTabPage(MainBottomTabConfig.TAB_WALLET)
