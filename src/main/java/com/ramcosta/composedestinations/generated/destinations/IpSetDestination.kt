/*
 * Registers the ip_set route as one object that is both the destination spec and the Direction
 * used to reach it, and it draws IpSet when shown.
 */
package com.ramcosta.composedestinations.generated.destinations

import androidx.compose.runtime.Composable
import com.garbelio.hantaiphone.presenter.ui.setting.ip.IpSet
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.BaseRoute
import com.ramcosta.composedestinations.spec.Direction
import com.ramcosta.composedestinations.spec.DirectionDestinationSpec

object IpSetDestination : BaseRoute(), DirectionDestinationSpec {

    operator fun invoke(): Direction = this

    override val baseRoute = "ip_set"

    /**
     * There are no navigation arguments, so the full route is just the base route, ip_set.
     */
    override val route = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        IpSet(
            navigator = destinationsNavigator
        )
    }

    override fun toString(): String = "IpSetDestination"
}
