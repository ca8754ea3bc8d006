package com.cytavel.hitch.event

/** The phone was checked with an SMS code. */
class VerificationCodeEvent
