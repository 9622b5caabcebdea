package me.evmenix.flutter.unique_ids

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.welmevo.sudoku_expert.call
import com.welmevo.sudoku_expert.launch
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UniqueIdsPluginTest {
    @Test
    fun answersAdIdFreshUuidsAndNotImplemented() {
        val main = launch()
        val adId = AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).id
        assertEquals(adId, main.call("unique_ids", "adId").value)

        val first = main.call("unique_ids", "uuid").value as String
        val second = main.call("unique_ids", "uuid").value as String
        assertNotEquals(first, second)
        // Parsing and printing again gives back the same string only for the canonical lowercase,
        // dash-separated form.
        assertEquals(first, UUID.fromString(first).toString())
        assertEquals("notImplemented", main.call("unique_ids", "imei").kind)
    }
}
