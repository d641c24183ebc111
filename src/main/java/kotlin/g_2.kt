package kotlin

/**
 * Holds a suspending block with an [i_2] receiver.
 */
@SinceKotlin("1.4")
@s_2
public class g_2<T, R>(@get:JvmName("a") internal val block: suspend i_2<T, R>.(T) -> R)
