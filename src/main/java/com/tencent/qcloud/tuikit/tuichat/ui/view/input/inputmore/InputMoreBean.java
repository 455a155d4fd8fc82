/*
 * Holds one entry of the input panel's extra menu: a code, a name, a jump target, extra parameters
 * as a JSONObject, an icon address and a post-click status.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.input.inputmore;

import org.json.JSONObject;

public class InputMoreBean {
    public String menuCode;//入口码
    public String menuName;//入口名称
    public String jumpUrl;//入口跳转地址
    public JSONObject extendParam;//扩展参数
    public String appMenuLogo;//图标地址
    public String jumpStatus;//点击后状态

}
