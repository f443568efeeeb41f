/*
 * Extension helpers on SharedPreferences for copying one store into another and for one-call typed
 * writes, removals and clears. Every write goes through the inline edit helper, which persists
 * asynchronously with apply, one edit per call.
 */
@file:JvmName("SharedPreferencesManagerImplKt")

package com.client.talnovex.util

import android.content.SharedPreferences

fun SharedPreferences.copyTo(dest: SharedPreferences) {
    val map: Map<String?, Any?> = this.all
    for ((key: String?, value: Any?) in map) {
        // Each entry is written separately through set, so the type rules of set apply to every
        // copied value.
        dest[key!!] = value
    }
}

inline fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
    val editor: SharedPreferences.Editor = edit()
    operation(editor)
    editor.apply()
}

/**
 * Only null, String, Int, Boolean, Float and Long values are written. A value of any other type,
 * such as a string set, matches no branch and is dropped without error. A null value is passed to
 * putString, which removes the key.
 */
operator fun SharedPreferences.set(key: String, value: Any?) {
    when (value) {
        null -> {
            edit {
                it.putString(key, value)
            }
        }
        is String -> {
            edit {
                it.putString(key, value)
            }
        }
        is Int -> {
            edit {
                it.putInt(key, value)
            }
        }
        is Boolean -> {
            edit {
                it.putBoolean(key, value)
            }
        }
        is Float -> {
            edit {
                it.putFloat(key, value)
            }
        }
        is Long -> {
            edit {
                it.putLong(key, value)
            }
        }
    }
}

fun SharedPreferences.clear() = edit { it.clear() }

fun SharedPreferences.remove(key: String) =
    edit { editor ->
        editor.remove(key)
    }
