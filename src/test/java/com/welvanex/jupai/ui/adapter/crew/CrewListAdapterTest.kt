/*
 * Checks that switching crews from the crew-list popup fails cleanly when the server is gone. The
 * test opens the popup from the crew home and stops the server, then taps switch on the second
 * crew. It expects a toast, and the crew home must still show the original crew name.
 */
package com.welvanex.jupai.ui.adapter.crew

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvanex.jupai.Backend
import com.welvanex.jupai.R
import com.welvanex.jupai.ui.activity.crew.openCrewHome
import com.welvanex.jupai.ui.activity.crew.popup
import com.welvanex.jupai.ui.activity.crew.row
import com.welvanex.jupai.ui.activity.crew.toast
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrewListAdapterTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.loginAs("13800000001")
    }

    @Test
    fun reportsASwitchThatCannotBeSent() {
        val main = openCrewHome()
        main.findViewById<View>(R.id.switch_crew_ll).performClick()
        val list = popup().findViewById<RecyclerView>(R.id.rv_crew_list)
        // The server stops after the popup has its list, so only the switch request fails.
        Backend.server.stop()
        list.row(1).findViewById<View>(R.id.switch_fl).performClick()
        Backend.waitFor("the failure") { toast() != null }
        // The crew name shown must stay on the first crew.
        assertEquals("山海之间", main.findViewById<TextView>(R.id.tv_crew_name).text.toString())
    }
}
