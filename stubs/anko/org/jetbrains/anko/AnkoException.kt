// Stand-in for Anko's exception type (org.jetbrains.anko, not served by the registry).
package org.jetbrains.anko

class AnkoException(message: String = "") : RuntimeException(message)
