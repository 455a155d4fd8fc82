/*
 * Callbacks that MenuRolesOperationUseCase forwards to each registered listener.
 */
package com.tl.siwalu.home.ui

interface MenuRolesOperationOutput {
    fun notifyRefreshRoles()
    fun notifyRefreshButtons()
}
