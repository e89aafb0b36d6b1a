/*
 * Finds the name of the running process and builds a property name from it. The process name is
 * resolved once, lazily, by trying four sources in turn: Application.getProcessName, reflection on
 * ActivityThread, ActivityManager's running processes, then /proc/<pid>/cmdline. The first
 * non-empty result wins. The text after the first colon becomes a flag, with any further colons
 * turned into underscores. The flag is appended after an underscore to the prefix and suffix.
 */
package com.heytap.common.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.heytap.common.Logger
import com.heytap.common.util.orZero
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

/**
 * <p>Description : ProcessName resolver to determine current process of an application</p>
 */

internal class ProcessNameResolver(private val appContext: Context, private val logger: Logger?, appIdSuffix: String) {
    private val prefix = ""
    private val logTag = "properties"
    /**
     * For example, process "pkg:remote:a" appends "_remote_a" to prefix and suffix, while a name
     * without a colon appends nothing.
     */
    @get:JvmName("lazyPropertyName") private val propertyName: String by lazy {
        if (null != getProcessFlag()) {
            "$prefix$appIdSuffix" + "_" + "${getProcessFlag()}"
        } else {
            "$prefix$appIdSuffix"
        }
    }
    /**
     * The lazy delegate means resolution and this log happen only on first access.
     */
    @get:JvmName("lazyProcessName") private val processName: String? by lazy {
        val process = resolveProcessName(getContext())
        getLogger()?.log(logTag, "buildProperties process($process)")
        process
    }

    fun getPropertyName() = propertyName

    fun getProcessName() = processName

    /**
     * A null name makes cIndex null, and orZero turns that into a failed check, as does a missing
     * colon (-1) or a leading one (0). For example, in "pkg:push" the colon is at 3, so the flag
     * is "push". The flag is recomputed and logged on every call.
     */
    fun getProcessFlag(): String? {
        val cIndex = getProcessName()?.indexOf(":")
        return if (cIndex.orZero() > 0) {
            val subName = getProcessName()!!.substring(cIndex!!.plus(1))
            val pFlag = subName.replace(":".toRegex(), "_")
            logger?.log(logTag, "buildProperties processFlag ($pFlag)")
            pFlag
        } else null
    }

    fun getApplicationProcessName(): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else null

    fun getActivityThreadProcessName(): String? {
        try {
            // Any failure, or a result that is not a String, ends in null.
            val activityThreadClass = Class.forName("android.app.ActivityThread", false, Application::class.java.classLoader)
            val method = activityThreadClass.getDeclaredMethod("currentProcessName")
            method.isAccessible = true
            val ret = method.invoke(null)
            if (ret is String) {
                return ret
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    fun getContext(): Context = appContext

    fun getLogger(): Logger? = logger

    /**
     * Get running process name.
     *
     * Tried in order:
     * ApplicationProcessName:
     * @see Application.getProcessName
     * ActivityThreadProcessName: ActivityThread.currentProcessName
     * ActivityManagerProcessName:
     * @see ActivityManager.getRunningAppProcesses
     * ProcCmdlineProcessName: /proc/<pid>/cmdline
     */
    private fun resolveProcessName(context: Context): String? {
        // API >= 28
        var processName = getApplicationProcessName()
        // TextUtils.isEmpty treats null and "" alike, so both move on to the next source.
        if (!TextUtils.isEmpty(processName)) {
            return processName
        }

        processName = getActivityThreadProcessName()
        if (!TextUtils.isEmpty(processName)) {
            return processName
        }

        processName = findProcessNameByActivityManager(context)
        if (!TextUtils.isEmpty(processName)) {
            return processName
        }
        return readProcCmdline(context)
    }

    private fun findProcessNameByActivityManager(context: Context): String? {
        try {
            // The cast and the catch below make any failure here quietly return null.
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
            val list = am.runningAppProcesses
            if (list != null) {
                for (process in list) {
                    // The first entry whose pid matches this process is taken.
                    if (process.pid == android.os.Process.myPid()) {
                        return process.processName
                    }
                }
            }
        } catch (e: Throwable) {
        }

        return null
    }

    private fun readProcCmdline(context: Context): String? {
        //use current pid to find process name
        val pid = android.os.Process.myPid()
        var reader: BufferedReader? = null
        return try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!processName.isNullOrEmpty()) {
                // Trimming removes leading and trailing characters at or below space, which
                // includes the NUL ending the cmdline entry.
                processName = processName.trim { it <= ' ' }
            }
            processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        } finally {
            try {
                // Closing in finally releases the reader on both paths, and a failing close is
                // only printed.
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
    }
}
