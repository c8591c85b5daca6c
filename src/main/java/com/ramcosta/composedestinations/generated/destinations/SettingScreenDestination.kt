/*
 * Describes the Settings screen as a route without arguments. It draws the screen by passing the
 * destination's navigator to SettingScreen.
 */
package com.ramcosta.composedestinations.generated.destinations

import androidx.compose.runtime.Composable
import com.garbelio.hantaiphone.presenter.ui.setting.SettingScreen
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.BaseRoute
import com.ramcosta.composedestinations.spec.Direction
import com.ramcosta.composedestinations.spec.DirectionDestinationSpec

object SettingScreenDestination : BaseRoute(), DirectionDestinationSpec {

    /**
     * invoke returns the object itself, so SettingScreenDestination() can be passed wherever a
     * Direction is needed.
     */
    operator fun invoke(): Direction = this

    override val baseRoute = "setting_screen"

    override val route = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        SettingScreen(
            navigator = destinationsNavigator
        )
    }

    override fun toString(): String = "SettingScreenDestination"
}
