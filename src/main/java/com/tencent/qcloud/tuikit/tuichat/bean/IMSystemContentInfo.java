/*
 * Plain holder for content text plus a jump type and id, filled by Gson from nested JSON.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

public class IMSystemContentInfo {

    public String content;

    public String jumpType;

    public String jumpId;

}
