/*
 * Names the runtime permissions a method needs before it runs.
 */
package com.tl.siwalu.aop

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Permissions(vararg val value: String)
