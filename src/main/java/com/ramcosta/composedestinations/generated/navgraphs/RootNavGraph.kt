/*
 * Describes the app's single navigation graph for the Compose Destinations library: which screens
 * it holds, which screen opens first, and the fading transitions used between them. The navigation
 * host reads these members, so each screen must be listed in destinations to be reachable by
 * navigation.
 */
package com.ramcosta.composedestinations.generated.navgraphs

import com.ramcosta.composedestinations.animations.defaults.DefaultFadingTransitions
import com.ramcosta.composedestinations.generated.destinations.HomeScreenDestination
import com.ramcosta.composedestinations.generated.destinations.IpSetDestination
import com.ramcosta.composedestinations.generated.destinations.IphoneSetDestination
import com.ramcosta.composedestinations.generated.destinations.MainScreenDestination
import com.ramcosta.composedestinations.generated.destinations.PasswordSetDestination
import com.ramcosta.composedestinations.generated.destinations.SerialSetDestination
import com.ramcosta.composedestinations.generated.destinations.SettingScreenDestination
import com.ramcosta.composedestinations.spec.BaseRoute
import com.ramcosta.composedestinations.spec.Direction
import com.ramcosta.composedestinations.spec.DirectionNavHostGraphSpec
import com.ramcosta.composedestinations.spec.TypedDestinationSpec
import com.ramcosta.composedestinations.spec.TypedRoute

/**
 * The root graph: starts at MainScreen and holds every screen of the app.
 */
object RootNavGraph : BaseRoute(), DirectionNavHostGraphSpec {

    /**
     * MainScreenDestination also appears in destinations below; the start screen has to be a
     * member of the graph it starts.
     */
    override val startRoute: TypedRoute<Unit> = MainScreenDestination

    /**
     * The custom getter builds a new list on every read rather than keeping one stored.
     */
    override val destinations: List<TypedDestinationSpec<*>> get() = listOf(
        HomeScreenDestination,
        IpSetDestination,
        IphoneSetDestination,
        MainScreenDestination,
        PasswordSetDestination,
        SerialSetDestination,
        SettingScreenDestination
    )

    /**
     * This is the same screen as startRoute, so the host begins at MainScreen whether it asks for
     * the route or the direction.
     */
    override val defaultStartDirection: Direction = MainScreenDestination

    /**
     * Every destination in the graph that sets no transitions of its own uses these fading ones.
     */
    override val defaultTransitions = DefaultFadingTransitions

    /**
     * The graph's own route string, which sets it apart from the routes of the screens it holds.
     */
    override val route = "root"

    /**
     * Returns a fixed name instead of the default object identity string, so logs and assertion
     * messages stay readable.
     */
    override fun toString(): String = "RootNavGraph"
}
