/*
 * A log sink: init prepares it with a path, after which i and e write info and error lines.
 */
package com.velmelio.log

interface ILog {
    fun init(path: String)
    fun i(content: String)
    fun e(content: String)
    fun isInit(): Boolean
}
