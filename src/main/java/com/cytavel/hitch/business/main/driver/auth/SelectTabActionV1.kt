/*
 * Selects the fragment's tab at the given index when invoked from a coroutine.
 */
package com.cytavel.hitch.business.main.driver.auth

import kotlinx.coroutines.CoroutineScope

/**
 * Selects the tab at [index].
 */
internal class SelectTabActionV1(
    private val fragment: HitchDriverAuthSuccessFragmentV1,
    private val index: Int
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        fragment.selectTab(index)
    }
}
