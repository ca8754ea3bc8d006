/*
 * Suspends while the fragment's view model fetches the current location.
 */
package com.cytavel.express.business.home.sheet

suspend fun loadCurrentLocation(fragment: ExpressSheetFragment) {
    fragment.viewModel.getCurrentLocation()
}
