/*
 * Marks a click handler whose repeated taps within a short time should count once.
 */
package com.tl.siwalu.aop

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class SingleClick
