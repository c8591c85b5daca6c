/*
 * Renders a settings form where the user turns an enable flag on or off and picks one patch name
 * from a two-column grid, then saves both through SerialSetViewModel. The function keeps no local
 * state: five view model flows drive what is drawn, and each click handler shown here calls a view
 * model update method. An exit state chooses between the Waiting calls, a log line and navigating
 * to SettingScreenDestination. The form is drawn only while enters is true, and saving sets exits
 * to START before passing the current enable and patch values to updateAll.
 */
package com.garbelio.hantaiphone.presenter.ui.setting

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garbelio.hantaiphone.presenter.sc
import com.garbelio.hantaiphone.presenter.ui.setting._utils.ExitEnum
import com.garbelio.hantaiphone.presenter.ui.theme.AppTextStyles
import com.garbelio.hantaiphone.presenter.ui.theme.TextColorC
import com.garbelio.hantaiphone.presenter.viewModel.SerialSetViewModel
import com.ramcosta.composedestinations.generated.destinations.SettingScreenDestination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator

@Composable
fun SerialSet(
    navigator: DestinationsNavigator,
) {
    // 初始化ViewModel
    val serialSetViewModel = hiltViewModel<SerialSetViewModel>()
    // Keyed on Unit, so the effect is set up once, and cancelCollect runs only when SerialSet
    // leaves composition, not on each recomposition.
    DisposableEffect(Unit) {
        onDispose { serialSetViewModel.cancelCollect() }
    }
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, and each
    // new value recomposes this function.
    val allPatch by serialSetViewModel.allPatch.collectAsStateWithLifecycle()
    val enable by serialSetViewModel.enable.collectAsStateWithLifecycle()
    val patchSelected by serialSetViewModel.patchSelected.collectAsStateWithLifecycle()
    val exits by serialSetViewModel.exits.collectAsStateWithLifecycle()
    val enters by serialSetViewModel.enters.collectAsStateWithLifecycle()
    // The branch is chosen again on every recomposition, so the Waiting calls and the log line
    // repeat for as long as exits keeps the same value.
    when (exits) {
        ExitEnum.DEFAULT -> Waiting(true)
        ExitEnum.START -> Waiting(false)
        // This when runs before the enters check, so reaching COMPLETE navigates even while the
        // form is hidden. The effect navigates once, not on each recomposition that sees COMPLETE.
        ExitEnum.COMPLETE -> LaunchedEffect(Unit) { navigator.navigate(SettingScreenDestination) }
        // This branch only logs, so apart from the log line the screen looks the same as if no
        // branch had matched.
        ExitEnum.COMPLETE2 -> Log.d("androidMe", "SerialSet: COMPLETE2")
    }
    // Until enters becomes true, nothing below is composed, and that includes the closing effect
    // that writes COMPLETE2.
    if (!enters) return
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color(0xFF14171E))
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A click on the whole button toggles from the current value: with enable false it
            // sends updateEnable(true). The Checkbox inside passes its own new value instead, so
            // both paths end in the same update method.
            TextButton(
                modifier = Modifier
                    .fillMaxWidth(0.4f)
                    .height(55.sc)
                    .background(
                        color = Color(0xFF02394E),
                        shape = RoundedCornerShape(10.sc)
                    ),
                shape = RoundedCornerShape(10.sc),
                contentPadding = PaddingValues(0.sc),
                onClick = { serialSetViewModel.updateEnable(!enable) },
            ) {
                Row(
                    modifier = Modifier.fillMaxSize(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Checkbox(
                        modifier = Modifier.size(40.sc),
                        checked = enable,
                        onCheckedChange = { serialSetViewModel.updateEnable(it) },
                        colors = CheckboxDefaults.colors(
                            checkedColor = Color(0xFFD5B374),
                            uncheckedColor = Color.White,
                            checkmarkColor = Color.White
                        )
                    )
                    Text(
                        modifier = Modifier
                            .padding(start = 10.sc)
                            .weight(1f)
                            .wrapContentSize(Alignment.CenterStart),
                        text = "Enable",
                        style = AppTextStyles.medium(TextColorC.Color3),
                    )
                }
            }
            // With two fixed columns, five patches fill three rows, and the last row holds one
            // cell.
            LazyVerticalGrid(
                modifier = Modifier
                    .padding(horizontal = 0.sc, vertical = 10.sc)
                    .fillMaxWidth(0.8f)
                    .background(
                        color = Color(0x22FFFFFF),
                        shape = RoundedCornerShape(5.sc)
                    ),
                columns = GridCells.Fixed(2),
                verticalArrangement = Arrangement.Center,
                horizontalArrangement = Arrangement.Center,
            ) {
                // The items have no key, so cells are tracked by their position in allPatch. A
                // cell is highlighted when its name equals patchSelected as a string, so two
                // entries with the same name would both show the selected color.
                items(items = allPatch) { version ->
                    TextButton(
                        modifier = Modifier
                            .padding(horizontal = 10.sc, vertical = 4.sc)
                            .fillMaxWidth()
                            .height(55.sc)
                            .background(
                                color = if (version == patchSelected) Color(0xFFD5B374) else Color(0xFF02394E),
                                shape = RoundedCornerShape(10.sc)
                            ),
                        shape = RoundedCornerShape(10.sc),
                        contentPadding = PaddingValues(0.sc),
                        onClick = { serialSetViewModel.updateSelectedPatch(version) },
                    ) {
                        Text(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(5.sc)
                                .wrapContentSize(Alignment.Center),
                            text = version,
                            style = AppTextStyles.medium(TextColorC.Color3),
                        )
                    }
                }
            }
        }
        // Save the enable flag and the selected patch
        APButton(navigator) {
            // exits moves to START before updateAll is called, so the when above picks the START
            // branch on the next recomposition.
            serialSetViewModel.updateExit(ExitEnum.START)
            serialSetViewModel.updateAll(enable, patchSelected)
        }
    }
    // Runs once when the form is first drawn, so a later START or COMPLETE is not overwritten.
    LaunchedEffect(Unit) { serialSetViewModel.updateExit(ExitEnum.COMPLETE2) }
}
