/*
 * Receiver type registered with the mode-change input port; it declares no methods.
 */
package com.tl.siwalu.home.usecase

interface IAppModeChangedOutputPort {



}
