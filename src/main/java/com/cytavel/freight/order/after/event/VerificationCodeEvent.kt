/*
 * Declares an event class that has no properties or behaviour.
 */
package com.cytavel.freight.order.after.event

class VerificationCodeEvent {
}
