/*
 * Marks a method whose calls are worth logging.
 */
package com.tl.siwalu.aop

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Log
