/*
 * Builds a Google Maps marker icon from inline SVG markup. An integer option picks one of seven
 * SVG templates, and the color string is spliced into that template's stylesheet. AndroidSVG then
 * parses the result and draws it onto a fixed-size bitmap, which is wrapped as a BitmapDescriptor.
 * Nothing is cached, so each call parses and renders from scratch.
 */
package com.evvidor.handy.main.map

import android.graphics.Bitmap
import android.graphics.Canvas

import com.caverock.androidsvg.SVG
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

// Renders the marker icon picked by option, filled with the given color, into a 90x90 bitmap
internal fun bitmapDescriptorFromSvg(option: Int, color: String) : BitmapDescriptor {
    // Option values 1 through 7 each map to a template, and branch order doesn't matter because
    // the constants are distinct. Every template has the same 23 by 31.8 viewBox and begins with
    // the same outer path in class cls-1 and inner path in class cls-2, so only the trailing
    // shapes differ between options. Any other option value yields an empty string with no markup,
    // which still goes on to the parser below.
    val svgString = when(option) {
        // The color argument is pasted verbatim into the .cls-1 fill rule, so it must be a CSS
        // color such as #1e88e5. Every cls-1 shape, including the outer outline, takes that color,
        // while cls-2 shapes stay #fff.
        1 -> "<?xml version=\"1.0\" encoding=\"UTF-8\"?><svg id=\"Capa_2\" xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 23 31.8\"><defs><style>.cls-1{fill:${color};}.cls-2{fill:#fff;}</style></defs><g id=\"Capa_1-2\"><g><path class=\"cls-1\" d=\"M11.9,0C5.8,0,0,5.2,0,11.3c0,8.3,11.6,20.5,11.6,20.5,0,0,11.4-12.2,11.4-20.5,.1-6.1-5-11.3-11.1-11.3Z\"/><path class=\"cls-2\" d=\"M11.6,21c-5.3,0-9.6-4.3-9.6-9.7S6.3,1.6,11.6,1.7c5.3,0,9.6,4.3,9.6,9.7,.1,5.2-4.2,9.6-9.6,9.6h0Z\"/><path class=\"cls-1\" d=\"M11.78,14.67h-3.67v-2.44h3.67m5.5,0v-1.22l-.61-3.06H6.89l-.61,3.06v1.22h.61v3.67h6.11v-3.67h2.44v3.67h1.22v-3.67m0-6.11H6.89v1.22h9.78v-1.22Z\"/></g></g></svg>"
        5 -> "<?xml version=\"1.0\" encoding=\"UTF-8\"?><svg id=\"Capa_2\" xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 23 31.8\"><defs><style>.cls-1{fill:${color};}.cls-2{fill:#fff;}</style></defs><g id=\"Capa_1-2\"><g><path class=\"cls-1\" d=\"M11.9,0C5.8,0,0,5.2,0,11.3c0,8.3,11.6,20.5,11.6,20.5,0,0,11.4-12.2,11.4-20.5,.1-6.1-5-11.3-11.1-11.3Z\"/><path class=\"cls-2\" d=\"M11.6,21c-5.3,0-9.6-4.3-9.6-9.7S6.3,1.6,11.6,1.7c5.3,0,9.6,4.3,9.6,9.7,.1,5.2-4.2,9.6-9.6,9.6h0Z\"/><path class=\"cls-1\" d=\"M17.63,13.82c0,.25-.14,.46-.34,.57l-5.13,2.89c-.1,.08-.23,.12-.37,.12s-.27-.04-.37-.12l-5.14-2.89c-.21-.11-.34-.32-.34-.57V7.97c0-.25,.14-.46,.34-.57l5.14-2.89c.1-.08,.23-.12,.37-.12s.27,.04,.37,.12l5.13,2.89c.21,.11,.34,.32,.34,.57v5.85M11.78,5.8l-1.23,.7,3.83,2.2,1.27-.72-3.87-2.18m-3.87,2.18l3.87,2.18,1.27-.72-3.82-2.21-1.33,.75m-.68,5.47l3.9,2.2v-4.36l-3.9-2.19v4.35m9.1,0v-4.35l-3.9,2.19v4.36l3.9-2.2Z\"/></g></g></svg>"
        // Options 6 and 7 share this same cls-1 path and differ only in the polygon that goes with
        // it.
        6 -> "<?xml version=\"1.0\" encoding=\"UTF-8\"?><svg id=\"Capa_2\" xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 23 31.8\"><defs><style>.cls-1{fill:${color};}.cls-2{fill:#fff;}</style></defs><g id=\"Capa_1-2\"><g><path class=\"cls-1\" d=\"M11.9,0C5.8,0,0,5.2,0,11.3c0,8.3,11.6,20.5,11.6,20.5,0,0,11.4-12.2,11.4-20.5,.1-6.1-5-11.3-11.1-11.3Z\"/><path class=\"cls-2\" d=\"M11.6,21c-5.3,0-9.6-4.3-9.6-9.7S6.3,1.6,11.6,1.7c5.3,0,9.6,4.3,9.6,9.7,.1,5.2-4.2,9.6-9.6,9.6h0Z\"/><path class=\"cls-1\" d=\"M14.66,11.54l1.28-1.28v-2.24c0-.26-.13-.45-.32-.58l-5.06-2.82c-.13-.06-.26-.13-.38-.13s-.26,.06-.38,.13l-5.06,2.82c-.19,.13-.32,.32-.32,.58v5.77c0,.26,.13,.45,.32,.58l5.06,2.82c.13,.06,.26,.13,.38,.13s.26-.06,.38-.13l.26-.14v-5.75l3.85-2.18v2.43Zm-5.13,4.04l-3.85-2.18v-4.29l3.85,2.18v4.29Zm.64-5.38l-3.85-2.18,1.35-.77,3.78,2.24-1.28,.71Zm2.56-1.47l-3.78-2.18,1.22-.64,3.85,2.11-1.28,.71Z\"/><polygon class=\"cls-1\" points=\"13.44 11.63 15.24 13.43 17.04 11.63 18.24 12.83 16.44 14.63 18.24 16.43 17.04 17.63 15.24 15.83 13.44 17.63 12.24 16.43 14.04 14.63 12.24 12.83 13.44 11.63\"/></g></g></svg>"
        7 -> "<?xml version=\"1.0\" encoding=\"UTF-8\"?><svg id=\"Capa_2\" xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 23 31.8\"><defs><style>.cls-1{fill:${color};}.cls-2{fill:#fff;}</style></defs><g id=\"Capa_1-2\"><g><path class=\"cls-1\" d=\"M11.9,0C5.8,0,0,5.2,0,11.3c0,8.3,11.6,20.5,11.6,20.5,0,0,11.4-12.2,11.4-20.5,.1-6.1-5-11.3-11.1-11.3Z\"/><path class=\"cls-2\" d=\"M11.6,21c-5.3,0-9.6-4.3-9.6-9.7S6.3,1.6,11.6,1.7c5.3,0,9.6,4.3,9.6,9.7,.1,5.2-4.2,9.6-9.6,9.6h0Z\"/><polygon class=\"cls-1\" points=\"18.43 11.21 15.22 14.68 13.34 12.89 12.21 14.13 15.31 17.18 19.68 12.56 18.43 11.21\"/><path class=\"cls-1\" d=\"M14.66,11.54l1.28-1.28v-2.24c0-.26-.13-.45-.32-.58l-5.06-2.82c-.13-.06-.26-.13-.38-.13s-.26,.06-.38,.13l-5.06,2.82c-.19,.13-.32,.32-.32,.58v5.77c0,.26,.13,.45,.32,.58l5.06,2.82c.13,.06,.26,.13,.38,.13s.26-.06,.38-.13l.26-.14v-5.75l3.85-2.18v2.43Zm-5.13,4.04l-3.85-2.18v-4.29l3.85,2.18v4.29Zm.64-5.38l-3.85-2.18,1.35-.77,3.78,2.24-1.28,.71Zm2.56-1.47l-3.78-2.18,1.22-.64,3.85,2.11-1.28,.71Z\"/></g></g></svg>"
        // Option 2 puts a rect and a path inside a nested g element before its polygon; the nested
        // group adds no styling of its own.
        2 -> "<?xml version=\"1.0\" encoding=\"UTF-8\"?><svg id=\"Capa_2\" xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 23 31.8\"><defs><style>.cls-1{fill:${color};}.cls-2{fill:#fff;}</style></defs><g id=\"Capa_1-2\"><g><path class=\"cls-1\" d=\"M11.9,0C5.8,0,0,5.2,0,11.3c0,8.3,11.6,20.5,11.6,20.5,0,0,11.4-12.2,11.4-20.5,.1-6.1-5-11.3-11.1-11.3Z\"/><path class=\"cls-2\" d=\"M11.6,21c-5.3,0-9.6-4.3-9.6-9.7S6.3,1.6,11.6,1.7c5.3,0,9.6,4.3,9.6,9.7,.1,5.2-4.2,9.6-9.6,9.6h0Z\"/><g><rect class=\"cls-1\" x=\"5.14\" y=\"5.67\" width=\"9.68\" height=\"1.21\"/><path class=\"cls-1\" d=\"M14.82,7.49H5.14l-.61,3.03v1.21h.61v3.63h6.05v-3.63h2.42v.66h1.21v-.66h.61v-1.21l-.61-3.03Zm-4.84,6.66h-3.63v-2.42h3.63v2.42Z\"/></g><polygon class=\"cls-1\" points=\"18.45 11.76 15.24 15.23 13.36 13.44 12.23 14.68 15.33 17.73 19.7 13.11 18.45 11.76\"/></g></g></svg>"
        // Option 3 adds two cls-1 paths on top of the shared base and has no polygon.
        3 -> "<?xml version=\"1.0\" encoding=\"UTF-8\"?><svg id=\"Capa_2\" xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 23 31.8\"><defs><style>.cls-1{fill:${color};}.cls-2{fill:#fff;}</style></defs><g id=\"Capa_1-2\"><g><path class=\"cls-1\" d=\"M11.9,0C5.8,0,0,5.2,0,11.3c0,8.3,11.6,20.5,11.6,20.5,0,0,11.4-12.2,11.4-20.5,.1-6.1-5-11.3-11.1-11.3Z\"/><path class=\"cls-2\" d=\"M11.6,21c-5.3,0-9.6-4.3-9.6-9.7S6.3,1.6,11.6,1.7c5.3,0,9.6,4.3,9.6,9.7,.1,5.2-4.2,9.6-9.6,9.6h0Z\"/><path id=\"path_2\" class=\"cls-1\" d=\"M9.2,12.12h2.3v1.53h-2.3v-1.53Z\"/><path id=\"path_3\" class=\"cls-1\" d=\"M17.24,10.71c-.3-2.68-2.42-4.8-5.1-5.1V3.35h-1.28v2.26c-2.69,.3-4.8,2.42-5.1,5.11H3.5v1.3h2.26c.3,2.68,2.42,4.79,5.1,5.09v2.26h1.28v-2.26c2.68-.3,4.8-2.41,5.1-5.09h2.26v-1.3h-2.26Zm-8.81-2.42h6.15v.77h-6.15v-.77Zm6.51,3.83h-.37v2.3h-.78v-2.3h-1.53v2.3h-3.83v-2.3h-.38v-.77l.38-1.91h6.15l.38,1.91v.77Z\"/></g></g></svg>"
        // Option 4's last polygon uses cls-2, so it is drawn white over the colored shape beneath
        // it rather than in the passed color.
        4 -> "<?xml version=\"1.0\" encoding=\"UTF-8\"?><svg id=\"Capa_2\" xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 23 31.8\"><defs><style>.cls-1{fill:${color};}.cls-2{fill:#fff;}</style></defs><g id=\"Capa_1-2\"><g><path class=\"cls-1\" d=\"M11.9,0C5.8,0,0,5.2,0,11.3c0,8.3,11.6,20.5,11.6,20.5,0,0,11.4-12.2,11.4-20.5,.1-6.1-5-11.3-11.1-11.3Z\"/><path class=\"cls-2\" d=\"M11.6,21c-5.3,0-9.6-4.3-9.6-9.7S6.3,1.6,11.6,1.7c5.3,0,9.6,4.3,9.6,9.7,.1,5.2-4.2,9.6-9.6,9.6h0Z\"/><path class=\"cls-1\" d=\"M17.24,10.71c-.3-2.68-2.42-4.8-5.1-5.1V3.35h-1.28v2.26c-2.69,.3-4.8,2.42-5.1,5.11H3.5v1.3h2.26c.3,2.68,2.42,4.79,5.1,5.09v2.26h1.28v-2.26c2.68-.3,4.8-2.41,5.1-5.09h2.26v-1.3h-2.26Z\"/><polygon class=\"cls-2\" points=\"13.93 9.01 10.93 12.25 9.17 10.58 8.27 11.56 11.01 14.24 14.93 10.09 13.93 9.01\"/></g></g></svg>"
        else -> ""
    }

    // getFromString throws SVGParseException when the markup can't be parsed, so a color value
    // that breaks the CSS or XML surfaces here.
    val svg = SVG.getFromString(svgString)
    // The new ARGB_8888 bitmap starts fully transparent, so pixels outside the drawn shapes stay
    // clear and the map shows through around the pin.
    val bitmap = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888).apply {
        // Canvas wraps the new bitmap, so renderToCanvas draws straight into its pixels, and apply
        // hands back the bitmap itself once drawing is done.
        svg.renderToCanvas(Canvas(this))
    }
    // The Maps SDK must be initialized before fromBitmap is called. The returned descriptor is
    // what marker options accept as an icon.
    return BitmapDescriptorFactory.fromBitmap(bitmap)
}
