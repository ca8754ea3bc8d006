/*
 * Holds one planned arrival time as text, empty until set.
 */
package com.cytavel.express.repo.deliver.model.res

import com.cytavel.hitch.business.model.HitchApiModel

class PlanArrivalTime : HitchApiModel(){

    var planArrivalTime = ""
}
