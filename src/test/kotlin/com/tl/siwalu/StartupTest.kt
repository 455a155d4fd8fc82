package com.tl.siwalu

import com.tl.siwalu.app.AppApplication
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class StartupTest : AppTest() {
    @Test
    fun applicationStarts() {
        assertTrue(RuntimeEnvironment.getApplication() is AppApplication)
    }
}
