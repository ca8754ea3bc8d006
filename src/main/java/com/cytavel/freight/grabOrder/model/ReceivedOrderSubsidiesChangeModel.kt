/*
 * Holds one order's driver discount and bounty, keyed by its passenger order number.
 */
package com.cytavel.freight.grabOrder.model

data class ReceivedOrderSubsidiesChangeModel(val passengerOrderNo:String,val driverDiscount:Int,val driverBounty:Int)
