/*
 * Checks CountryCodeHandler: which parameters its factory accepts, and how a handler writes a
 * country code into a query. Each case builds the handler for the first parameter of an Api method
 * and applies it to a fresh QueryParams for "cfg". The code comes from the argument, else the
 * controller's region, else five system properties in order, else the locale's country.
 */
package com.heytap.nearx.cloudconfig.handler

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.RegionProperties
import com.heytap.nearx.cloudconfig.annotation.CountryCode
import com.heytap.nearx.cloudconfig.bean.QueryParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemProperties

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CountryCodeHandlerTest {

    annotation class Other

    interface Api {
        fun byCountry(@CountryCode("region") country: String?): String
        fun <X> generic(@CountryCode("region") country: X): String
        fun wildcard(@CountryCode("region") countries: List<*>): String
        fun other(@Other country: String): String
    }

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Feeds the factory index 0, that parameter's generic type and its first annotation.
     */
    private fun handler(ctrl: CloudConfigCtrl, name: String = "byCountry") =
            Api::class.java.methods.first { it.name == name }.let {
                CountryCodeHandler.factory.create<Any>(ctrl, it, 0, it.genericParameterTypes[0],
                        it.parameterAnnotations[0], it.parameterAnnotations[0][0])
            }

    private fun apply(ctrl: CloudConfigCtrl, arg: Any?) = QueryParams("cfg").also { handler(ctrl).apply(it, arg) }

    @Test
    fun countryCodeGoesIntoTheQuery() {
        val params = apply(CloudConfigCtrl(context, "in"), "oc")
        // The argument "oc" is expected as "CN" under the annotation's key "region", and again in
        // params beside areaHost, which holds the config code.
        assertEquals(mapOf("region" to "CN"), params.queryMap())
        assertEquals(mapOf("countryCode" to "CN", "areaHost" to "cfg"), params.params)
        // A null argument falls back to the controller's "in", upper-cased.
        assertEquals("IN", apply(CloudConfigCtrl(context, "in"), null).queryMap()["region"])
    }

    @Test
    fun factoryTakesOnlyCountryCodeOnResolvableTypes() {
        val ctrl = CloudConfigCtrl(context)
        val annotations = Api::class.java.methods.map { it.parameterAnnotations[0][0] }
        assertTrue(CountryCodeHandler.factory.supports(annotations.first { it is CountryCode }))
        assertFalse(CountryCodeHandler.factory.supports(annotations.first { it !is CountryCode }))
        for (name in listOf("generic", "wildcard", "other")) {
            // Each is refused when the handler is built: a type variable, a wildcard list and a
            // foreign annotation.
            assertThrows(IllegalArgumentException::class.java) { handler(ctrl, name) }
        }
    }

    @Test
    fun regionFallsBackToSystemPropertiesThenLocale() {
        val keys = listOf("persist.sys.oplus.region", RegionProperties.userRegionKey(), "ro.oplus.pipeline.region",
                RegionProperties.trackRegionKey(), "ro.vendor.oplus.regionmark")
        // Key i holds "ri", so the result names the key that won.
        keys.forEachIndexed { i, key -> ShadowSystemProperties.override(key, "r$i") }
        // An empty argument and an empty controller region fall back to the resolved one.
        assertEquals("R0", apply(CloudConfigCtrl(context, ""), "").queryMap()["region"])
        // resolveRegionCode returns the raw lower-case value; clearing each key after its check
        // shows that key i is used only once all earlier ones are empty.
        keys.forEachIndexed { i, key ->
            assertEquals("r$i", CountryCodeHandler.resolveRegionCode(context, null))
            ShadowSystemProperties.override(key, "")
        }
        // The default test locale supplies US; a bare "fr" locale has no country, so the result is
        // empty.
        assertEquals("US", CountryCodeHandler.resolveRegionCode(context, null))
        RuntimeEnvironment.setQualifiers("fr")
        assertEquals("", CountryCodeHandler.resolveRegionCode(context, null))
    }
}
