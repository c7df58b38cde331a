/*
 * Holds an operation type's name and description; toString puts them on two lines.
 */
package com.evvidor.handy.signup

data class OperationType(val name: String, val description: String) {
    override fun toString(): String = "$name\n$description"
}
