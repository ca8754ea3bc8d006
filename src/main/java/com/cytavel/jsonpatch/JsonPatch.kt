package com.cytavel.jsonpatch

import org.codehaus.jackson.JsonNode
import org.codehaus.jackson.node.ArrayNode
import org.codehaus.jackson.node.JsonNodeFactory
import org.codehaus.jackson.node.ObjectNode
import java.util.EnumSet

/**
 * JSON Patch (RFC 6902) on Jackson trees: add, remove, replace, move, copy and test, with JSON Pointer paths
 * (RFC 6901, "-" = after the last array element). The source is not changed; a patch that cannot be applied throws
 * [JsonPatchApplicationException].
 */
object JsonPatch {

    class JsonPatchApplicationException(message: String) : RuntimeException(message)

    @JvmStatic
    fun apply(patch: JsonNode, source: JsonNode, flags: EnumSet<CompatibilityFlags>): JsonNode {
        if (!patch.isArray) throw JsonPatchApplicationException("a patch is a JSON array")
        var target = copy(source)
        for (operation in patch) {
            target = applyOne(operation, target, flags)
        }
        return target
    }

    @JvmStatic
    fun apply(patch: JsonNode, source: JsonNode): JsonNode =
        apply(patch, source, EnumSet.noneOf(CompatibilityFlags::class.java))

    private fun applyOne(operation: JsonNode, target: JsonNode, flags: EnumSet<CompatibilityFlags>): JsonNode {
        val op = operation.get("op")?.textValue ?: throw JsonPatchApplicationException("missing op in $operation")
        val path = parse(operation.get("path")?.textValue ?: throw JsonPatchApplicationException("missing path in $operation"))
        return when (op) {
            "add" -> add(target, path, value(operation, flags))
            "remove" -> {
                remove(target, path, flags)
                target
            }
            "replace" -> replace(target, path, value(operation, flags), flags)
            "move" -> {
                val from = parse(fromOf(operation))
                val moved = get(target, from) ?: throw JsonPatchApplicationException("nothing at ${operation.get("from")}")
                remove(target, from, flags)
                add(target, path, moved)
            }
            "copy" -> {
                val from = parse(fromOf(operation))
                val copied = get(target, from) ?: throw JsonPatchApplicationException("nothing at ${operation.get("from")}")
                add(target, path, copy(copied))
            }
            "test" -> {
                if (get(target, path) != value(operation, flags)) {
                    throw JsonPatchApplicationException("test failed at ${operation.get("path")}")
                }
                target
            }
            else -> throw JsonPatchApplicationException("unknown op $op")
        }
    }

    private fun fromOf(operation: JsonNode): String =
        operation.get("from")?.textValue ?: throw JsonPatchApplicationException("missing from in $operation")

    private fun value(operation: JsonNode, flags: EnumSet<CompatibilityFlags>): JsonNode {
        val value = operation.get("value")
        if (value != null) return copy(value)
        if (CompatibilityFlags.MISSING_VALUES_AS_NULLS in flags) return JsonNodeFactory.instance.nullNode()
        throw JsonPatchApplicationException("missing value in $operation")
    }

    /** The tokens of a JSON Pointer. */
    private fun parse(pointer: String): List<String> {
        if (pointer.isEmpty()) return emptyList()
        if (!pointer.startsWith("/")) throw JsonPatchApplicationException("bad path $pointer")
        return pointer.substring(1).split('/').map { it.replace("~1", "/").replace("~0", "~") }
    }

    private fun get(node: JsonNode, path: List<String>): JsonNode? {
        var current: JsonNode? = node
        for (token in path) {
            current = when {
                current == null -> return null
                current.isObject -> current.get(token)
                current.isArray -> index(token, current.size(), false)?.let { current!!.get(it) }
                else -> return null
            }
        }
        return current
    }

    private fun parent(target: JsonNode, path: List<String>): JsonNode =
        get(target, path.dropLast(1)) ?: throw JsonPatchApplicationException("no parent for /${path.joinToString("/")}")

    private fun add(target: JsonNode, path: List<String>, value: JsonNode): JsonNode {
        if (path.isEmpty()) return value
        val parent = parent(target, path)
        val last = path.last()
        when (parent) {
            is ObjectNode -> parent.put(last, value)
            is ArrayNode -> {
                val index = index(last, parent.size() + 1, true)
                    ?: throw JsonPatchApplicationException("bad array index $last")
                if (index == parent.size()) parent.add(value) else parent.insert(index, value)
            }
            else -> throw JsonPatchApplicationException("cannot add under a value at /${path.joinToString("/")}")
        }
        return target
    }

    private fun remove(target: JsonNode, path: List<String>, flags: EnumSet<CompatibilityFlags>) {
        if (path.isEmpty()) throw JsonPatchApplicationException("cannot remove the whole document")
        val parent = parent(target, path)
        val last = path.last()
        when (parent) {
            is ObjectNode -> parent.remove(last) ?: throw JsonPatchApplicationException("nothing to remove at /${path.joinToString("/")}")
            is ArrayNode -> {
                val index = index(last, parent.size(), false)
                if (index == null) {
                    if (CompatibilityFlags.REMOVE_NONE_EXISTING_ARRAY_ELEMENT !in flags) {
                        throw JsonPatchApplicationException("no array element $last")
                    }
                } else {
                    parent.remove(index)
                }
            }
            else -> throw JsonPatchApplicationException("cannot remove under a value")
        }
    }

    private fun replace(target: JsonNode, path: List<String>, value: JsonNode, flags: EnumSet<CompatibilityFlags>): JsonNode {
        if (path.isEmpty()) return value
        val parent = parent(target, path)
        val last = path.last()
        when (parent) {
            is ObjectNode -> {
                if (!parent.has(last) && CompatibilityFlags.ALLOW_MISSING_TARGET_OBJECT_ON_REPLACE !in flags) {
                    throw JsonPatchApplicationException("nothing to replace at /${path.joinToString("/")}")
                }
                parent.put(last, value)
            }
            is ArrayNode -> {
                val index = index(last, parent.size(), false)
                    ?: throw JsonPatchApplicationException("no array element $last")
                parent.set(index, value)
            }
            else -> throw JsonPatchApplicationException("cannot replace under a value")
        }
        return target
    }

    /** The array index [token] names: 0 until [bound] ("-" = [bound] - 1 when [append]); null if none. */
    private fun index(token: String, bound: Int, append: Boolean): Int? {
        if (token == "-") return if (append) bound - 1 else null
        if (token.isEmpty() || (token.length > 1 && token.startsWith("0")) || !token.all { it.isDigit() }) return null
        val index = token.toIntOrNull() ?: return null
        return index.takeIf { it < bound }
    }

    private fun copy(node: JsonNode): JsonNode = when {
        node.isObject -> JsonNodeFactory.instance.objectNode().also { copy ->
            node.fields.forEach { (name, value) -> copy.put(name, copy(value)) }
        }
        node.isArray -> JsonNodeFactory.instance.arrayNode().also { copy -> node.forEach { copy.add(copy(it)) } }
        else -> node
    }
}
