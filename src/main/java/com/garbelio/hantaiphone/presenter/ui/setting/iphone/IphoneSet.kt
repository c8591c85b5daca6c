/*
 * Builds a Compose screen for choosing a phone type, a number and an is-new flag held in
 * IphoneViewModel, and then saving them. IphoneSet collects four flows from the view model:
 * iphoneType is the current selection, clicked says which picker is open, exits tracks saving and
 * leaving, and enters gates the form. Tapping the Type or Number button sets clicked, and the
 * matching grid dialog is drawn over the form. A pick is copied into iphoneType and clicked goes
 * back to NONE. APButton starts the save, and navigation to the settings screen waits for exits to
 * become COMPLETE.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.iphone

import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garbelio.hantaiphone.customLib.features.HexConverter
import com.garbelio.hantaiphone.presenter.sc
import com.garbelio.hantaiphone.presenter.ui.setting.Waiting
import com.garbelio.hantaiphone.presenter.ui.setting.APButton
import com.garbelio.hantaiphone.presenter.ui.setting._utils.ExitEnum
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneClickEnum
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneName2
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneTypeEnum
import com.garbelio.hantaiphone.presenter.ui.theme.AppTextStyles
import com.garbelio.hantaiphone.presenter.ui.theme.CustomSizeC
import com.garbelio.hantaiphone.presenter.ui.theme.TextColorC
import com.garbelio.hantaiphone.presenter.viewModel.IphoneViewModel
import com.ramcosta.composedestinations.generated.destinations.SettingScreenDestination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import kotlinx.coroutines.launch

/**
 * Draws the Waiting overlay from the exits state before the form, and draws the form only while
 * enters is true. All user input goes back through model calls, so every value shown here comes
 * from the collected flows.
 */
@Composable
fun IphoneSet(
    navigator: DestinationsNavigator,
) {
    // hiltViewModel returns the same instance for this destination across recompositions, so the
    // selection survives redraws of this composable.
    val model = hiltViewModel<IphoneViewModel>()

    // IphoneSetDisposable cancels the view model's collection when this screen leaves
    // composition; only APButton saves the selection.
    DisposableEffect(Unit) {
        // The block's last expression is the effect's result, so IphoneSetDisposable must return
        // the onDispose result. Keyed on Unit, it runs once each time the screen enters
        // composition.
        IphoneSetDisposable(model)
    }

    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED. In the
    // background these values keep their last state.
    val iphoneType      by model.iphoneType.collectAsStateWithLifecycle()
    val clicked         by model.clicked.collectAsStateWithLifecycle()
    val exits           by model.exits.collectAsStateWithLifecycle()
    val enters          by model.enters.collectAsStateWithLifecycle()

    // Each state is read on every recomposition. The effect navigates once when exits reaches
    // COMPLETE, not again on each recomposition.
    when(exits){
        ExitEnum.COMPLETE -> {
            // The effect belongs to this branch. If exits leaves COMPLETE and later comes back,
            // the branch re-enters composition and the navigate call runs again.
            LaunchedEffect(Unit) { navigator.navigate(SettingScreenDestination) }
        }
        ExitEnum.COMPLETE2 -> {
            Log.d("androidMe", "SerialSet: COMPLETE2")
        }
        ExitEnum.START -> {
            // START and DEFAULT both draw Waiting, with opposite flags. COMPLETE and COMPLETE2
            // draw no overlay.
            Waiting(false)
        }
        ExitEnum.DEFAULT -> {
            Waiting(true)
        }
    }

    if (enters){
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // weight(1f) gives this Box all the height left after APButton is measured, so the
            // button stays at the bottom and the dialogs below cover only this area.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The Row takes 80% of the width. Its two buttons weigh 2 each and the spacer
                    // 0.25, so each button gets 2/4.25, about 47% of the row, and the gap gets
                    // about 6%.
                    Row(modifier = Modifier
                        .height(70.sc)
                        .fillMaxWidth(0.8f),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        TextButton(
                            onClick = remember(model){
                                {
                                    model.clicked(IphoneClickEnum.TYPE)
                                }
                            },
                            modifier = Modifier
                                .weight(2f)
                                .height(60.sc)
                                .background(Color(0xFF02394E), RoundedCornerShape(10.sc)),
                            shape = RoundedCornerShape(10.sc),
                            border =  BorderStroke(1.sc, Color(0xFFD5B374)),
                            contentPadding = PaddingValues(0.sc)
                        ){
                            Text(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .wrapContentSize(Alignment.Center),
                                text = buildAnnotatedString {
                                    withStyle(AppTextStyles.customSize(20)) {
                                        append("Type : ")
                                    }
                                    withStyle(AppTextStyles.customSize(CustomSizeC.SIZE_3)) {
                                        // The button shows the entry's name, but the dialog
                                        // highlights by type, so both fields are written together
                                        // on a pick.
                                        append(iphoneType.name)
                                    }
                                },
                                style = AppTextStyles.large1(TextColorC.White),
                            )
                        }

                        Spacer(modifier = Modifier.weight(0.25f))

                        TextButton(
                            onClick = remember(model){
                                {
                                    model.clicked(IphoneClickEnum.NUMBER)
                                }
                            },
                            modifier = Modifier
                                .weight(2f)
                                .height(60.sc)
                                .background(Color(0xFF02394E), RoundedCornerShape(10.sc)),
                            shape = RoundedCornerShape(10.sc),
                            border =  BorderStroke(1.sc, Color(0xFFD5B374)),
                            contentPadding = PaddingValues(0.sc)
                        ){
                            Text(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .wrapContentSize(Alignment.Center),
                                text = buildAnnotatedString {
                                    withStyle(AppTextStyles.customSize(20)) {
                                        append("Number : ")
                                    }
                                    withStyle(AppTextStyles.customSize(CustomSizeC.SIZE_3)) {
                                        // The number is shown as its stored String, in the form
                                        // the number dialog passes back.
                                        append(iphoneType.number)
                                    }
                                },
                                style = AppTextStyles.large1(TextColorC.White),
                            )
                        }

                    }

                    // This lambda is not remembered, because it must read the current
                    // iphoneType.isNew at each recomposition. The copy changes only isNew, so
                    // name, type and number stay as they are.
                    TextButton(
                        onClick = {
                            model.iphoneType { it.copy(isNew = !iphoneType.isNew) }
                        },
                        modifier = Modifier
                            .padding(horizontal = 0.sc, vertical = 30.sc)
                            .fillMaxWidth(0.4f)
                            .height(60.sc)
                            .background(Color(0xFF02394E), RoundedCornerShape(10.sc)),
                        shape = RoundedCornerShape(10.sc),
                        border =  BorderStroke(1.sc, Color(0xFFD5B374)),
                        contentPadding = PaddingValues(0.sc)
                    ){
                        Row (modifier = Modifier.fillMaxSize(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ){
                            Checkbox(
                                checked = iphoneType.isNew,
                                onCheckedChange = { isNew -> model.iphoneType { it.copy(isNew = isNew) } },
                                modifier = Modifier.size(40.sc),
                                colors = CheckboxDefaults.colors(
                                    checkedColor = Color(0xFFD5B374),
                                    checkmarkColor = Color.White,
                                    uncheckedColor = Color.White,
                                )
                            )
                            Text(
                                modifier = Modifier
                                    .padding(start = 5.sc)
                                    .weight(1f)
                                    .wrapContentSize(Alignment.CenterStart),
                                text = "Is New",
                                style = AppTextStyles.large2(),
                            )
                        }
                    }
                }

                // Dialogs come after the form Column inside the Box, and Box stacks later children
                // on top, so an open dialog covers the form but not APButton.
                when(clicked){
                    IphoneClickEnum.NONE -> {
                        Log.d("androidMe", "IphoneClickEnum.NONE")
                    }
                    IphoneClickEnum.TYPE -> {
                        // Name and type are copied from the same IphoneName2, so the label and the
                        // highlight stay matched. Setting clicked to NONE afterwards takes the
                        // dialog out of composition.
                        CustomIphoneTypeDialog(model.listIphoneName, iphoneType.type) { item ->
                            model.iphoneType { it.copy(name = item.name, type = item.type) }
                            model.clicked(IphoneClickEnum.NONE)
                        }
                    }
                    IphoneClickEnum.NUMBER -> {
                        // The dialog gets the list of Ints and the current String number. It hands
                        // back a String, which is stored as it is.
                        CustomIphoneNumberDialog(model.listNum, iphoneType.number) { item ->
                            model.iphoneType { it.copy(number = item) }
                            model.clicked(IphoneClickEnum.NONE)
                        }
                    }
                }

            }

            // The exit state moves to START before updateAll is called, so the overlay changes
            // before the save starts.
            APButton(navigator) {
                model.updateExit(ExitEnum.START)
                model.updateAll()
            }

        }
        // This runs once when enters turns true. It moves exits to COMPLETE2, whose branch above
        // only logs and draws no Waiting. A later START or COMPLETE is not overwritten, so the
        // Completing overlay stays while the save runs.
        LaunchedEffect(Unit) { model.updateExit(ExitEnum.COMPLETE2) }
    }
}

/**
 * Shows the type choices in a two-column grid, 140.sc high. Four entries fill two rows, and more
 * entries scroll. An entry is highlighted when its type equals selected, so every entry sharing
 * that type is highlighted. Unlike the number dialog, it does not scroll to the selection.
 */
@Composable
fun CustomIphoneTypeDialog(
    itemC  : List<IphoneName2>,
    selected : IphoneTypeEnum,
    onClick: (IphoneName2) -> Unit,
){
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color(0x99EEEEEE))
        // Consumes clicks so they don't reach the screen behind the dialog
        .clickable {},
        contentAlignment = Alignment.Center
    ){
        LazyVerticalGrid(
            modifier = Modifier
                .fillMaxWidth(0.7f)
                .height(140.sc)
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(10.sc)
                ),
            columns = GridCells.Fixed(2),
            verticalArrangement = Arrangement.Center,
            horizontalArrangement = Arrangement.Center
        ){
            // With no key given, items are identified by position in the list.
            items(itemC){ name ->
                TextButton(
                    onClick = { onClick(name) },
                    border = BorderStroke(1.sc, Color(0xFFD5B374)),
                ){
                    Text(
                        text = name.name,
                        color = if (name.type == selected) Color(0xFFD5B374) else Color.Unspecified,
                        style = AppTextStyles.large2(),
                    )
                }
            }
        }
    }
}

/**
 * The number is stored as a String but offered as Ints. Picks are passed back in the form
 * HexConverter.intToCu gives (3 as "03"), the two-character number the ring code carries, and the
 * highlight compares that form.
 */
@Composable
fun CustomIphoneNumberDialog(
    itemC  : List<Int>,
    selected : String,
    onClick: (String) -> Unit,
){
    val gridState = rememberLazyGridState()
    val scope = rememberCoroutineScope()
    // Keyed on Unit, this runs once each time the dialog enters composition, that is, each time it
    // is opened. Its job runs in a separate coroutine from the composition's scope.
    LaunchedEffect(Unit) {
        scope.launch {
            // A selected that is no hexadecimal code gives null from toIntOrNull, and indexOf(null)
            // returns -1. In that case the grid keeps its initial position.
            val index = itemC.indexOf(selected.toIntOrNull(16))
            if (index >= 0) {
                // scrollToItem brings the grid row holding that item to the top. With five
                // columns, index 12 is in row 2, counting from 0.
                gridState.scrollToItem(index)
            }
        }
    }
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color(0x99EEEEEE))
        // Consumes clicks so they don't reach the screen behind the dialog
        .clickable {},
        contentAlignment = Alignment.Center
    ){
        LazyVerticalGrid(
            modifier = Modifier
                .fillMaxWidth(0.8f)
                .height(200.sc)
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(10.sc)
                ),
            state = gridState,
            columns = GridCells.Fixed(5),
            verticalArrangement = Arrangement.Center,
            horizontalArrangement = Arrangement.Center
        ){
            items(itemC){ name ->
                TextButton(
                    onClick = { onClick(HexConverter.intToCu(name)) },
                    border = BorderStroke(1.sc, Color(0xFFD5B374)),
                ){
                    Text(
                        text = "$name",
                        color = if (HexConverter.intToCu(name) == selected) Color(0xFFD5B374) else Color.Unspecified,
                        style = AppTextStyles.large2(),
                    )
                }
            }
        }
    }
}
