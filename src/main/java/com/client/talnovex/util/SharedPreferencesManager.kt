package com.client.talnovex.util

/**
 * Typed key-value store of the app's preferences; SharedPreferencesManagerImpl keeps it encrypted.
 */
interface SharedPreferencesManager {
    operator fun <T> set(key: String, value: T)
    fun getString(key: String, defaultValue: String?): String?
    fun getInt(key: String, defaultValue: Int): Int
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun getLong(key: String, defaultValue: Long): Long
    fun getFloat(key: String, defaultValue: Float): Float
    fun contains(key: String): Boolean
    fun remove(key: String)
    fun clear()
}
