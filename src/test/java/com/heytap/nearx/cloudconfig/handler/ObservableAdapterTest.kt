/*
 * Checks that ObservableAdapter returns matching config entries in the shape the interface method
 * declares: an Observable of a list or of one entry, or a bare list or entry. A controller is
 * seeded with three entries under config code "cfg"; each call builds the adapter from the
 * method's return type, attaches CountryCode handlers for its parameters and adapts with the given
 * arguments.
 */
package com.heytap.nearx.cloudconfig.handler

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.adapter.CallAdapter
import com.heytap.nearx.cloudconfig.annotation.CountryCode
import com.heytap.nearx.cloudconfig.bean.MethodParams
import com.heytap.nearx.cloudconfig.observable.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ObservableAdapterTest {

    class Entry(val region: String, val name: String)

    interface Api {
        fun observeList(@CountryCode("region") c: String?): Observable<List<Entry>>
        fun observeOne(@CountryCode("region") c: String?): Observable<Entry>
        fun list(@CountryCode("region") c: String?): List<Entry>
        fun one(@CountryCode("region") c: String?): Entry
        fun three(@CountryCode("region") c: String?, page: Int, @CountryCode("name") n: String?): List<Entry>
    }

    private val a = Entry("CN", "A")
    private val b = Entry("US", "B")
    private val c = Entry("CN", "C")
    private val ctrl = CloudConfigCtrl(RuntimeEnvironment.getApplication(), entities = mapOf("cfg" to listOf(a, b, c)))

    private fun method(name: String) = Api::class.java.methods.first { it.name == name }

    @Suppress("UNCHECKED_CAST")
    private fun adapter(name: String) = ObservableAdapter.factory.create(method(name).genericReturnType,
            method(name).annotations, ctrl) as ObservableAdapter<Any, Any>

    private fun handler(name: String, index: Int) = method(name).let {
        CountryCodeHandler.factory.create<Any>(ctrl, it, index, it.genericParameterTypes[index],
                it.parameterAnnotations[index], it.parameterAnnotations[index][0])
    }

    /**
     * Only parameter 0 gets a handler; key is adapt's first argument and stays null unless given.
     */
    private fun call(name: String, vararg args: Any?, configCode: String = "cfg", key: String? = null): Any? =
            adapter(name).adapt(key, MethodParams(configCode, listOf(handler(name, 0))), arrayOf(*args))

    /**
     * Returns a value only if the observable emits during subscribe; otherwise null.
     */
    private fun received(observable: Any?): Any? {
        var value: Any? = null
        (observable as Observable<*>).subscribe { value = it }
        return value
    }

    @Test
    fun observableOfListReceivesMatchingEntities() {
        // "oc" selects the two "CN" entries, in seeding order.
        assertEquals(listOf(a, c), received(call("observeList", "oc")))
    }

    @Test
    fun resultTakesTheMethodsShape() {
        assertEquals(b, received(call("observeOne", "us")))
        assertEquals(listOf(a, c), call("list", "cn"))
        // A single-entity method gets the first match, or null when none match, while a list
        // method gets an empty list.
        assertEquals(a, call("one", "cn"))
        assertNull(call("one", "jp"))
        assertEquals(emptyList<Entry>(), call("list", "jp"))
        // The name given to adapt wins over the method's config code.
        assertEquals(listOf(b), call("list", "us", configCode = "missing", key = "cfg"))
        // Without a key, the unknown config code finds nothing, so the list is empty rather than
        // an error.
        assertEquals(emptyList<Entry>(), call("list", "us", configCode = "missing"))
    }

    @Test
    fun eachHandlerTakesItsOwnParametersArgument() {
        // Handlers sit at their parameter indices, with null for the page number, so each reads
        // its own argument and 7 is unused.
        val params = MethodParams("cfg", listOf(handler("three", 0), null, handler("three", 2)))
        // Region "cn" and name "c" together select only c, whose stored name is "C".
        assertEquals(listOf(c), adapter("three").adapt(null, params, arrayOf("cn", 7, "c")))
    }

    @Test
    fun entityTypeIsUnwrappedAndRawObservableRefused() {
        for (name in listOf("observeList", "observeOne", "list", "one")) {
            // Observable, List and both together are peeled off to reach Entry.
            assertEquals(Entry::class.java, adapter(name).getEntityType())
        }
        assertThrows(IllegalStateException::class.java) {
            // A raw Observable has no type argument to unwrap.
            ObservableAdapter.factory.create(Observable::class.java, arrayOf(), ctrl)
        }
    }
}
