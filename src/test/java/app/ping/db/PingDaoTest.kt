/*
 * Checks that the ping DAO keeps rows measured before and after a speed-up in separate tables.
 * Rows must come back in insertion order with generated ids, and clearing the before rows must
 * leave the after rows alone.
 */
package app.ping.db

import com.ky.shanbei.room.AppDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PingDaoTest {
    private val dao = AppDataBase.instance.value.pingDao

    @Test
    fun beforeAndAfterRowsAreStoredApartAndDeleted() = runBlocking(Dispatchers.IO) {
        // the database outlives a test: rows of earlier tests' speed-ups go first
        dao.deleteBefore()
        // The after table is cleared too, so the single after row checked below is this test's
        // own.
        dao.deleteAfter()
        dao.insertBefore(PingBeforeData("HK", "1.1.1.1", "30", "0", 0))
        dao.insertBefore(PingBeforeData("JP", "2.2.2.2", "45", "10", 0))
        dao.insertAfter(PingAfterData("HK", "1.1.1.1", "12", "0", 0))

        val before = dao.loadBefore()
        assertEquals(listOf("HK", "JP"), before.map { it.area })
        val first = before[0].exploreId  // 0 asks SQLite for the next key
        assertTrue(first > 0)
        // Consecutive inserts get consecutive keys: if the first is 7, the second is 8.
        assertEquals(listOf(first, first + 1), before.map { it.exploreId })
        assertEquals("45", before[1].rtt)
        val after = dao.loadAfter().single()
        assertEquals("12", after.delay)
        assertEquals("0", after.packetLoss)

        // Only the before table is cleared; the after row must remain.
        dao.deleteBefore()
        assertEquals(0, dao.loadBefore().size)
        assertEquals(1, dao.loadAfter().size)
    }
}
