/*
 * Declares a singleton object ae whose string form is kotlin.Unit.
 */
package kotlin

public object ae {
    override fun toString() = "kotlin.Unit"
}
