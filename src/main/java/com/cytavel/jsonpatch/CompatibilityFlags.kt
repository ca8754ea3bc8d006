package com.cytavel.jsonpatch

/** Ways [JsonPatch.apply] may be more lenient than RFC 6902. */
enum class CompatibilityFlags {
    /** An add, replace or test without "value" takes null as its value. */
    MISSING_VALUES_AS_NULLS,

    /** Removing an array element that is not there does nothing. */
    REMOVE_NONE_EXISTING_ARRAY_ELEMENT,

    /** Replacing a member an object does not have adds it. */
    ALLOW_MISSING_TARGET_OBJECT_ON_REPLACE
}
