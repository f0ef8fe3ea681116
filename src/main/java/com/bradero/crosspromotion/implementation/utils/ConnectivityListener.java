/*
 * Callback interface that receives a Connectivity value through onConnectivityChanged.
 */
package com.bradero.crosspromotion.implementation.utils;

public interface ConnectivityListener {
    void onConnectivityChanged(Connectivity newConnectivity);
}
