/*
 * Single-method callback for a create-order action on custom input.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.interfaces;

public interface ICustomInputOperationListener {
    /**
     * 创建订单
     */
    void createOrder();
}
