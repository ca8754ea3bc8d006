package com.cytavel.hitch.event

/** Asks the driver home to publish [data] right away (after a top-search pick). */
class AutoPublishEvent(val data: AutoPublishData)
