/*
 * Compares nullable UUIDs, treating two nulls as equal, and returns a list with matching elements
 * swapped for a replacement.
 */
@file:JvmName("GuidUtilsKt")

package com.lanlevia.core

import java.util.UUID

fun UUID?.guidsEqual(guid: UUID?) =
    if (this == null) guid == null else this == guid

fun <E> Iterable<E>.replaceMatching(old: E, new: E) =
    map { if (it == old) new else it }
