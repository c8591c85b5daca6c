/*
 * Maps the main_screen route to MainScreen, exposing the object itself as the navigation Direction
 * and rendering the screen inside a DestinationScope with Unit arguments.
 */
package com.ramcosta.composedestinations.generated.destinations

import androidx.compose.runtime.Composable
import com.garbelio.hantaiphone.presenter.ui.main.MainScreen
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.BaseRoute
import com.ramcosta.composedestinations.spec.Direction
import com.ramcosta.composedestinations.spec.DirectionDestinationSpec

object MainScreenDestination : BaseRoute(), DirectionDestinationSpec {

    operator fun invoke(): Direction = this

    override val baseRoute = "main_screen"

    override val route = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        MainScreen(
            navigator = destinationsNavigator
        )
    }

    /**
     * Gives a readable name in logs and debugging instead of the default class-and-hash text.
     */
    override fun toString(): String = "MainScreenDestination"
}
