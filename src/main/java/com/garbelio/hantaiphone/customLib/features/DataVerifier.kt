/*
 * Accepts only six-character codes matching the fixed per-position pattern, e.g. "CAb10x" passes.
 */
package com.garbelio.hantaiphone.customLib.features

object DataVerifier {
    private val controlPattern = Regex("^C[A-F][a-zA-Z][a-zA-Z1-9][0SHC][a-zA-Z0-9]$")
    fun verifyControl(input: String): Boolean {
        return controlPattern.matches(input)
    }
}
