package com.cytavel.hotfix.reporter

import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.listener.DefaultPatchListener
import com.tencent.tinker.lib.listener.PatchListener
import com.tencent.tinker.lib.reporter.DefaultLoadReporter
import com.tencent.tinker.lib.reporter.DefaultPatchReporter
import com.tencent.tinker.lib.reporter.LoadReporter
import com.tencent.tinker.lib.reporter.PatchReporter

/** The reporters and the listener that Tinker is installed with, for the given application. */
class HelloTinkerReporters(applicationLike: ApplicationLike) {
    val loadReporter: LoadReporter by lazy { DefaultLoadReporter(applicationLike.application) }
    val patchReporter: PatchReporter by lazy { DefaultPatchReporter(applicationLike.application) }
    val patchListener: PatchListener by lazy { DefaultPatchListener(applicationLike.application) }
}
