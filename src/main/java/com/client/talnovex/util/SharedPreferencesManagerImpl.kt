/*
 * Stores app settings in an EncryptedSharedPreferences file and moves older plain preference files
 * into it. The encrypted store is opened lazily on first access with a Keystore-backed AES256-GCM
 * master key, and every typed read, write and delete goes straight to it.
 * getEncryptedSharedPreferences performs the migration, so it must be called before relying on
 * values that still sit in the legacy files.
 */
package com.client.talnovex.util

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import java.io.IOException
import java.security.GeneralSecurityException

class SharedPreferencesManagerImpl(val context: Context) : SharedPreferencesManager {
    private val notEncryptedPreferencesName: String = "com.client.talnovex.debug"
    /**
     * Legacy plain-text files that are checked during migration; each one is cleared after its
     * contents are copied.
     */
    private val notEncryptedFiles = arrayOf(notEncryptedPreferencesName + "_preferences",
                                            "com.client.talnovex",
                                            "com.client.talnovex.restyle.ChooseContactRestyle",
                                            "com.client.talnovex.StartActivity",
                                            "com.client.talnovex.StartActivityStandard",
                                            "LoginPrefsFile",
                                            "user_prefs")
    private val encryptedPreferencesName: String = "ENC_com.client.talnovex"
    /**
     * Created on first access. MasterKeys.getOrCreate reuses the Keystore key if one already
     * exists, and creating the store can throw if the Keystore cannot be used.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        EncryptedSharedPreferences.create(encryptedPreferencesName,
                                            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                                            context,
                                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
    }

    fun getEncryptedSharedPreferences() : SharedPreferences {
        val encryptedPreference = getSharedPreferences()
        // Migration runs only while the encrypted store has no entries, so once anything has been
        // copied in, later calls skip it.
        if (encryptedPreference.all.isEmpty()) { // move legacy unencrypted preferences into the encrypted store
            for (s in notEncryptedFiles) {
                val preference = context.getSharedPreferences(s, Context.MODE_PRIVATE)
                if (!preference.all.isEmpty())
                    preference.copyTo(getSharedPreferences())
                // The legacy file is cleared even when it was empty, so the same legacy data is
                // never copied twice.
                preference.edit().clear().apply()
            }
        }
        return getSharedPreferences()
    }

    @Throws(IOException::class, GeneralSecurityException::class)
    private fun initializeEncryptedSharedPreferencesManager(): SharedPreferences {
        val mainKey : String = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        return EncryptedSharedPreferences.create(encryptedPreferencesName,
                                                    mainKey,
                                                    context,
                                                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
    }

    override operator fun <T> set(key: String, value: T) {
        getSharedPreferences()[key] = value
    }

    override fun getString(key: String, defaultValue: String?): String? {
        // Each getter casts whatever value is stored, so reading a key with a different type from
        // the one it was written with throws ClassCastException, for example an Int read back
        // through getString.
        return getValue(key, defaultValue) as String?
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return getValue(key, defaultValue) as Int
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return getValue(key, defaultValue) as Boolean
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return getValue(key, defaultValue) as Long
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return getValue(key, defaultValue) as Float
    }

    private fun getValue(key: String, defaultValue: Any?): Any? {
        val dataMap: Map<String, Any?> = getSharedPreferences().all
        // A missing key and a key whose stored value is null both return defaultValue. Each lookup
        // reads every entry through all.
        return dataMap[key] ?: return defaultValue
    }

    override fun contains(key: String): Boolean {
        return getSharedPreferences().contains(key)
    }

    override fun remove(key: String) {
        // This calls the extension that removes the key in one edit, which is applied
        // asynchronously.
        getSharedPreferences().remove(key)
    }

    override fun clear() {
        getSharedPreferences().edit().clear().apply()
    }

    @JvmName("sharedPreferencesStore") // the lazy property's own getter takes getSharedPreferences()
    private fun getSharedPreferences(): SharedPreferences {
        return sharedPreferences
    }
}
