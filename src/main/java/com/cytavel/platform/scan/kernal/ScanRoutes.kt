package com.cytavel.platform.scan.kernal

/**
 * The code types the scanner routes itself (query name of a scan.example link -> route). None are built in: the
 * parts that own a code type add theirs with ScanPlatformUrlHelper.registerRoute; other codes go to the server.
 */
internal fun buildScanHashMap(): HashMap<String, String> = HashMap()
