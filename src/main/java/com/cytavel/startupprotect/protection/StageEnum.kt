package com.cytavel.startupprotect.protection

/** Where in that start the app is: Application.onCreate, or the home page's creation. */
enum class StageEnum {
    STARTUP, HOMEPAGE
}
