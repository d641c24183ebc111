/*
 * Two inline functions taking a Boolean condition; the second also accepts a message-producing
 * lambda.
 */
package kotlin

@kotlin.internal.f_2
public inline fun a(value: Boolean) {
}

@kotlin.internal.f_2
public inline fun b(value: Boolean, lazyMessage: () -> Any) {
}
