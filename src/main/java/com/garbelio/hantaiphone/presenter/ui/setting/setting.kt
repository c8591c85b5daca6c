/*
 * Builds the settings hub screen and two widgets that other screens can reuse. SettingScreen lays
 * out buttons that navigate to the IP, serial and iphone setting screens. It adds one button per
 * entry of the view model's passwordList; each of these stores the chosen type through the view
 * model and navigates only after that job ends. When the screen leaves composition it calls the
 * model's cancelCollect. Waiting draws a dimmed overlay that takes all taps, and APButton gives a
 * bottom-right Apply/Back row whose Back always returns to SettingScreenDestination.
 */
package com.garbelio.hantaiphone.presenter.ui.setting

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import com.garbelio.hantaiphone.customLib.features.AndroidID
import com.garbelio.hantaiphone.customLib.features.AppVersionCache
import com.garbelio.hantaiphone.presenter.sc
import com.garbelio.hantaiphone.presenter.ui.theme.AppTextStyles
import com.garbelio.hantaiphone.presenter.ui.theme.TextColorC
import com.garbelio.hantaiphone.presenter.viewModel.SettingViewModel
import com.ramcosta.composedestinations.annotation.Destination
import com.ramcosta.composedestinations.annotation.RootGraph
import com.ramcosta.composedestinations.generated.destinations.HomeScreenDestination
import com.ramcosta.composedestinations.generated.destinations.IpSetDestination
import com.ramcosta.composedestinations.generated.destinations.IphoneSetDestination
import com.ramcosta.composedestinations.generated.destinations.PasswordSetDestination
import com.ramcosta.composedestinations.generated.destinations.SerialSetDestination
import com.ramcosta.composedestinations.generated.destinations.SettingScreenDestination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator

/**
 * Registered on the root graph by the Destination annotation, which produces the
 * SettingScreenDestination that APButton's Back uses. Every button here moves on through the
 * navigator passed in.
 */
@Destination<RootGraph>
@Composable
fun SettingScreen(navigator: DestinationsNavigator) {
    // Used only to read the app version for the footer text.
    val c = LocalContext.current
    // hiltViewModel ties this SettingViewModel to the current navigation entry, so it outlives
    // recompositions but not removal of that entry.
    val model = hiltViewModel<SettingViewModel>()

    // setting-screen closing 시 처리할 것이 있다면, 여기에 DisposableEF 작성한다
    // 그냥 처리한다면 onDispose{...} 안에 내용이 없어도 무방.
    DisposableEffect(Unit) {
        // Keyed on Unit, so the effect is set up once per entry into composition and not restarted
        // on recomposition. cancelCollect runs when the screen leaves composition, such as after
        // navigating away.
        onDispose {
            model.cancelCollect()
        }
    }

    // The weighted inner column takes the leftover height. The Main button and footer keep their
    // natural heights and sit at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF14171E)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) gives this column all height left after the Main button and footer are
        // measured. The two rows are centred within that space.
        Column(modifier = Modifier
            .fillMaxWidth()
            .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
            // All three buttons carry weight(1f), so they split the row width equally, one third
            // each.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // padding comes before background, so the fill is painted inside the 10.sc
                // margins. It uses the same 10.sc corner radius as the button's shape and border,
                // so fill and outline line up.
                TextButton(
                    onClick = {navigator.navigate(IpSetDestination)},
                    modifier = Modifier
                        .padding(horizontal = 10.sc, vertical = 0.sc)
                        .weight(1f)
                        .height(60.sc)
                        .background(color = Color(0xFF02394E), RoundedCornerShape(10.sc)),
                    shape = RoundedCornerShape(10.sc),
                    border = BorderStroke(1.sc, Color(0xFFD5B374)),
                    contentPadding = PaddingValues(0.sc)
                ) {
                    // fillMaxSize followed by wrapContentSize centres the label inside the whole
                    // button area rather than at its top-left.
                    Text(text = "IP Settings",
                        modifier = Modifier.fillMaxSize().wrapContentSize(Alignment.Center),
                        style = AppTextStyles.large1(TextColorC.White))
                }
                TextButton(onClick = {navigator.navigate(SerialSetDestination)},
                    modifier = Modifier
                        .padding(horizontal = 10.sc, vertical = 0.sc)

                        .weight(1f)
                        .height(60.sc)
                        .background(color = Color(0xFF02394E), RoundedCornerShape(10.sc)),
                    shape = RoundedCornerShape(10.sc),
                    border = BorderStroke(1.sc, Color(0xFFD5B374)),
                    contentPadding = PaddingValues(0.sc)
                ) {
                    Text(text = "Serial Settings",
                        modifier = Modifier.fillMaxSize().wrapContentSize(Alignment.Center),
                        style = AppTextStyles.large1(TextColorC.White))
                }
                TextButton(onClick = {navigator.navigate(IphoneSetDestination)},
                    modifier = Modifier
                        .padding(horizontal = 10.sc, vertical = 0.sc)
                        .weight(1f)
                        .height(60.sc)
                        .background(color = Color(0xFF02394E), RoundedCornerShape(10.sc)),
                    shape = RoundedCornerShape(10.sc),
                    border = BorderStroke(1.sc, Color(0xFFD5B374)),
                    contentPadding = PaddingValues(0.sc)
                ) {
                    Text(text = "Iphone Settings",
                        modifier = Modifier.fillMaxSize().wrapContentSize(Alignment.Center),
                        style = AppTextStyles.large1(TextColorC.White))
                }
            }
            Row(modifier = Modifier
                .padding(top = 20.sc)
                .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically) {
                // One button per passwordList entry, all sharing the row width by equal weight.
                // With two entries each gets half, and with an empty list the row is empty but
                // keeps its 20.sc top padding.
                for(i in model.passwordList.indices) {
                    // The handler runs after the job returned by passwordType ends, whether it
                    // finished normally or was cancelled. The index i is captured per loop pass,
                    // so each button stores its own entry.
                    TextButton(
                        onClick = {
                            // PasswordSet reads the type once on start, so it opens once the type is stored.
                            model.passwordType(model.passwordList[i])
                                .invokeOnCompletion { navigator.navigate(PasswordSetDestination) }
                        },
                        modifier = Modifier
                            .padding(horizontal = 10.sc, vertical = 0.sc)
                            .weight(1f)
                            .height(60.sc)
                            .background(color = Color(0xFF02394E), RoundedCornerShape(10.sc)),
                        shape = RoundedCornerShape(10.sc),
                        border = BorderStroke(1.sc, Color(0xFFD5B374)),
                        contentPadding = PaddingValues(0.sc)
                    ) {
                        // The label comes from the entry's name1, so button text follows the
                        // list's order and content.
                        Text(
                            text = model.passwordList[i].name1,
                            modifier = Modifier
                                .fillMaxSize()
                                .wrapContentSize(Alignment.Center),
                            style = AppTextStyles.large1(TextColorC.White)
                        )
                    }
                }
            }
        }
        // Sized to 30% of the screen width. Its 20.sc vertical padding separates it from the rows
        // above and the footer below.
        TextButton(
            onClick = {navigator.navigate(HomeScreenDestination)},
            modifier = Modifier
                .padding(horizontal = 0.sc, vertical = 20.sc)
                .fillMaxWidth(0.3f)
                .height(60.sc)
                .background(color = Color(0xFF02394E), RoundedCornerShape(10.sc)),
            shape = RoundedCornerShape(10.sc),
            border = BorderStroke(1.sc, Color(0xFFD5B374)),
            contentPadding = PaddingValues(0.sc)
        ) {Text(text = "  Main  ",
            style = AppTextStyles.large1(TextColorC.White))}
        // Reads AndroidID.cachedID and the first value of the pair from AppVersionCache.getVersion
        // during composition. It joins the two with a fixed separator on one centred line.
        Text(text = "Device ID: ${AndroidID.cachedID}" +
                "  <==>  " +
                "Version: ${AppVersionCache.getVersion(c).first}",
            modifier = Modifier
                .fillMaxWidth()
                .height(50.sc)
                .wrapContentSize(Alignment.Center),
            style = AppTextStyles.large1(TextColorC.White))
    }
}

/**
 * Full-screen overlay for long operations; isStarting true shows "Starting ...", and false shows
 * "Completing ...".
 */
@Composable
fun Waiting(isStarting: Boolean) {
    // The 0xBB alpha dims what lies beneath. The empty clickable consumes taps so covered controls
    // can't be pressed. zIndex(1000f) draws it above its siblings in the same parent only.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color(0xBB000000))
        .clickable(onClick = {})
        .zIndex(1000f),
        contentAlignment = Alignment.Center) {
        Text(text = if(isStarting) "Starting ..." else "Completing ...",
            modifier = Modifier
                .fillMaxWidth(0.4f)
                .height(60.sc)
                .background(
                    color = Color(0xFFC2C2C2),
                    RoundedCornerShape(10.sc)
                )
                .wrapContentSize(Alignment.Center),
            style = AppTextStyles.large1()
        )
    }
}

/**
 * Action row for setting sub-screens. Back always shows, while Apply appears only when flag is
 * true and then calls function, which does nothing by default.
 */
@Composable
fun APButton(navigator: DestinationsNavigator,
             flag: Boolean = true,
             function: ()->Unit = {}) {
    // End arrangement with Bottom alignment pushes the buttons to the lower-right corner of the
    // 70.sc-high row.
    Row(
        modifier = Modifier
            .height(70.sc)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Bottom
    ) {
        // With flag false only Back is drawn, still right-aligned.
        if(flag) {
            // Row measures these unweighted children in turn against the width still free, so
            // Apply takes 20% and Back 25% of what remains. For example, in a 1000-pixel row Apply
            // gets 0.2 × 990 + 10 = 208, and Back then gets 0.25 × 782 + 10 ≈ 205.
            TextButton(
                onClick = function,
                modifier = Modifier
                    .padding(end = 10.sc, bottom = 10.sc)
                    .fillMaxWidth(0.2f)
                    .height(55.sc)
                    .background(color = Color(0xFF02394E),
                        RoundedCornerShape(10.sc)),
                shape = RoundedCornerShape(10.sc),
                border = BorderStroke(1.sc, Color(0xFFD5B374)),
                contentPadding = PaddingValues(0.sc)
            ) {
                Text(
                    text = "  Apply",
                    style = AppTextStyles.large1(TextColorC.White)
                )
            }
        }
        // Navigates forward to a new settings entry rather than popping the current screen.
        TextButton(
            onClick = {navigator.navigate(SettingScreenDestination)},
            modifier = Modifier
                .padding(end = 10.sc, bottom = 10.sc)
                .fillMaxWidth(0.25f)
                .height(55.sc)
                .background(color = Color(0xFF02394E), RoundedCornerShape(10.sc)),
            shape = RoundedCornerShape(10.sc),
            border = BorderStroke(1.sc, Color(0xFFD5B374)),
            contentPadding = PaddingValues(0.sc)
        ) {
            Text(text = "  Back",
                style = AppTextStyles.large1(TextColorC.White))
        }
    }
}
