package com.drarito.flexlanka360.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps one DataStore per process for this file name.
 */
private val Context.userPrefsDataStore: DataStore<Preferences> by preferencesDataStore(name = "fl360_user_prefs")
