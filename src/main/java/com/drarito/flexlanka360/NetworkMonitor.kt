package com.drarito.flexlanka360

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/**
 * Reports connectivity through ConnectivityManager: [isCurrentlyConnected] asks once, and after
 * [start] every change of the default network is passed to [onChange].
 */
class NetworkMonitor(context: Context, private val onChange: (Boolean) -> Unit) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** Whether there is a default network, the same one the callback of [start] follows. */
    fun isCurrentlyConnected(): Boolean = connectivityManager.activeNetwork != null

    fun start() {
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = onChange(true)
            override fun onLost(network: Network) = onChange(false)
        })
    }
}
