/*
 * Char shortcuts to Character's digit and letter-case checks, which cover Unicode characters too.
 */
package com.belrovex.ss.tools

fun Char.isNumber(): Boolean {
    return Character.isDigit(this)
}

fun Char.isLower(): Boolean {
    return Character.isLowerCase(this)
}

fun Char.isUpper(): Boolean {
    return Character.isUpperCase(this)
}
