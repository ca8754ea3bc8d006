package com.cytavel.hitch.business.order.evaluate.view

/** How the rating dialog opens: to rate ([EDIT]), to read a rating ([READ]), or to show the rules ([SHOW]). */
object EvaluateType {
    const val EDIT = 1
    const val READ = 2
    const val SHOW = 3
}
