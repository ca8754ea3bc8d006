package com.teldatro.cti.annotation

/**
 * A CTI target that the service tables register (interface ICTIEventTarget, key = its target name): the one
 * instance the registry hands out receives the calls of that target.
 */
interface ICTIEventTarget
