/*
 * Provides the password_set destination: navigating to the object as a Direction leads to this
 * route string, and showing it calls PasswordSet with the scope's navigator.
 */
package com.ramcosta.composedestinations.generated.destinations

import androidx.compose.runtime.Composable
import com.garbelio.hantaiphone.presenter.ui.setting.password.PasswordSet
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.BaseRoute
import com.ramcosta.composedestinations.spec.Direction
import com.ramcosta.composedestinations.spec.DirectionDestinationSpec

object PasswordSetDestination : BaseRoute(), DirectionDestinationSpec {

    operator fun invoke(): Direction = this

    override val baseRoute = "password_set"

    override val route = baseRoute

    /**
     * The Unit type parameter means this screen reads no navigation arguments from the scope.
     */
    @Composable
    override fun DestinationScope<Unit>.Content() {
        PasswordSet(
            navigator = destinationsNavigator
        )
    }

    override fun toString(): String = "PasswordSetDestination"
}
