/*
 * Ties the iphone_set route to the IphoneSet composable; the object has no arguments, so one
 * shared instance serves every navigation to this screen.
 */
package com.ramcosta.composedestinations.generated.destinations

import androidx.compose.runtime.Composable
import com.garbelio.hantaiphone.presenter.ui.setting.iphone.IphoneSet
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.BaseRoute
import com.ramcosta.composedestinations.spec.Direction
import com.ramcosta.composedestinations.spec.DirectionDestinationSpec

object IphoneSetDestination : BaseRoute(), DirectionDestinationSpec {

    operator fun invoke(): Direction = this

    override val baseRoute = "iphone_set"

    override val route = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        // Passes IphoneSet the destinationsNavigator taken from the receiving DestinationScope.
        IphoneSet(
            navigator = destinationsNavigator
        )
    }

    override fun toString(): String = "IphoneSetDestination"
}
