/*
 * Builds the home keypad screen entirely from HomeViewModel: flows are collected into Compose
 * state, key presses call view model methods, and the changed flows recompose the screen. The main
 * column stacks a toggle button, a camera area with a grid of received frames over a texture view,
 * a status panel, a keypad with a ring button, and a logo footer. Two effects react to flags from
 * the view model: one navigates to settings and one starts local video once the texture view
 * exists. A second box, emitted after the column, holds the connection status list that the top
 * button shows and hides.
 */
package com.garbelio.hantaiphone.presenter.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garbelio.hantaiphone.R
import com.garbelio.hantaiphone.domain.checkData._utils.RingIphoneEnum
import com.garbelio.hantaiphone.presenter.sc
import com.garbelio.hantaiphone.presenter.ui.home._utils.HomeEnterEnum
import com.garbelio.hantaiphone.presenter.ui.home._utils.HomeEnum
import com.garbelio.hantaiphone.presenter.ui.theme.AppTextStyles
import com.garbelio.hantaiphone.presenter.ui.theme.TextColorC
import com.garbelio.hantaiphone.presenter.viewModel.HomeViewModel
import com.ramcosta.composedestinations.generated.destinations.SettingScreenDestination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import kotlinx.coroutines.delay

/**
 * Holds no screen data of its own beyond the expanded flag and the texture view reference;
 * everything shown comes from homeViewModel, and each button only forwards a call to it.
 */
@Composable
fun Home2(navigator: DestinationsNavigator, homeViewModel: HomeViewModel) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so these
    // values can pause while the screen is in the background. Reading them through by makes the
    // parts of Home2 that use them recompose when they change.
    val unitNumber by homeViewModel.unitNumber.collectAsStateWithLifecycle()
    val setting by homeViewModel.setting.collectAsStateWithLifecycle()
    val localVideo by homeViewModel.localVideo.collectAsStateWithLifecycle()
    val massageShow by homeViewModel.massageShow.collectAsStateWithLifecycle()
    val massage2Show by homeViewModel.massage2Show.collectAsStateWithLifecycle()
    val enterScreenType by homeViewModel.homeEnter.collectAsStateWithLifecycle()
    // These six connection flows are kept as State objects instead of being unwrapped with by.
    // Home2's own body never reads their values; the State objects are handed to
    // Home2ConnectionItem.
    val conMQTTGlobal = homeViewModel.conMQTTGlobal.collectAsStateWithLifecycle()
    val conMQTTLocal = homeViewModel.conMQTTLocal.collectAsStateWithLifecycle()
    val conSerial = homeViewModel.conSerial.collectAsStateWithLifecycle()
    val conGateway = homeViewModel.conGateway.collectAsStateWithLifecycle()
    val conIphone = homeViewModel.conIphone.collectAsStateWithLifecycle()
    val conElevator = homeViewModel.conElevator.collectAsStateWithLifecycle()

    val dataList = homeViewModel.dataList

    // Overwritten on every recomposition of the camera box with the latest value from
    // localVideoViews. The localVideo effect reads it, and a new view starts that effect again.
    var localSurfaceView by remember { mutableStateOf<RoundCornersTextureView?>(null) }
    // The Unit key makes this run once per entry into composition. Home2OnDispose cancels the view
    // model's collection only when Home2 leaves composition, for example after navigating away.
    DisposableEffect(Unit) {
        Home2OnDispose(homeViewModel)
    }
    // Runs again each time the flag changes, and only a true value leads to navigation, after a
    // 500 ms pause. If setting turns false within that pause, the key change cancels the
    // coroutine, and no navigation happens.
    LaunchedEffect(setting) {
        if (setting) {
            delay(500)
            navigator.navigate(SettingScreenDestination)
        }
    }
    // Keyed on the flag and the view, so it runs again when the texture view's factory hands the
    // view over after the flag is already set.
    LaunchedEffect(localVideo, localSurfaceView) {
        // Nothing is called while localVideo is false. When it is true, this runs again each time
        // the view changes, and toggleVideo gets whatever reference is held at that moment,
        // including null before the factory has created the view.
        if (localVideo) {
            homeViewModel.toggleVideo(localSurfaceView, true)
        }
    }
    // Local UI flag for the status overlay. remember keeps it across recompositions but not across
    // leaving composition, so the list starts closed each time Home2 is shown again.
    var expanded by remember { mutableStateOf(false) }
    // The toggle button, status panel and footer have fixed heights of 60, 120 and 50. The
    // leftover height is shared by weight: the camera box gets 2.5 of 7.25 (about 34%) and the
    // keypad 4.75 of 7.25 (about 66%).
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF14171E)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        //toggle status list
        TextButton(
            onClick = {
                expanded = !expanded
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(60.sc)
                .background(color = Color(0xFF02394E))
            ,
            shape = RoundedCornerShape(10.sc),
            contentPadding = PaddingValues(0.sc),
            content = {
            }
        )
        //camera View
        Box(
            modifier = Modifier
                .padding(
                    horizontal = 0.sc,
                    vertical = 10.sc
                )
                .weight(2.5f)
                .fillMaxHeight()
            ,
            contentAlignment = Alignment.Center
        ) {
            //local view for global
            localSurfaceView = localVideoViews()

            //hide video
            LazyVerticalGrid(
                columns = GridCells.Fixed(5),
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalArrangement = Arrangement.Center
            ) {
                // One cell per received frame, oldest first; Home2MessageCell draws the newest
                // in red.
                itemsIndexed(dataList) { index, _ ->
                    with(Home2MessageCell(dataList, dataList)) { Content(index) }
                }
            }
        }
        //--------------------------------------------------------------------------------------------------------------------
        Column (
            modifier = Modifier
                .padding(bottom = 7.sc)
                .fillMaxWidth()
                .height(120.sc)
                .background(Color(0xFF02394E))
            ,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Shows the constant name of the current homeEnter value as written in the enum. For
            // example, if the view model stores the value sent by the Parking button, this reads
            // PARKING_PASS.
            Text(
                text = enterScreenType.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .wrapContentSize(Alignment.Center),
                style = AppTextStyles.large3()
            )
            // An empty unit number shows the "----" placeholder. Otherwise it shows the text held
            // by the view model, which the digit, delete and enter keys change through unitNumber.
            Text(
                text = if (unitNumber.isNotEmpty()) unitNumber else "----",
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .wrapContentSize(Alignment.Center),
                style = AppTextStyles.large5()
            )
            // The inner if binds only to the right side of +. Traced: ring type NONE gives "";
            // another ring type with iphoneMassage "Calling" and massage2Show " 12" gives "Calling
            // 12"; the same with a blank massage2Show gives "Calling".
            Text(
                text = if (massageShow.iphoneTypeRing != RingIphoneEnum.NONE) massageShow.iphoneMassage + if (massage2Show.isNotBlank()) massage2Show else "" else "" ,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .wrapContentSize(Alignment.Center),
                style = AppTextStyles.large3()
            )
        }
        // Takes 70% of the screen width. Its five children each have weight 1, so the four key
        // rows and the ring button each get one fifth of the keypad height.
        Column (
            modifier = Modifier
                .fillMaxWidth(fraction = 0.7f)
                .weight(4.75f)
            ,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ){
            //btn 123R
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Every digit key passes its own digit as a one-character string to unitNumber.
                // The view model decides how that digit changes the stored number.
                BtnIphone(
                    modifier = Modifier
                        .padding(3.sc)
                        .weight(1f),
                    num = "1",
                    numTxt = "One"
                ) {
                    homeViewModel.unitNumber("1")
                }
                BtnIphone(
                    modifier = Modifier
                        .padding(3.sc)
                        .weight(1f),
                    num = "2",
                    numTxt = "Two"
                ) {
                    homeViewModel.unitNumber("2")
                }
                BtnIphone(
                    modifier = Modifier
                        .padding(3.sc)
                        .weight(1f),
                    num = "3",
                    numTxt = "Three"
                ) {
                    homeViewModel.unitNumber("3")
                }
                BtnRing(
                    modifier = Modifier
                        .padding(3.sc)
                        .weight(1f)
                    ,
                    pic = R.drawable.ir_sec,
                    txt = "Security"
                ) {
                }
            }
            // btn 456P
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                BtnIphone(
                    modifier = Modifier
                        .padding(3.sc)
                        .weight(1f),
                    num = "4",
                    numTxt = "Four"
                ) {
                    homeViewModel.unitNumber("4")
                }
                BtnIphone(
                    modifier = Modifier
                        .padding(3.sc)
                        .weight(1f),
                    num = "5",
                    numTxt = "Five"
                ) {
                    homeViewModel.unitNumber("5")
                }
                BtnIphone(
                    modifier = Modifier
                        .padding(3.sc)
                        .weight(1f),
                    num = "6",
                    numTxt = "Six"
                ) {
                    homeViewModel.unitNumber("6")
                }
                // Parking and Door do not change the unit number. They set homeEnter, which
                // changes the name shown in the first line of the status panel.
                BtnRing(
                    modifier = Modifier
                        .padding(3.sc)
                        .weight(1f)
                    ,
                    pic = R.drawable.ir_par,
                    txt = "Parking"
                ) {
                    // Passes PARKING_PASS, which is the value the status panel shows by name.
                    homeViewModel.homeEnter(HomeEnterEnum.PARKING_PASS)
                }
            }
            // btn 789BG
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                BtnIphone(
                    modifier = Modifier
                        .padding(3.sc)
                        .weight(1f),
                    num = "7",
                    numTxt = "Seven"
                ) {
                    homeViewModel.unitNumber("7")
                }
                BtnIphone(
                    modifier = Modifier
                        .padding(3.sc)
                        .weight(1f),
                    num = "8",
                    numTxt = "Eight"
                ) {
                    homeViewModel.unitNumber("8")
                }
                BtnIphone(
                    modifier = Modifier
                        .padding(3.sc)
                        .weight(1f),
                    num = "9",
                    numTxt = "Nine"
                ) {
                    homeViewModel.unitNumber("9")
                }
                BtnRing(
                    modifier = Modifier
                        .padding(3.sc)
                        .weight(1f)
                    ,
                    pic = R.drawable.ir_door,
                    txt = "Door"
                ) {
                    // Same path as Parking, with DOOR_PASS.
                    homeViewModel.homeEnter(HomeEnterEnum.DOOR_PASS)
                }
            }
            // btn .0ES
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The * and # keys use the same unitNumber call as the digits, but they pass the
                // HomeEnum constants DELETE and ENTER instead of a digit string.
                BtnIphone(
                    modifier = Modifier
                        .padding(3.sc)
                        .weight(1f),
                    num = "*",
                    numTxt = "Dell"
                ) {
                    homeViewModel.unitNumber(HomeEnum.DELETE)
                }
                BtnIphone(
                    modifier = Modifier
                        .padding(3.sc)
                        .weight(1f),
                    num = "0",
                    numTxt = "Zero"
                ) {
                    homeViewModel.unitNumber("0")
                }
                BtnIphone(
                    modifier = Modifier
                        .padding(3.sc)
                        .weight(1f),
                    num = "#",
                    numTxt = "Enter"
                ) {
                    homeViewModel.unitNumber(HomeEnum.ENTER)
                }
                // Setting does not navigate by itself. It calls startSetting, and navigation
                // happens only in the effect keyed on setting, 500 ms after that flow turns true.
                BtnRing(
                    modifier = Modifier
                        .padding(3.sc)
                        .weight(1f)
                    ,
                    pic = R.drawable.ir_set,
                    txt = "Setting",
                ) {
                    homeViewModel.startSetting()
                }
            }

            //btn RING
            TextButton(
                onClick = {
                    homeViewModel.checkStartCall()
                },
                modifier = Modifier
                    .padding(
                        horizontal = 0.sc,
                        vertical = 10.sc
                    )
                    .fillMaxWidth(0.6f)
                    .weight(1f)
                    .background(color = Color(0xFF02394E), shape = RoundedCornerShape(10.sc))
            ,
                shape = RoundedCornerShape(10.sc),
                border = BorderStroke(1.sc, Color(0xFFD5B374)),
                contentPadding = PaddingValues(0.sc),
                content = {
                    Icon(
                        modifier = Modifier.fillMaxSize(),
                        painter = painterResource(id = R.drawable.hanta_call),
                        contentDescription = null,
                        tint = Color(0xFFFFFFFF)
                    )
                }
            )
        }
        // Fixed 50-high footer; the logo is scaled with Fit inside 80% of the row's width and
        // height, so it keeps its aspect ratio.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.sc)
                .background(Color(0xFF02394E))
            ,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.hanta_big),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(0.80f),
                contentScale = ContentScale.Fit,
            )
        }
    }
    // The top padding of 60 equals the height of the toggle button. When both are laid out from
    // the same top edge, the status list starts just below that button.
    Box (
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 60.sc),
        contentAlignment = Alignment.TopStart
    )
    {
        // While expanded is false, the list is animated out and then removed from composition. Its
        // rows are only built while it is shown.
        AnimatedVisibility(visible = expanded) {
            // The list is 23% of the screen width and only as tall as its rows. The background
            // alpha 0x94 is 148 of 255, about 58% opaque.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth(fraction = 0.23f)
                    .wrapContentHeight()
                    .background(
                        color = Color(0x94FDFDFD),
                        shape = RoundedCornerShape(10.sc)
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Read inside the list's content lambda, so the row count follows statusList as it
                // stands when the lazy content is built.
                val statusList = homeViewModel.statusList
                // Creates one row per entry. Each row builds a Home2ConnectionItem from the whole
                // list and all six connection states and draws the entry at its index.
                items(statusList.size) { index ->
                    with(
                        Home2ConnectionItem(
                            statusList, conGateway, conIphone, conElevator,
                            conMQTTLocal, conMQTTGlobal, conSerial
                        )
                    ) { Content(index) }
                }
            }
        }
    }
}

/**
 * Shared key for the digit, * and # buttons. The caller's modifier, with padding and a row weight,
 * comes before fillMaxSize, so the weight sets the key's share of the row. The padding leaves a 3
 * gap outside the drawn background and border.
 */
@Composable
fun BtnIphone(
    modifier: Modifier = Modifier,
    num: String,
    numTxt: String,
    onClick: () -> Unit
) {
    // The button has no content padding, so the label column fills the whole bordered area.
    TextButton(
        onClick = {
            onClick()
        },
        modifier = modifier
            .fillMaxSize()
            .background(color = Color(0xFF02394E), shape = RoundedCornerShape(10.sc))
        ,
        shape = RoundedCornerShape(10.sc),
        border = BorderStroke(1.sc, Color(0xFFD5B374)),
        contentPadding = PaddingValues(0.sc),
        content = {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The top padding on the lower text and the bottom padding on the upper text
                // together leave a gap of 10 between the large symbol and its word.
                Text(
                    text = num,
                    modifier = Modifier.padding(bottom = 5.sc),
                    style = AppTextStyles.large4(TextColorC.White)
                )
                Text(
                    text = numTxt,
                    modifier = Modifier.padding(top = 5.sc),
                    style = AppTextStyles.medium()
                )
            }
        }
    )
}

/**
 * Same frame as BtnIphone, but with an icon above the label. pic must be a resource id that
 * painterResource can load.
 */
@Composable
fun BtnRing(
    modifier: Modifier = Modifier,
    pic : Int,
    txt : String,
    onClick: () -> Unit,
) {
    TextButton(
        onClick = {
            onClick()
        },
        modifier = modifier
            .fillMaxSize()
            .background(color = Color(0xFF02394E), shape = RoundedCornerShape(10.sc))
        ,
        shape = RoundedCornerShape(10.sc),
        border = BorderStroke(1.sc, Color(0xFFD5B374)),
        contentPadding = PaddingValues(0.sc),
        content = {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The icon takes 45% of the column's width and height after 10 of padding on each
                // side. It is measured first, so the label gets the height left over.
                Image(
                    painter = painterResource(id = pic),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(10.sc)
                        .fillMaxSize(0.45f)
                    ,
                    contentScale = ContentScale.Fit,
                )
                // fillMaxSize makes the label take all the remaining column space, and
                // wrapContentSize then centres the text within that space.
                Text(
                    text = txt,
                    modifier = Modifier
                        .fillMaxSize()
                        .wrapContentSize(Alignment.Center)
                    ,
                    style = AppTextStyles.large1(TextColorC.White)
                )
            }
        }
    )
}

/**
 * Places a full-size RoundCornersTextureView and returns the reference to it. The return value is
 * null until the factory has run, so a caller must accept null and expect a later non-null value.
 */
@Composable
fun localVideoViews(): RoundCornersTextureView? {
    // A separate state from Home2's localSurfaceView, remembered at this call site. It keeps the
    // same view reference across recompositions.
    var localSurfaceView by remember { mutableStateOf<RoundCornersTextureView?>(null) }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The factory runs when this AndroidView node is created, not on every recomposition. The
        // view therefore lives as long as the node does.
        AndroidView(
            factory = { context ->
                RoundCornersTextureView(context).also {
                    // Writing the state from inside the factory invalidates the code that read it.
                    // A later recomposition returns the view, and the camera box passes it on to
                    // Home2.
                    localSurfaceView = it
                }
            },
            modifier = Modifier.fillMaxSize(),
        )
    }
    // On the pass that first creates the view, the factory has not run yet when this value is
    // read, so it returns null.
    return localSurfaceView
}
