/*
 * Order statuses, each with an integer code; the codes do not follow declaration order.
 */
package com.tl.siwalu.trans_order.entity

/**
 * 一键运输订单状态
 */
enum class YiJianTransStatus(val value:Int) {
    /**
     * -1 stands for no status filter rather than a real state.
     */
    ALL(-1),
    WAIT_COMMIT(0),
    WAIT_RECEIVE(2),
    WAIT_PAY(1),
    TRANING(6),
    SUCCESS(7)
}
