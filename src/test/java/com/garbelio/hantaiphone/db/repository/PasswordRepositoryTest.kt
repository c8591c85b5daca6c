/*
 * Checks PasswordRepository against a real Realm database opened through the app's RealmModule,
 * with the Android key store provider installed first. Each test opens the database in @Before and
 * closes it in @After. The tests cover three rules. Adding a MASTER password replaces the previous
 * one, while other types keep every password added. Deleting clears one type and reports whether
 * anything was there. A check matches password and type together.
 */
package com.garbelio.hantaiphone.db.repository

import androidkeystore.AndroidKeyStoreProvider
import com.garbelio.hantaiphone.di.RealmModule
import com.garbelio.hantaiphone.presenter.ui.setting.password._utils.PasswordEnum.DOOR
import com.garbelio.hantaiphone.presenter.ui.setting.password._utils.PasswordEnum.MASTER
import com.garbelio.hantaiphone.presenter.ui.setting.password._utils.PasswordEnum.PARKING
import io.realm.kotlin.Realm
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PasswordRepositoryTest {
    private lateinit var realm: Realm
    private lateinit var passwords: PasswordRepository

    @Before
    fun open() {
        AndroidKeyStoreProvider.install()
        realm = RealmModule.provideDatabase(RuntimeEnvironment.getApplication())
        passwords = PasswordRepository(realm)
    }

    @After
    fun close() = realm.close()

    @Test
    fun masterIsReplacedWhileOtherTypesAccumulate() = runBlocking {
        // Before any add, the master password reads back as the repository's preset value.
        assertEquals("14789", passwords.getMasterPass().first())
        assertTrue(passwords.addPassword("1111", MASTER))
        // The second MASTER add also succeeds and takes the place of the first, which then no
        // longer checks.
        assertTrue(passwords.addPassword("2222", MASTER))
        assertEquals("2222", passwords.getMasterPass().first())
        assertFalse(passwords.checkPassword("1111", MASTER))
        assertTrue(passwords.addPassword("1111", DOOR))
        // Unlike MASTER, DOOR keeps both entries, and each one checks.
        assertTrue(passwords.addPassword("3333", DOOR))
        assertTrue(passwords.checkPassword("1111", DOOR) && passwords.checkPassword("3333", DOOR))
    }

    @Test
    fun deleteRemovesOneTypeAndSaysWhetherAnyWasThere() = runBlocking {
        passwords.addPassword("1111", DOOR)
        passwords.addPassword("2222", DOOR)
        passwords.addPassword("3333", PARKING)
        // Returns true because DOOR entries existed; the PARKING entry is left untouched.
        assertTrue(passwords.deletePassword(DOOR))
        assertFalse(passwords.checkPassword("1111", DOOR) || passwords.checkPassword("2222", DOOR))
        assertTrue(passwords.checkPassword("3333", PARKING))
        // A second delete finds no DOOR entries and returns false.
        assertFalse(passwords.deletePassword(DOOR))
    }

    @Test
    fun checkMatchesPasswordAndTypeTogether() = runBlocking {
        passwords.addPassword("1111", DOOR)
        passwords.addPassword("2222", PARKING)
        assertTrue(passwords.checkPassword("1111", DOOR))
        // The same password under another type does not match, nor does another type's password or
        // a near miss.
        assertFalse(passwords.checkPassword("1111", PARKING))
        assertFalse(passwords.checkPassword("2222", DOOR))
        assertFalse(passwords.checkPassword("1112", DOOR))
    }
}
