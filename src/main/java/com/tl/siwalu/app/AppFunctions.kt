/*
 * Small top-level helpers used across the app: number text without trailing zeros, amounts in
 * cents shown as yuan, and a JSON array read into a typed list.
 */
@file:JvmName("AppFunctions")

package com.tl.siwalu.app

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal

/**
 * Drops the zeros after the decimal point that change nothing: "12.50" gives "12.5", "3.0" gives
 * "3" and "100" stays "100". Text that is not a number comes back unchanged, null gives "".
 */
@JvmName("clearPointZeroOf")
fun String?.clearPointZero(): String {
    if (this == null) return ""
    val number = trim().toBigDecimalOrNull() ?: return this
    return number.stripTrailingZeros().toPlainString()
}

fun clearPointZero(value: String): String = value.clearPointZero()

@JvmName("clearPointZeroOf")
fun Double.clearPointZero(): String = BigDecimal.valueOf(this).stripTrailingZeros().toPlainString()

fun clearPointZero(value: Double): String = value.clearPointZero()

/**
 * An amount in cents as yuan text without useless zeros: 12345 gives "123.45", 1250 gives "12.5"
 * and 300 gives "3".
 */
fun Number.toMoneyStr(): String {
    return BigDecimal.valueOf(toLong()).movePointLeft(2).stripTrailingZeros().toPlainString()
}

fun toMoneyStr(money: Long): String = money.toMoneyStr()

/** Reads a JSON array into a list of [T], for example `["a","b"]` into a List<String>. */
inline fun <reified T> jsonToList(gson: Gson, json: String): List<T> {
    return gson.fromJson(json, TypeToken.getParameterized(List::class.java, T::class.java).type)
}
