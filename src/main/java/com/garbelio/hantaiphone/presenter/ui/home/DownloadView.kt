/*
 * Draws a modal download prompt over the screen and sends the user's choice to
 * `HomeViewModel.sendData` as string commands. The `downloading` state picks one of two layouts.
 * Before a download, it asks whether to start, with "Yes, Update" and "No, Other time" buttons.
 * While downloading, it shows a progress slider bound to `downloadPosition` and a stop button. The
 * caller owns both states and this composable never changes `downloading`, so whatever updates it
 * elsewhere drives the switch between layouts. All sizes go through `.sc`, so the dialog scales
 * with `AppDimensions.scaledDp`.
 */
package com.garbelio.hantaiphone.presenter.ui.home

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
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.garbelio.hantaiphone.customLib.slider.HorizontalSlider
import com.garbelio.hantaiphone.presenter.sc
import com.garbelio.hantaiphone.presenter.ui.theme.AppTextStyles
import com.garbelio.hantaiphone.presenter.viewModel.HomeViewModel

/**
 * Holds no state of its own and recomposes when `downloading` or `downloadPosition` changes, since
 * both are read during composition.
 */
@Composable
fun QuestionDownload(
    mainViewModel: HomeViewModel,
    downloadPosition: MutableFloatState,
    downloading: State<Boolean>
) {
    // A translucent full-screen scrim that dims the content behind it, with `Alignment.Center`
    // placing the fixed-height card in its middle.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x99EEEEEE))
            .clickable { /* Consumes taps so they don't reach the content behind */ },
        contentAlignment = Alignment.Center
    ) {
        // The card is 60% of the screen width and 140.sc tall. `Arrangement.Center` centers the
        // downloading layout vertically, while the question layout fills the height through its
        // weights.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.6F)
                .height(140.sc)
                .background(Color.White, RoundedCornerShape(10.sc)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Because the value is read here, flipping `downloading` swaps between the progress
            // layout and the question layout on the next recomposition.
            if (downloading.value) {
                // The slider is disabled, so the user cannot drag it, and its disabled colors
                // repeat the enabled ones so it still looks active. Its height is 5.sc padding on
                // each side around 40.sc, so 50.sc in total. With the 50.sc stop button below it,
                // 100.sc of the 140.sc card is used, and `Arrangement.Center` splits the remaining
                // 40.sc above and below.
                HorizontalSlider(
                    value = downloadPosition.floatValue,
                    onValueChange = { downloadPosition.floatValue = it },
                    modifier = Modifier
                        .padding(5.sc)
                        .fillMaxWidth()
                        .height(40.sc),
                    enabled = false,
                    colors = SliderDefaults.colors(
                        thumbColor = Color.Black,
                        activeTrackColor = Color.Black,
                        activeTickColor = Color.Transparent,
                        inactiveTrackColor = Color(0x22000000),
                        inactiveTickColor = Color.Transparent,
                        disabledThumbColor = Color.Black,
                        disabledActiveTrackColor = Color.Black,
                        disabledInactiveTrackColor = Color(0x22000000)
                    ),
                    range = 0f..100f
                )
               // Sends the fixed "cancelUpdate" command. Nothing here resets `downloading`, so the
               // layout only switches back if that state is updated elsewhere.
               TextButton(
                    onClick = { mainViewModel.sendData("cancelUpdate")},
                    modifier = Modifier
                        .fillMaxWidth(0.4F)
                        .height(50.sc)
                        .background(Color(0xAAEEEEEE), RoundedCornerShape(10.sc)),
                    shape = RoundedCornerShape(10.sc),
                    contentPadding = PaddingValues(0.sc)
                ) {
                    Text(
                        text = "Stop Downloading",
                        style = AppTextStyles.small2(),
                        modifier = Modifier
                            .background(Color.Transparent)
                            .padding(0.sc),
                        color = Color.White
                    )
                }
            }else{
                // The `weight(1F)` here and on the Row below split the 140.sc card evenly, 70.sc
                // each, and the title is centered in its half.
                Text(
                    text = "Start Download",
                    modifier = Modifier
                        .wrapContentSize(Alignment.Center)
                        .weight(1F),
                    style = AppTextStyles.large1()
                )
                Row(
                    modifier = Modifier
                        .padding(horizontal = 10.sc, vertical = 0.sc)
                        .weight(1F),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The command is built by appending `mainViewModel.typeUpdate` to "update" at
                    // click time, so the string sent depends on that value when the button is
                    // pressed.
                    TextButton(
                        onClick = { mainViewModel.sendData("update" + mainViewModel.typeUpdate) },
                        modifier = Modifier
                            .padding(end = 5.sc)
                            .fillMaxWidth(0.3F)
                            .height(60.sc)
                            .background(Color(0xAAEEEEEE), RoundedCornerShape(10.sc)),
                        shape = RoundedCornerShape(10.sc),
                        contentPadding = PaddingValues(0.sc)
                    ) {
                        Text(
                            text = "Yes, Update",
                            style = AppTextStyles.small2(),
                            modifier = Modifier
                                .background(Color.Transparent)
                                .padding(0.sc),
                            color = Color.White
                        )
                    }
                    // Declines with the fixed "noUpdate" command. The button's 60.sc height fits
                    // inside the 70.sc row, where `CenterVertically` centers it.
                    TextButton(
                        onClick = { mainViewModel.sendData("noUpdate")},
                        modifier = Modifier
                            .padding(start = 5.sc)
                            .fillMaxWidth(0.43F)
                            .height(60.sc)
                            .background(Color(0xAAEEEEEE), RoundedCornerShape(10.sc)),
                        shape = RoundedCornerShape(10.sc),
                        contentPadding = PaddingValues(0.sc)
                    ) {
                        Text(
                            text = "No, Other time",
                            style = AppTextStyles.small2(),
                            modifier = Modifier
                                .background(Color.Transparent)
                                .padding(0.sc),
                            color = Color.White
                        )
                    }
                }
            }
        }
    }
}
