package kotlin

/**
 * Creates a tuple of type [u0_2] from this and [that].
 */
public infix fun <A, B> A.a(that: B): u0_2<A, B> = u0_2(this, that)

/**
 * Converts this pair into a list.
 */
public fun <T> u0_2<out T, out T>.b(): List<T> = listOf(e(), f())

/**
 * Converts this triple into a list.
 */
public fun <T> o1_2<out T, out T, out T>.c(): List<T> = listOf(f(), g(), h())
