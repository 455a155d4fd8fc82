/*
 * Keeps a duplicate-free list of registered output ports that callers can add to and remove from.
 */
package com.tl.siwalu.home.usecase

import java.util.concurrent.CopyOnWriteArrayList

class AppModeChangedUseCase : IAppModeChangedInputPort {

    /**
     * Copy-on-write list, so iterating over it is never disturbed by a concurrent add or remove;
     * it is created on first access.
     */
    private val outputs by lazy { CopyOnWriteArrayList<IAppModeChangedOutputPort>() }

    override fun addOutput(output: IAppModeChangedOutputPort) {
        if (!outputs.contains(output)) {
            outputs.add(output)
        }
    }

    /**
     * Removing an output that was never added leaves the list unchanged.
     */
    override fun removeOutput(output: IAppModeChangedOutputPort) {
        outputs.remove(output)
    }

}
