/*
 * HTTP exception that carries only a message string.
 */
package com.tl.siwalu.http.exception

import com.hjq.http.exception.HttpException

class TokenException(msg: String) : HttpException(msg)
