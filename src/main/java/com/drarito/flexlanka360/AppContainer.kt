/*
 * Builds the app's shared dependencies: a preferences store, the local database, a connectivity
 * flow driven by a network monitor, the API service and an offline-first repository wired from
 * them. Properties and the init block run top to bottom, so the declaration order decides what
 * already exists at each step.
 */
package com.drarito.flexlanka360

import android.content.Context
import com.drarito.flexlanka360.data.local.FlexLankaDatabase
import com.drarito.flexlanka360.data.local.UserPreferencesDataStore
import com.drarito.flexlanka360.data.remote.FlexLankaApiService
import com.drarito.flexlanka360.data.remote.NetworkClient
import com.drarito.flexlanka360.data.repository.OfflineFirstFlexLankaRepository
import com.drarito.flexlanka360.domain.repository.FlexLankaRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AppContainer(context: Context) {
    val preferencesDataStore = UserPreferencesDataStore(context)
    val database = FlexLankaDatabase.build(context)
    
    /**
     * Starts as true until the init block overwrites it with the monitor's current reading; later
     * changes come only through the callback given to the monitor.
     */
    private val _isOnline = MutableStateFlow(true)
    val isOnline: StateFlow<Boolean> = _isOnline.asStateFlow()

    val networkMonitor: NetworkMonitor = NetworkMonitor(context) { online ->
        _isOnline.value = online
    }

    init {
        // Initial check
        _isOnline.value = networkMonitor.isCurrentlyConnected()
        networkMonitor.start()
    }
    
    /**
     * Declared after the init block, so the monitor has already been created and started when it
     * is handed to the API client.
     */
    val apiService: FlexLankaApiService = NetworkClient.createApiService(context, networkMonitor)
    
    val repository: FlexLankaRepository = OfflineFirstFlexLankaRepository(
        context = context,
        api = apiService,
        dao = database.dao(),
        prefsStore = preferencesDataStore
    )
}
