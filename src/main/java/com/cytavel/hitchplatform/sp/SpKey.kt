package com.cytavel.hitchplatform.sp

/**
 * The preference key of a getter/setter (or of a get/set function) of an interface that
 * [com.cytavel.hitchplatform.sp.storage.BaseSPStorage.create] implements. `{name}` parts of the
 * key are filled from the arguments marked [SpParam]; with isUserKey the value is kept per
 * signed-in user.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class SpKey(val key: String, val isUserKey: Boolean = false)
