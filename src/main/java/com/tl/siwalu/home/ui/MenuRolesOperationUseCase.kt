/*
 * Holds registered listeners without duplicates and forwards each refresh call to every one of
 * them in registration order.
 */
package com.tl.siwalu.home.ui

import java.util.concurrent.CopyOnWriteArrayList

class MenuRolesOperationUseCase {

    /**
     * Copy-on-write, so a listener may add or remove itself during forEach without a
     * ConcurrentModificationException.
     */
    private val outputs by lazy { CopyOnWriteArrayList<MenuRolesOperationOutput>() }

    fun addOutput(output: MenuRolesOperationOutput){
        if (!this.outputs.contains(output)){
            this.outputs.add(output)
        }
    }

    fun removeOutput(output: MenuRolesOperationOutput){
        this.outputs.remove(output)
    }

    fun notifyRefreshRoles(){
        this.outputs.forEach {
            it.notifyRefreshRoles()
        }
    }

    fun notifyRefreshVideoButtons(){
        this.outputs.forEach {
            it.notifyRefreshButtons()
        }
    }
}
