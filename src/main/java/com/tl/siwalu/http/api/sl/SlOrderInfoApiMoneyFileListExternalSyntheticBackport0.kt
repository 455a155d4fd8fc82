package com.tl.siwalu.http.api.sl

// Synthetic desugaring backport.
class `SlOrderInfoApi$MoneyFileList$$ExternalSyntheticBackport0`
