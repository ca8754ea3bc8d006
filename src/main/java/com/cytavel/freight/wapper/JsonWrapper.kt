/*
 * Wraps JsonUtils for turning objects into JSON strings and parsing strings into a class, a
 * TypeReference target or an ArrayList, with no state between calls. Each plain method hands its
 * arguments straight to JsonUtils. Each suspend variant runs the same call inside
 * withContext(Dispatchers.Default), so the work leaves the caller's dispatcher.
 */
package com.cytavel.freight.wapper

import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.codehaus.jackson.type.TypeReference

class JsonWrapper {

    companion object {
        /**
         * 转化成string 如果失败 返回为null
         */
        fun toJsonOrNull(obj: Any?): String? {
            return JsonUtils.toJson(obj)
        }

        /**
         * 转化成string 如果失败 是空
         */
        suspend fun toJsonOrNullSuspend(obj: Any?): String? {
            // Same conversion as toJsonOrNull, run through withContext on Dispatchers.Default, so the
            // caller suspends until it finishes.
            return withContext(Dispatchers.Default) {
                JsonUtils.toJson(obj)
            }
        }

        /**
         * 转化为对象，如果失败，返回为null
         */
        fun <T> fromJsonOrNull(s: String?, clazz: Class<T>): T? {
            return JsonUtils.fromJson(s, clazz)
        }

        /**
         * 转化为对象，如果失败，返回为null
         */
        suspend fun <T> fromJsonOrNullSuspend(json: String?, clazz: Class<T>?): T? {
            // Unlike fromJsonOrNull, clazz may be null here, and it is passed to JsonUtils
            // unchanged.
            return withContext(Dispatchers.Default) {
                JsonUtils.fromJson(json, clazz)
            }
        }

        /**
         * 转化为对象，如果失败，返回为null
         */
        fun <T> fromJsonTypeRefOrNull(s: String?, valueTypeRef: TypeReference<T>): T? {
            // A TypeReference keeps generic arguments such as List<Foo>, which a plain Class
            // cannot carry.
            return JsonUtils.fromJson(s, valueTypeRef)
        }

        /**
         * 转化为对象，如果失败，返回为null
         */
        suspend fun <T> fromJsonOrNullSuspend(
            json: String?,
            valueTypeRef: TypeReference<T>?
        ): T? {
            return withContext(Dispatchers.Default) {
                JsonUtils.fromJson(json, valueTypeRef)
            }
        }

        /**
         * Parses a JSON array into an ArrayList whose elements are of type clazz, returning
         * whatever JsonUtils.fromJsonList gives.
         */
        fun <T> fromJsonListOrNull(s: String?, clazz: Class<T>): ArrayList<T>? {
            return JsonUtils.fromJsonList(s, clazz)
        }

        suspend fun <T> fromJsonListOrNullSuspend(json: String?, clazz: Class<T>?): ArrayList<T>? {
            return withContext(Dispatchers.Default) {
                JsonUtils.fromJsonList(json, clazz)
            }
        }
    }

}
