package com.cytavel.startupprotect.protection

/** Which start is being watched: the process start, or the home page shown again later. */
enum class GroupEnum {
    STARTUP, HOMEPAGE
}
