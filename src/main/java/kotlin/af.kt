/*
 * Wraps an initializer as a Lazy value that runs it on the first read of value and then returns
 * the stored result.
 */
package kotlin

import java.io.Serializable

class af<T>(initializer: () -> T) : Lazy<T>, Serializable {
    private var a: (() -> T)? = initializer
    private var b: Any? = aa.a

    override val value: T
        get() {
            if (b === aa.a) {
                b = a!!()
                // Dropping the initializer after its one run releases whatever it captured.
                a = null
            }
            @Suppress("UNCHECKED_CAST")
            return b as T
        }

    override fun isInitialized(): Boolean = b !== aa.a

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    private fun writeReplace(): Any = c_2(value)
}
