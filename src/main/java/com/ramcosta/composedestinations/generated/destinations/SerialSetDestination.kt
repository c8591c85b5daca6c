/*
 * Connects the serial_set route to the SerialSet composable from the setting package, using one
 * argument-free object as both the spec and the navigation Direction.
 */
package com.ramcosta.composedestinations.generated.destinations

import androidx.compose.runtime.Composable
import com.garbelio.hantaiphone.presenter.ui.setting.SerialSet
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.BaseRoute
import com.ramcosta.composedestinations.spec.Direction
import com.ramcosta.composedestinations.spec.DirectionDestinationSpec

object SerialSetDestination : BaseRoute(), DirectionDestinationSpec {

    /**
     * Invoking the object returns itself, so SerialSetDestination() can be passed directly to a
     * navigate call.
     */
    operator fun invoke(): Direction = this

    override val baseRoute = "serial_set"

    override val route = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        SerialSet(
            navigator = destinationsNavigator
        )
    }

    override fun toString(): String = "SerialSetDestination"
}
