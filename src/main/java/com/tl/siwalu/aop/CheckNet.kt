/*
 * Marks a method that needs a network connection to do its work.
 */
package com.tl.siwalu.aop

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class CheckNet
