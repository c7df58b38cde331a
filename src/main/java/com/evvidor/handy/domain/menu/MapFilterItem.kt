/*
 * Pairs a mutable name with a mutable integer cant value.
 */
package com.evvidor.handy.domain.menu

class MapFilterItem {
    var name: String
    var cant: Int

    constructor(name: String, cant: Int) {
        this.name = name
        this.cant = cant
    }
}
