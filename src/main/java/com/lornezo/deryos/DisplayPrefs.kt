package com.lornezo.deryos

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * App-wide display configuration: a density preset stored in shared preferences and applied to the activity's
 * base context.
 */
object DisplayPrefs {
    /**
     * dpi is applied as densityDpi; key is what gets saved as the chosen preset.
     */
    data class Preset(val key: String, val label: String, val detail: String, val dpi: Int)

    const val STORE = "deryos.display"

    val presets = listOf(
        Preset("hd", "HD+", "Most content per screen, smallest elements", 260),
        Preset("fhd", "FHD+", "Balanced, recommended for most phones", 360),
        Preset("qhd", "QHD+", "Larger elements, premium spacing", 460),
        Preset("uhd", "4K / Max detail", "Biggest elements, fewest items per row", 560),
    )

    /** 0 = auto (use the device's native density). Otherwise the applied DPI. */
    fun currentDpi(context: Context): Int =
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getInt("dpi", 0)

    /**
     * Defaults to "fhd" when unset, while currentDpi then reports 0 (auto).
     */
    fun currentKey(context: Context): String =
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString("preset", "fhd") ?: "fhd"

    /**
     * Density applies only when an activity next attaches its base context.
     */
    fun save(context: Context, preset: Preset) {
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit()
            .putInt("dpi", preset.dpi).putString("preset", preset.key).apply()
    }

    /**
     * Removes dpi, preset and columns together, so density reverts to auto.
     */
    fun reset(context: Context) {
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().clear().apply()
    }

    /** Unwrap a Context chain to the hosting Activity, or null if there is none. */
    fun activityOf(context: Context): Activity? {
        var c: Context? = context
        // Activity is itself a ContextWrapper, so check it before unwrapping.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    /** The stored column count; 0 when none has been saved. */
    fun columns(context: Context): Int =
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getInt("columns", 0)
}
