/*
 * Renders a settings form for three address records (gateway, iphone and elevator) and saves them
 * through IpSetViewModel. Five flows from the view model drive it: three records, each holding
 * ip1, ip2, port1, port2 and enable; an exits state that picks a waiting view, a navigation or a
 * log line; and an enters flag that decides whether the form is drawn at all. The screen keeps no
 * text or checkbox state of its own. Every edit goes back to the view model as a copy of the
 * current record with one or two fields replaced, and the screen redraws from the flow it
 * collects. Saving sets exits to START and then passes all three records and the context to
 * updateAll, and reaching COMPLETE navigates to the settings screen.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.ip

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garbelio.hantaiphone.R
import com.garbelio.hantaiphone.presenter.sc
import com.garbelio.hantaiphone.presenter.ui.setting.APButton
import com.garbelio.hantaiphone.presenter.ui.setting.Waiting
import com.garbelio.hantaiphone.presenter.ui.setting._utils.ExitEnum
import com.garbelio.hantaiphone.presenter.ui.setting.ip.utils.IpData
import com.garbelio.hantaiphone.presenter.ui.theme.AppTextStyles
import com.garbelio.hantaiphone.presenter.ui.theme.TextColorC
import com.garbelio.hantaiphone.presenter.viewModel.IpSetViewModel
import com.ramcosta.composedestinations.generated.destinations.SettingScreenDestination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator

/**
 * The navigator has two uses here: the COMPLETE branch navigates to SettingScreenDestination with
 * it, and it is also handed to APButton together with the save lambda.
 */
@Composable
fun IpSet(navigator: DestinationsNavigator){
    // A CompositionLocal can only be read during composition, so the context is captured here and
    // not inside the click lambda. The save lambda then passes it to updateAll, and it is also one
    // of that lambda's remember keys.
    val context = LocalContext.current
    // hiltViewModel returns the instance scoped to the nearest ViewModelStoreOwner. Recompositions
    // therefore reuse the same model, and every update call below goes to the object whose flows
    // are collected here.
    val model = hiltViewModel<IpSetViewModel>()
    // This is keyed on Unit, so the effect is set up once per entry into composition. The
    // IpSetDisposableEffect it returns is disposed only when this screen leaves composition, and
    // recompositions never trigger it.
    DisposableEffect(Unit) {
        IpSetDisposableEffect(model)
    }


    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED and keeps
    // the last value otherwise. Each returned State object stays the same instance across
    // recompositions. Reading .value during composition is what makes an edit in the view model
    // redraw the matching field.
    val gatewayState = model.gatewayIP.collectAsStateWithLifecycle()
    val iphoneState = model.iphoneIP.collectAsStateWithLifecycle()
    val elevatorState = model.elevatorIP.collectAsStateWithLifecycle()
    // exits drives the when below, and enters gates the form. Of the exit values, this screen
    // itself writes only START (from the save lambda) and COMPLETE2 (from the effect at the end of
    // the form).
    val exitState = model.exits.collectAsStateWithLifecycle()
    val enterState = model.enters.collectAsStateWithLifecycle()
    // This when is re-evaluated on every recomposition of IpSet, so the branch for the current
    // exits value is emitted each time. The effects inside a branch are started when that branch
    // enters composition and cancelled when exits changes to a value that selects another branch.
    when(exitState.value){
        // If exits leaves COMPLETE and later returns to it, this branch enters composition again
        // and the navigation effect runs a second time.
        ExitEnum.COMPLETE ->{
            // The effect navigates once when exits reaches COMPLETE, not again on a later
            // recomposition that still sees COMPLETE.
            LaunchedEffect(Unit) { navigator.navigate(SettingScreenDestination) }

        }
        // START is what the save lambda sets before calling updateAll, so this branch is what
        // shows while a save is under way.
        ExitEnum.START ->{
            Waiting(false)
        }
        // The boolean argument is the only difference between this branch and the START branch.
        ExitEnum.DEFAULT ->{
            Waiting(true)
        }
        // COMPLETE2 emits no UI, so only the form below is visible in this state.
        ExitEnum.COMPLETE2 ->{
            // The log call runs during composition, so it repeats on each recomposition of IpSet
            // while exits stays COMPLETE2, for example after each keystroke that changes a
            // collected record.
            Log.d("androidMe", "SerialSet: COMPLETE2")

        }
    }
    // While enters is false, neither the form nor its trailing COMPLETE2 effect is in composition,
    // and only the output of the exits branch is drawn. Because the effect is tied to this block,
    // enters going false and then true again starts it again.
    if(enterState.value){

        // The layout is a two-by-two grid with APButton under it. Gateway is top left, Iphone top
        // right, Elevator bottom left and the scan cell bottom right. Both rows have weight 1f and
        // APButton has none, so APButton is measured first and the rows share the height that
        // remains.
        Column(modifier = Modifier
            .fillMaxSize().background(Color(0xFF14171E)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With weight 1f on each of the two rows, they split the remaining height evenly. For
            // example, on a 1000 px column with a 100 px APButton, each row gets 450 px.
            Row(modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each of the two columns in a row has weight 1f, so they take half of the row
                // width each, whatever their content.
                Column(modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // The fixed height and wrapContentSize centre the heading in a 50-unit band,
                    // so the three text fields start at the same height in every column.
                    Text("Gateway", modifier = Modifier
                        .padding(horizontal = 5.sc,vertical = 5.sc)
                        .fillMaxWidth()
                        .height(50.sc)
                        .wrapContentSize(align = Alignment.Center),
                        style = AppTextStyles.medium()
                    )
                    // The field shows gatewayState.value.ip1 and buffers nothing itself. A typed
                    // character appears only after updateGatewayField changes the record and the
                    // flow emits it, so the displayed text is always the view model's value.
                    TextField(
                        value = gatewayState.value.ip1,
                        onValueChange = { newText ->model.updateGatewayField{
                            // The copy replaces ip1 only. ip2, both ports and enable come from the
                            // record that updateGatewayField hands to the lambda.
                            it.copy(ip1 = newText)
                        }},
                        modifier = Modifier
                            .padding(start = 20.sc, end = 20.sc,top=5.sc,bottom=5.sc)
                            .fillMaxWidth()
                            .height(60.sc)
                            .background(
                                Color(0xFF02394E),
                                RoundedCornerShape(10.sc)
                            ),
                        singleLine = true,
                        colors = TextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            cursorColor = Color(0xFFD5B374),
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        ),
                        textStyle = AppTextStyles.medium(textAlign = TextAlign.Start),
                        placeholder = {
                            Text(
                                text = "ip1",
                                style = AppTextStyles.medium(
                                    color = TextColorC.Color1
                                ),
                                modifier = Modifier.padding(start = 10.sc)
                            )
                        }
                    )
                    // The container colours are transparent, so the rounded dark background set
                    // through the modifier is what shows behind the text. The transparent
                    // indicator colours hide the underline in both focus states.
                    TextField(
                        value = gatewayState.value.ip2,
                        onValueChange = { newText ->model.updateGatewayField{
                            // Only ip2 changes. The placeholder text is shown while this value is
                            // empty.
                            it.copy(ip2 = newText)
                        }},
                        modifier = Modifier
                            .padding(start = 20.sc, end = 20.sc,top=5.sc,bottom=5.sc)
                            .fillMaxWidth()
                            .height(60.sc)
                            .background(
                                Color(0xFF02394E),
                                RoundedCornerShape(10.sc)
                            ),
                        singleLine = true,
                        colors = TextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            cursorColor = Color(0xFFD5B374),
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        ),
                        textStyle = AppTextStyles.medium(textAlign = TextAlign.Start),
                        placeholder = {
                            Text(
                                text = "ip2",
                                style = AppTextStyles.medium(
                                    color = TextColorC.Color1
                                ),
                                modifier = Modifier.padding(start = 10.sc)
                            )
                        }
                    )
                    // This single Port field displays port2 but writes the typed text into both
                    // port1 and port2. After any keystroke here the two are equal; typing "8080"
                    // gives port1 = "8080" and port2 = "8080". A port1 that differed from port2
                    // before editing is never displayed and is replaced on the first edit.
                    TextField(
                        value = gatewayState.value.port2,
                        onValueChange = { newText ->model.updateGatewayField{
                            it.copy(port1 = newText, port2 = newText)
                        }},
                        modifier = Modifier
                            .padding(start = 20.sc, end = 20.sc,top=5.sc,bottom=5.sc)
                            .fillMaxWidth()
                            .height(60.sc)
                            .background(
                                Color(0xFF02394E),
                                RoundedCornerShape(10.sc)
                            ),
                        singleLine = true,
                        colors = TextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            cursorColor = Color(0xFFD5B374),
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        ),
                        textStyle = AppTextStyles.medium(textAlign = TextAlign.Start),
                        placeholder = {
                            Text(
                                text = "Port",
                                style = AppTextStyles.medium(
                                    color = TextColorC.Color1
                                ),
                                modifier = Modifier.padding(start = 10.sc)
                            )
                        }
                    )


                    // A tap anywhere on the button, outside the checkbox, flips enable. The new
                    // value is the negation of gatewayState.value.enable as read when the click
                    // runs, not of it.enable. If the screen shows false, the copy sets enable to
                    // true.
                    TextButton(
                        onClick = {model.updateGatewayField{
                            it.copy(enable = !gatewayState.value.enable)
                        }},
                        shape = RoundedCornerShape(10.sc),
                        contentPadding = PaddingValues(
                            start = 0.sc,
                            top = 0.sc,
                            end = 0.sc,
                            bottom = 0.sc
                        ),
                        modifier = Modifier
                            .padding(start = 30.sc, end = 30.sc,top=5.sc,bottom=5.sc)
                            .fillMaxWidth()
                            .height(55.sc)
                            .background(
                                Color(0xFF02394E),
                                RoundedCornerShape(10.sc)
                            )
                    ) {
                        // The button's content padding is zeroed, so this row fills the whole
                        // 55-unit button and the checkbox sits at its left edge with the label
                        // after it.
                        Row(modifier = Modifier
                            .fillMaxSize(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically) {
                            // A tap on the box itself is handled here rather than by the button.
                            // Compose passes the new checked value, the negation of the displayed
                            // one, and it is written straight into the record. Both paths change
                            // the same enable field.
                            Checkbox(
                                checked = gatewayState.value.enable,
                                onCheckedChange = { checked -> model.updateGatewayField{
                                    it.copy(enable = checked)
                                }},
                                colors = CheckboxDefaults.colors(
                                    checkedColor = Color(0xFFD5B374),
                                    uncheckedColor = Color.White,
                                    checkmarkColor = Color.White
                                ),
                                modifier = Modifier.size(40.sc)
                            )
                            // The label takes the rest of the row through weight 1f and is aligned
                            // to its start, so the text stays next to the checkbox whatever the
                            // column width.
                            Text(
                                text = "Enable Gateway",
                                style = AppTextStyles.medium(
                                    TextColorC.Color3
                                ),
                                modifier = Modifier
                                    .padding(start = 5.sc)
                                    .weight(1f)
                                    .wrapContentSize(align = Alignment.CenterStart)
                            )
                        }

                    }
                }
                // This column repeats the Gateway layout for the iphone record. Every callback in
                // it goes through updateIphoneField, so edits here never touch the gateway or
                // elevator records.
                Column(modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Text("Iphone", modifier = Modifier
                        .padding(horizontal = 5.sc,vertical = 5.sc)
                        .fillMaxWidth()
                        .height(50.sc)
                        .wrapContentSize(align = Alignment.Center),
                        style = AppTextStyles.medium()
                    )
                    // This shows iphoneState.value.ip1, and edits arrive back only through the
                    // flow.
                    TextField(
                        value = iphoneState.value.ip1,
                        onValueChange = { newText ->model.updateIphoneField{
                            it.copy(ip1 = newText)
                        }},
                        modifier = Modifier
                            .padding(start = 20.sc, end = 20.sc,top=5.sc,bottom=5.sc)
                            .fillMaxWidth()
                            .height(60.sc)
                            .background(
                                Color(0xFF02394E),
                                RoundedCornerShape(10.sc)
                            ),
                        singleLine = true,
                        colors = TextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            cursorColor = Color(0xFFD5B374),
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        ),
                        textStyle = AppTextStyles.medium(textAlign = TextAlign.Start),
                        placeholder = {
                            Text(
                                text = "ip1",
                                style = AppTextStyles.medium(
                                    color = TextColorC.Color1
                                ),
                                modifier = Modifier.padding(start = 10.sc)
                            )
                        }
                    )
                    // Only ip2 of the iphone record changes; the other fields come from the record
                    // passed to the lambda.
                    TextField(
                        value = iphoneState.value.ip2,
                        onValueChange = { newText ->model.updateIphoneField{
                            it.copy(ip2 = newText)
                        }},
                        modifier = Modifier
                            .padding(start = 20.sc, end = 20.sc,top=5.sc,bottom=5.sc)
                            .fillMaxWidth()
                            .height(60.sc)
                            .background(
                                Color(0xFF02394E),
                                RoundedCornerShape(10.sc)
                            ),
                        singleLine = true,
                        colors = TextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            cursorColor = Color(0xFFD5B374),
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        ),
                        textStyle = AppTextStyles.medium(textAlign = TextAlign.Start),
                        placeholder = {
                            Text(
                                text = "ip2",
                                style = AppTextStyles.medium(
                                    color = TextColorC.Color1
                                ),
                                modifier = Modifier.padding(start = 10.sc)
                            )
                        }
                    )
                    // As in the gateway column, the text shown is port2, and each edit writes it
                    // into both port1 and port2 of the iphone record.
                    TextField(
                        value = iphoneState.value.port2,
                        onValueChange = { newText ->model.updateIphoneField{
                            it.copy(port1 = newText, port2 = newText)
                        }},
                        modifier = Modifier
                            .padding(start = 20.sc, end = 20.sc,top=5.sc,bottom=5.sc)
                            .fillMaxWidth()
                            .height(60.sc)
                            .background(
                                Color(0xFF02394E),
                                RoundedCornerShape(10.sc)
                            ),
                        singleLine = true,
                        colors = TextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            cursorColor = Color(0xFFD5B374),
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        ),
                        textStyle = AppTextStyles.medium(textAlign = TextAlign.Start),
                        placeholder = {
                            Text(
                                text = "Port",
                                style = AppTextStyles.medium(
                                    color = TextColorC.Color1
                                ),
                                modifier = Modifier.padding(start = 10.sc)
                            )
                        }
                    )

                    // This toggles iphone enable from the value read off iphoneState at click
                    // time. The checkbox below sets the same field directly when it is tapped.
                    TextButton(
                        onClick = {model.updateIphoneField{
                            it.copy(enable = !iphoneState.value.enable)
                        }},
                        shape = RoundedCornerShape(10.sc),
                        contentPadding = PaddingValues(
                            start = 0.sc,
                            top = 0.sc,
                            end = 0.sc,
                            bottom = 0.sc
                        ),
                        modifier = Modifier
                            .padding(start = 30.sc, end = 30.sc,top=5.sc,bottom=5.sc)
                            .fillMaxWidth()
                            .height(55.sc)
                            .background(
                                Color(0xFF02394E),
                                RoundedCornerShape(10.sc)
                            )
                    ) {
                        Row(modifier = Modifier
                            .fillMaxSize(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically) {
                            // checked comes from the collected record, so the box changes only
                            // after the view model emits the updated iphone record.
                            Checkbox(
                                checked = iphoneState.value.enable,
                                onCheckedChange = { checked -> model.updateIphoneField{
                                    it.copy(enable = checked)
                                }},
                                colors = CheckboxDefaults.colors(
                                    checkedColor = Color(0xFFD5B374),
                                    uncheckedColor = Color.White,
                                    checkmarkColor = Color.White
                                ),
                                modifier = Modifier.size(40.sc)
                            )
                            Text(
                                text = "Enable Iphone",
                                style = AppTextStyles.medium(
                                    TextColorC.Color3
                                ),
                                modifier = Modifier
                                    .padding(start = 5.sc)
                                    .weight(1f)
                                    .wrapContentSize(align = Alignment.CenterStart)
                            )
                        }

                    }
                }
            }
            // The second row has the same weight as the first, so the Elevator and scan cells get
            // the same height as the upper pair.
            Row(modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This column repeats the same field layout for the elevator record, and all of
                // its writes go through updateElevatorField.
                Column(modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Text("Elevator", modifier = Modifier
                        .padding(horizontal = 5.sc,vertical = 5.sc)
                        .fillMaxWidth()
                        .height(50.sc)
                        .wrapContentSize(align = Alignment.Center),
                        style = AppTextStyles.medium()
                    )
                    // This shows elevatorState.value.ip1, and a change replaces only ip1 in the
                    // copy.
                    TextField(
                        value = elevatorState.value.ip1,
                        onValueChange = { newText ->model.updateElevatorField{
                            it.copy(ip1 = newText)
                        }},
                        modifier = Modifier
                            .padding(start = 20.sc, end = 20.sc,top=5.sc,bottom=5.sc)
                            .fillMaxWidth()
                            .height(60.sc)
                            .background(
                                Color(0xFF02394E),
                                RoundedCornerShape(10.sc)
                            ),
                        singleLine = true,
                        colors = TextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            cursorColor = Color(0xFFD5B374),
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        ),
                        textStyle = AppTextStyles.medium(textAlign = TextAlign.Start),
                        placeholder = {
                            Text(
                                text = "ip1",
                                style = AppTextStyles.medium(
                                    color = TextColorC.Color1
                                ),
                                modifier = Modifier.padding(start = 10.sc)
                            )
                        }
                    )
                    // Only ip2 of the elevator record changes here.
                    TextField(
                        value = elevatorState.value.ip2,
                        onValueChange = { newText ->model.updateElevatorField{
                            it.copy(ip2 = newText)
                        }},
                        modifier = Modifier
                            .padding(start = 20.sc, end = 20.sc,top=5.sc,bottom=5.sc)
                            .fillMaxWidth()
                            .height(60.sc)
                            .background(
                                Color(0xFF02394E),
                                RoundedCornerShape(10.sc)
                            ),
                        singleLine = true,
                        colors = TextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            cursorColor = Color(0xFFD5B374),
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        ),
                        textStyle = AppTextStyles.medium(textAlign = TextAlign.Start),
                        placeholder = {
                            Text(
                                text = "ip2",
                                style = AppTextStyles.medium(
                                    color = TextColorC.Color1
                                ),
                                modifier = Modifier.padding(start = 10.sc)
                            )
                        }
                    )
                    // Here too a single field feeds both ports: it shows port2 and sets port1 and
                    // port2 of the elevator record to the same text.
                    TextField(
                        value = elevatorState.value.port2,
                        onValueChange = { newText ->model.updateElevatorField{
                            it.copy(port1 = newText, port2 = newText)
                        }},
                        modifier = Modifier
                            .padding(start = 20.sc, end = 20.sc,top=5.sc,bottom=5.sc)
                            .fillMaxWidth()
                            .height(60.sc)
                            .background(
                                Color(0xFF02394E),
                                RoundedCornerShape(10.sc)
                            ),
                        singleLine = true,
                        colors = TextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            cursorColor = Color(0xFFD5B374),
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        ),
                        textStyle = AppTextStyles.medium(textAlign = TextAlign.Start),
                        placeholder = {
                            Text(
                                text = "Port",
                                style = AppTextStyles.medium(
                                    color = TextColorC.Color1
                                ),
                                modifier = Modifier.padding(start = 10.sc)
                            )
                        }
                    )

                    // This flips elevator enable from the value read off elevatorState when the
                    // click runs, which matches what the screen showed at the last recomposition.
                    TextButton(
                        onClick = {model.updateElevatorField{
                            it.copy(enable = !elevatorState.value.enable)
                        }},
                        shape = RoundedCornerShape(10.sc),
                        contentPadding = PaddingValues(
                            start = 0.sc,
                            top = 0.sc,
                            end = 0.sc,
                            bottom = 0.sc
                        ),
                        modifier = Modifier
                            .padding(start = 30.sc, end = 30.sc,top=5.sc,bottom=5.sc)
                            .fillMaxWidth()
                            .height(55.sc)
                            .background(
                                Color(0xFF02394E),
                                RoundedCornerShape(10.sc)
                            )
                    ) {
                        Row(modifier = Modifier
                            .fillMaxSize(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically) {
                            // The checkbox writes the new checked value into the elevator record
                            // directly, without going through the button's toggle.
                            Checkbox(
                                checked = elevatorState.value.enable,
                                onCheckedChange = { checked -> model.updateElevatorField{
                                    it.copy(enable = checked)
                                }},
                                colors = CheckboxDefaults.colors(
                                    checkedColor = Color(0xFFD5B374),
                                    uncheckedColor = Color.White,
                                    checkmarkColor = Color.White
                                ),
                                modifier = Modifier.size(40.sc)
                            )
                            Text(
                                text = "Enable Elevator",
                                style = AppTextStyles.medium(
                                    TextColorC.Color3
                                ),
                                modifier = Modifier
                                    .padding(start = 5.sc)
                                    .weight(1f)
                                    .wrapContentSize(align = Alignment.CenterStart)
                            )
                        }

                    }
                }
                // The fourth grid cell has the same weight and heading band as the other three, so
                // the layout stays symmetric. Its content is one icon button.
                Column(modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Text("Scan Ips", modifier = Modifier
                        .padding(horizontal = 5.sc,vertical = 5.sc)
                        .fillMaxWidth()
                        .height(50.sc)
                        .wrapContentSize(align = Alignment.Center),
                        style = AppTextStyles.medium()
                    )
                    // This button has wider side padding (40) than the toggle buttons (30), so it
                    // is narrower than them in a cell of the same width.
                    TextButton(
                        onClick = {},
                        shape = RoundedCornerShape(10.sc),
                        contentPadding = PaddingValues(
                            start = 0.sc,
                            top = 0.sc,
                            end = 0.sc,
                            bottom = 0.sc
                        ),
                        modifier = Modifier
                            .padding(start = 40.sc, end = 40.sc,top=5.sc,bottom=5.sc)
                            .fillMaxWidth()
                            .height(55.sc)
                            .background(
                                Color(0xFF02394E),
                                RoundedCornerShape(10.sc)
                            )
                    ) {
                        // The icon is drawn at a fixed 40-unit size inside the 55-unit-high
                        // button.
                        Icon(painter = painterResource(R.drawable.scanicon),null, modifier = Modifier.size(40.sc))
                    }
                }
            }
            // The remember keys are the three State holders, the context and the model. All are
            // stable instances, so the lambda is normally created once and reused across
            // recompositions.
            APButton(navigator,
                function = remember(gatewayState, iphoneState,elevatorState, context, model) {
                    {
                        // exits is set to START before updateAll is called, so the START branch
                        // above is selected for the next composition while the save is being
                        // handled.
                        model.updateExit(ExitEnum.START)
                        // The values are read through .value when the lambda runs, not when it was
                        // remembered. The save therefore sends the latest records, including every
                        // edit made since the lambda was created.
                        model.updateAll(gatewayState.value, iphoneState.value, elevatorState.value, context)
                    }
                })
        }
        // This runs once when the form is first drawn and sets exits to COMPLETE2, which hides the
        // Starting overlay. A later START or COMPLETE is not overwritten, so the Completing overlay
        // stays while a save runs.
        LaunchedEffect(Unit) { model.updateExit(ExitEnum.COMPLETE2) }
    }

}
