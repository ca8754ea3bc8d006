/*
 * Identity transform that returns the input string unchanged as a CharSequence.
 */
package com.cytavel.express.business.publish.vm

val commentContentTransform: (String) -> CharSequence = { s: String -> s }
