package com.cytavel.hitch.business.order.details.newdriver.view

/**
 * This callback accepts the answer and discards it, so invoking it has no effect.
 */
internal object HitchDriverOrderPreViewSetDetailFromMatch16 : (Int) -> Unit{
  override fun invoke(anwser: Int) {
  }
}
