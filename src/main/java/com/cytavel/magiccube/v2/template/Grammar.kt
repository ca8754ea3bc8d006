package com.cytavel.magiccube.v2.template

import java.util.regex.Pattern

/**
 * The expressions a template value may hold:
 * - a field, `${a.b}` (the whole value), read from the card's data;
 * - a script expression, `{{ ... }}`, run by the card's script engine after its `${...}` fields
 *   are put in as text;
 * - a function call, `js(name(arg, ...))` (in `click`), whose arguments may be fields.
 * Anything else is plain text.
 */
object Grammar {
    private val FIELD = Pattern.compile("\\$\\{\\s*([^}]*?)\\s*\\}")
    private val WHOLE_FIELD = Pattern.compile("^\\s*\\$\\{\\s*([^}]*?)\\s*\\}\\s*$")
    private val FUNCTION = Pattern.compile("^([A-Za-z_$][\\w$]*)\\s*\\((.*)\\)$", Pattern.DOTALL)

    @JvmStatic
    fun fieldPattern(): Pattern = FIELD

    @JvmStatic
    fun functionPattern(): Pattern = FUNCTION

    @JvmStatic
    fun isFieldTemplate(template: String?): Boolean = template != null && WHOLE_FIELD.matcher(template).matches()

    @JvmStatic
    fun isJsTemplate(template: String?): Boolean {
        val t = template?.trim() ?: return false
        return t.length >= 4 && t.startsWith("{{") && t.endsWith("}}")
    }

    /** The script inside `{{ }}`. */
    @JvmStatic
    fun unwrapJs(template: String): String {
        val t = template.trim()
        return if (t.startsWith("{{") && t.endsWith("}}")) t.substring(2, t.length - 2) else t
    }

    @JvmStatic
    fun isJsFunction(template: String?): Boolean {
        val t = template?.trim() ?: return false
        return t.length > 4 && t.startsWith("js(") && t.endsWith(")")
    }

    /** The field's path: `${ order.title }` gives "order.title". */
    @JvmStatic
    fun extractField(template: String): String {
        val m = WHOLE_FIELD.matcher(template)
        return if (m.matches()) m.group(1) ?: "" else ""
    }

    /** "item.name" without the scope "item" gives "name"; "item" alone gives "". */
    @JvmStatic
    fun removeScopePrefix(key: String, prefix: String): String = when {
        key == prefix -> ""
        key.startsWith("$prefix.") -> key.substring(prefix.length + 1)
        else -> key
    }
}
