/*
 * Switches the fragment's tab but leaves the filter header's selection as it is.
 */
package com.cytavel.hitch.business.main.driver.auth

/**
 * 选中筛选项
 */
internal fun HitchDriverAuthSuccessFragment.selectTab(type: Int) {
    switchTab(type)
}
