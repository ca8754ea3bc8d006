package com.teldatro.cti.annotation

/**
 * A CTI page whose annotations are read at the module's start (CTIModule), before its first event.
 */
interface ICTITargetPreloading
