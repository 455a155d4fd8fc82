/*
 * Marks a click handler that must not run twice for taps in quick succession.
 */
package com.tl.siwalu.aop

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class FastClickPermission
