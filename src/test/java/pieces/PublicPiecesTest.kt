/*
 * Tests small app pieces on their own: a data chunk loading from a byte source, the network
 * monitor's callbacks, context listeners, saved-state restore, color blending and short-to-byte
 * conversion. Each test builds its own objects and shares only Robolectric's application context.
 * BytesSource and Chunk record what load read and whether the source was closed, so the chunk test
 * can compare them byte for byte.
 */
package pieces

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import org.robolectric.RuntimeEnvironment
import app.context.ContextHolder
import app.network.NetworkConnectivityMonitor
import app.restarter.Restarter
import app.restarter.SavedStateOwner
import media.chunk.DataChunk
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import player.Format
import ui.color.ThemeColors
import upstream.DataSource
import upstream.DataSpec
import util.bytes.toLittleEndianBytes

@RunWith(RobolectricTestRunner::class)
class PublicPiecesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** Bytes in memory, read from the spec's position. */
    private class BytesSource(private val bytes: ByteArray) : DataSource {
        var position = 0
        var closed = false

        override fun open(dataSpec: DataSpec): Long {
            // open moves the cursor to the spec's position and reports the remaining length.
            position = dataSpec.position.toInt()
            return bytes.size - dataSpec.position
        }

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            // -1 signals the end of input once every byte has been returned.
            if (position == bytes.size) return -1
            // Reads are capped by what remains; with 100 bytes left and 4096 asked for, 100 are
            // copied.
            val count = minOf(length, bytes.size - position)
            bytes.copyInto(buffer, offset, position, position + count)
            position += count
            return count
        }

        override fun close() {
            closed = true
        }
    }

    private class Chunk(source: DataSource) :
        DataChunk(source, DataSpec(Uri.parse("memory:bytes"), 0, -1), 2, Format(), 0, null, null) {
        var consumed: ByteArray? = null
        override fun consume(data: ByteArray, limit: Int) {
            // Only the first limit bytes are kept, so the copy matches exactly the bytes read.
            consumed = data.copyOf(limit)
        }
    }

    @Test
    fun dataChunkLoadsTheWholeSourceUnlessCancelled() {
        // Each of the 40,000 bytes is its index times 7 wrapped to a byte, so a misplaced or
        // repeated read shows as a mismatch.
        val bytes = ByteArray(40_000) { (it * 7).toByte() }
        val source = BytesSource(bytes)
        val chunk = Chunk(source)
        chunk.load()
        assertArrayEquals(bytes, chunk.consumed)
        assertTrue(source.closed)

        // cancelLoad before load must leave consume uncalled.
        val cancelled = Chunk(BytesSource(bytes)).apply { cancelLoad() }
        cancelled.load()
        assertEquals(null, cancelled.consumed)
    }

    @Test
    fun connectivityMonitorTellsEachNetworkChangeUntilStopped() {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        val shadow = shadowOf(manager)
        // Clearing the shadow's networks first leaves one Wi-Fi network with internet, so the
        // monitor starts connected.
        shadow.clearAllNetworks()
        val wifi = ShadowNetwork.newInstance(1)
        shadow.addNetwork(wifi, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadow.setNetworkCapabilities(wifi, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        val told = mutableListOf<Boolean>()
        val monitor = NetworkConnectivityMonitor(manager) { told += it }
        assertTrue(monitor.isConnected)

        // The monitor registers exactly one callback; calling it directly with lost and then
        // available must be reported as false, then true.
        val callback = shadow.networkCallbacks.single()
        callback.onLost(wifi)
        callback.onAvailable(wifi)
        assertEquals(listOf(false, true), told)
        monitor.stop()
        // stop must unregister that callback.
        assertTrue(shadow.networkCallbacks.isEmpty())
    }

    @Test
    fun contextHolderTellsEarlyListenersWhenSetAndLateOnesAtOnce() {
        val holder = ContextHolder()
        val told = mutableListOf<String>()
        holder.addOnContextAvailableListener { told += "early" }
        val removed = app.context.OnContextAvailableListener { told += "removed" }
        holder.addOnContextAvailableListener(removed)
        // A listener removed before the context arrives is never called.
        holder.removeOnContextAvailableListener(removed)
        holder.setContext(context)
        // A listener added after setContext is called at once with the same context.
        holder.addOnContextAvailableListener { assertSame(context, it); told += "late" }
        assertEquals(listOf("early", "late"), told)
    }

    private class Owner : SavedStateOwner {
        val registry = LifecycleRegistry(this)
        /**
         * The owner's lifecycle is the registry, and its savedStateRegistry is the restarter's
         * controller.
         */
        val restarter = Restarter.create(this)
        override val lifecycle: Lifecycle get() = registry
        override val savedStateRegistry get() = restarter.savedStateController
    }

    @Test
    fun restarterSavesTheRegistryAndRestoresItBeforeTheOwnerStarts() {
        val first = Owner()
        // Restoring with null happens before a provider is registered.
        first.restarter.performRestore(null)
        first.savedStateRegistry.registerSavedStateProvider("note") { Bundle().apply { putInt("key", 60) } }
        // performSave writes each registered provider's bundle into the given Bundle; the second
        // owner restores from it and reads 60 under 'note'.
        val saved = Bundle().also { first.restarter.performSave(it) }

        val second = Owner()
        second.restarter.performRestore(saved)
        assertEquals(60, second.savedStateRegistry.consumeRestoredStateForKey("note")!!.getInt("key"))

        val started = Owner().apply { registry.handleLifecycleEvent(Lifecycle.Event.ON_START) }
        // Restoring after the owner has reached STARTED must throw.
        assertFalse(runCatching { started.restarter.performRestore(saved) }.isSuccess)
    }

    @Test
    fun themeColorsDrawTheForegroundOverTheBackground() {
        // Opaque red composited over blue stays red; blending at 0 gives the first color and at 1
        // the second.
        assertEquals(Color.RED, ThemeColors.compositeColors(Color.RED, Color.BLUE))
        assertEquals(listOf(Color.RED, Color.BLUE), listOf(0f, 1f).map { ThemeColors.blendColors(Color.RED, Color.BLUE, it) })
    }

    @Test
    fun shortsBecomeLittleEndianBytes() {
        // Each short becomes its low byte, then its high byte: 0x0102 gives 0x02, 0x01, and -2,
        // which is 0xFFFE, gives 0xFE, 0xFF, written as -2, -1.
        assertArrayEquals(byteArrayOf(0x02, 0x01, -2, -1), shortArrayOf(0x0102, -2).toLittleEndianBytes())
    }
}
