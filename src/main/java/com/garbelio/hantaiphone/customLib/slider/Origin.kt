/*
 * Chooses which of the two vertical ends a clipped fill starts from.
 */
package com.garbelio.hantaiphone.customLib.slider

/**
 * The edge a clipped fill is anchored to.
 */
enum class Origin {
    Top, Bottom
}
