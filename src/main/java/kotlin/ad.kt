/*
 * Defines ad, an unchecked exception whose four constructors pass their arguments straight to
 * RuntimeException.
 */
package kotlin

public class ad: RuntimeException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
