/*
 * Network kinds: no connection, Wi-Fi, or mobile data.
 */
package com.bradero.crosspromotion.implementation.utils;

public enum Connectivity {
    None, Wifi, Mobile
}
