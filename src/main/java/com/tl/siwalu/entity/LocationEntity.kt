/*
 * Holds a latitude and longitude pair, both kept as strings.
 */
package com.tl.siwalu.entity

data class LocationEntity(val lat: String, val lng: String)
