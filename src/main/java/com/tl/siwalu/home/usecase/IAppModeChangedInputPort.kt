/*
 * Contract for registering and unregistering mode-change output ports.
 */
package com.tl.siwalu.home.usecase

interface IAppModeChangedInputPort {

    fun addOutput(output: IAppModeChangedOutputPort)
    fun removeOutput(output: IAppModeChangedOutputPort)

}
