/*
 * Holds the distance returned for a mileage request, starting at zero.
 */
package com.cytavel.express.repo.deliver.model

data class ValuateMileageRes(var distance: Int = 0)
