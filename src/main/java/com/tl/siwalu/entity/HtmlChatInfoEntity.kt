/*
 * Holds a chat token, nickname and avatar URL, all as required strings.
 */
package com.tl.siwalu.entity

data class HtmlChatInfoEntity(val chatToken:String,val nickName:String,val avatarUrl:String)
