/*
 * The phone number a web page asks the app to dial.
 */
package com.tl.siwalu.entity

data class HtmlCallPhoneDataEntity(val phoneNumber: String?)
