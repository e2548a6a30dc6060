/*
 * Callback that hands one boolean comparison result to its implementer.
 */
package com.example.david.bella40.Interface

interface ComparisonInterface {
    fun ComparisonResult(result:Boolean)
}
