package com.tl.base.action;

/**
 * desc   : 动画样式
 */
public interface AnimAction {

    /** 默认动画效果 */
    int ANIM_DEFAULT = -1;

    /** 没有动画效果 */
    int ANIM_EMPTY = 0;

    /** 缩放动画 */
    int ANIM_SCALE = android.R.style.Animation_Dialog;

    /** 底部弹出动画 */
    int ANIM_BOTTOM = android.R.style.Animation_InputMethod;
}
