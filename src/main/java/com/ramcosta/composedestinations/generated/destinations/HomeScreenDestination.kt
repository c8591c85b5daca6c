/*
 * Binds the route string home_screen to the HomeScreen composable; the single object is both the
 * navigation target and the spec that renders the screen with the scope's navigator.
 */
package com.ramcosta.composedestinations.generated.destinations

import androidx.compose.runtime.Composable
import com.garbelio.hantaiphone.presenter.ui.home.HomeScreen
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.BaseRoute
import com.ramcosta.composedestinations.spec.Direction
import com.ramcosta.composedestinations.spec.DirectionDestinationSpec

object HomeScreenDestination : BaseRoute(), DirectionDestinationSpec {

    /**
     * Returns the object itself, so calling HomeScreenDestination() yields a Direction to navigate
     * to.
     */
    operator fun invoke(): Direction = this

    override val baseRoute = "home_screen"

    override val route = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        HomeScreen(
            navigator = destinationsNavigator
        )
    }

    override fun toString(): String = "HomeScreenDestination"
}
