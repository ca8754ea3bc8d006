package com.cytavel.transitcode.utils

/** Posted on the EventBus once the user's wallet authorisation is revoked and its token deleted. */
class TransitCancelAuthEvent
