/*
 * Provides a persistent 15-character hex ID kept in a hidden file in a fixed external-storage
 * directory. getHotfixUUID returns the file's contents when the file exists. Otherwise it
 * generates, writes and returns a new ID. Without write-storage permission, or on an error before
 * generation, it returns an empty string.
 */
package com.cytavel.hotfix.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import java.io.File
import java.util.UUID

class HotfixUUIDCore {
    companion object {
        private val HOTFIX_DIR = "/sdcard/sampleapp"
        private val HOTFIX_ID_FILE_NAME = ".hotfixid"

        fun getHotfixDir(): String {
            return HOTFIX_DIR
        }

        fun getHotfixIdFileName(): String {
            return HOTFIX_ID_FILE_NAME
        }

        private fun hasStoragePermission(context: Context): Boolean {
            // Checks only whether the permission is granted to this package, not whether the
            // storage is available.
            var state = context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName())
            return state == PackageManager.PERMISSION_GRANTED
        }

        fun getHotfixUUID(context: Context): String {
            var tmpUUID = ""
            lateinit var file: File
            var uuid = ""
            try {
                if (!hasStoragePermission(context)) {
                    return tmpUUID
                }
                var hotfixDir = File(HOTFIX_DIR)
                if (!hotfixDir.exists()) {
                    // The result of mkdir is not checked; if the directory cannot be created, the
                    // later file write throws and is caught.
                    hotfixDir.mkdir()
                }
                file = File(hotfixDir, HOTFIX_ID_FILE_NAME)

                if (file.exists()) {
                    // The contents are returned as they are, with no length or format check.
                    uuid = file.readText()
                    tmpUUID = uuid
                    return tmpUUID
                } else {
                    // Removing the hyphens leaves 32 hex characters; substring(17, 32) keeps the
                    // last 15.
                    uuid = UUID.randomUUID().toString().replace("-", "")
                    uuid = uuid.substring(uuid.length - 15, uuid.length)
                    tmpUUID = uuid
                }
            } catch (e: Exception) {
                // Any exception before an ID is generated ends here and returns the empty string.
                return tmpUUID
            }
            try {
                file.createNewFile()
                file.writeText(uuid)
            } catch (e: Exception) {
                // If the write fails, the generated ID is still returned but not saved, so the
                // next call creates a different one.
                return tmpUUID
            }
            return tmpUUID
        }
    }
}
