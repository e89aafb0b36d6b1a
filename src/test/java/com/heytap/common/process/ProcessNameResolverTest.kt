/*
 * Checks, under Robolectric, how ProcessNameResolver names the current process and builds a config
 * property name from it. A process with a suffix gets a flag made from that suffix, appended to
 * the prefix with an underscore; the main process, found even when the Application gives no name,
 * gets no flag and the bare prefix.
 */
package com.heytap.common.process

import com.heytap.common.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProcessNameResolverTest {

    private fun resolver() = ProcessNameResolver(RuntimeEnvironment.getApplication(), Logger(), "cfg")

    @Test
    fun propertyNameCarriesTheProcessFlag() {
        ShadowApplication.setProcessName("com.feamber.archery:remote:push")
        val resolver = resolver()
        assertEquals("com.feamber.archery:remote:push", resolver.getProcessName())
        // The suffix ":remote:push" loses its leading colon, and its inner colon becomes an
        // underscore.
        assertEquals("remote_push", resolver.getProcessFlag())
        assertEquals("cfg_remote_push", resolver.getPropertyName())
    }

    @Test
    fun mainProcessFoundThroughActivityManagerHasNoFlag() {
        // No name from Application or ActivityThread: the running processes give it.
        ShadowApplication.setProcessName("")
        val resolver = resolver()
        assertEquals("com.feamber.archery", resolver.getProcessName())
        assertNull(resolver.getProcessFlag())
        assertEquals("cfg", resolver.getPropertyName())
    }
}
