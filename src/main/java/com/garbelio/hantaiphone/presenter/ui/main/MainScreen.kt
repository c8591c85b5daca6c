/*
 * A composable that draws nothing and only redirects, once.
 */
package com.garbelio.hantaiphone.presenter.ui.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.ramcosta.composedestinations.generated.destinations.HomeScreenDestination
import com.ramcosta.composedestinations.generated.destinations.MainScreenDestination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator

/**
 * Start of the root graph: opens Home and takes itself off the back stack.
 */
@Composable
fun MainScreen(navigator: DestinationsNavigator) {
    // Keyed on Unit, the effect runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        navigator.navigate(HomeScreenDestination) {
            // inclusive = true pops MainScreen as well, so Back from Home leaves the graph instead
            // of returning here.
            popUpTo(MainScreenDestination) { inclusive = true }
        }
    }
}
