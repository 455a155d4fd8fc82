package com.tl.siwalu.utils

import java.math.BigDecimal

object BigDecimalUtils {

   /**
    * Every result is rounded half-up to this many decimal places, so add(1.234, 2.0) gives 3.23.
    */
   const val DECIMAL_POINT_NUMBER = 2

    fun add(d1:Double ,d2:Double) :Double {
        return BigDecimal.valueOf(d1)
            .add(BigDecimal.valueOf(d2))
            .setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_HALF_UP)
            .toDouble()
    }

    fun sub(d1:Double ,d2:Double) :Double {
        return BigDecimal.valueOf(d1)
            .subtract(BigDecimal.valueOf(d2))
            .setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_HALF_UP)
            .toDouble()
    }

    /**
     * Exact difference of two number texts without trailing zeros ("10" - "8.5" gives "1.5");
     * a text that is no number counts as 0.
     */
    fun sub(d1: String, d2: String): String {
        return (d1.toBigDecimalOrNull() ?: BigDecimal.ZERO)
            .subtract(d2.toBigDecimalOrNull() ?: BigDecimal.ZERO)
            .stripTrailingZeros().toPlainString()
    }

    fun mul(d1:Double ,d2:Double) :Double {
        return BigDecimal.valueOf(d1)
            .multiply(BigDecimal.valueOf(d2))
            .setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_HALF_UP)
            .toDouble()
    }

    /**
     * A zero divisor throws ArithmeticException. The quotient is already rounded to two places by
     * divide.
     */
    fun div(d1:Double ,d2:Double) :Double {
        return BigDecimal.valueOf(d1)
            .divide(BigDecimal.valueOf(d2), DECIMAL_POINT_NUMBER, BigDecimal.ROUND_HALF_UP)
            .setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_HALF_UP)
            .toDouble()
    }

    /**
     * Text form for amounts the screens hold as strings: a null or blank value counts as 0, and the
     * result is the Double result above as text. Amounts are stored in cents, so div divides by 100
     * when no divisor is given: div("1250") gives "12.5".
     */
    fun div(d1: String?, d2: String? = "100"): String = div(d1.toAmount(), d2.toAmount()).toString()

    private fun String?.toAmount(): Double = if (isNullOrBlank()) 0.0 else toDouble()

}
