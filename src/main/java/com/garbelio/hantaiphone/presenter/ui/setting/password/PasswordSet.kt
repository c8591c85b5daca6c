/*
 * Renders a password-setting screen whose state lives entirely in a Hilt-provided
 * PasswordViewModel. The screen collects the model's password, confirmation, type, exit and entry
 * flows as lifecycle-aware state and redraws from them. Each keystroke goes back to the model
 * through its setter functions, and the two buttons call updateAll and deletePassword. The exit
 * state decides whether a Waiting overlay appears or navigation to the settings screen happens.
 * The form shows only after enters becomes true and the password type is not NONE, and
 * cancelCollect is called on the model when the screen leaves composition.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.password

import android.util.Log
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garbelio.hantaiphone.presenter.sc
import com.garbelio.hantaiphone.presenter.ui.setting.APButton
import com.garbelio.hantaiphone.presenter.ui.setting.Waiting
import com.garbelio.hantaiphone.presenter.ui.setting._utils.ExitEnum
import com.garbelio.hantaiphone.presenter.ui.setting.password._utils.PasswordEnum
import com.garbelio.hantaiphone.presenter.ui.theme.AppTextStyles
import com.garbelio.hantaiphone.presenter.viewModel.PasswordViewModel
import com.ramcosta.composedestinations.generated.destinations.SettingScreenDestination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator

@Composable
fun PasswordSet(
    navigator: DestinationsNavigator
) {
    // hiltViewModel resolves the model from the current ViewModelStoreOwner, so recompositions
    // reuse the same instance rather than creating a new one.
    val model = hiltViewModel<PasswordViewModel>()
    // The Unit key means this effect is set up once per entry into composition, and its only job
    // is the teardown: onDispose runs when the screen leaves and calls cancelCollect on the model.
    DisposableEffect(Unit) {
        onDispose {
            model.cancelCollect()
        }
    }
    // Collection runs only while the lifecycle is at least STARTED, and reading .value during
    // composition subscribes this function to recompose on each new emission.
    val password = model.password.collectAsStateWithLifecycle()
    val confirmPassword = model.confirmPassword.collectAsStateWithLifecycle()
    val passwordType = model.passwordType.collectAsStateWithLifecycle()

    // These two flows drive control rather than content: exits picks navigation or Waiting, and
    // enters gates the whole form plus the COMPLETE2 update.
    val exits = model.exits.collectAsStateWithLifecycle()
    val enters = model.enters.collectAsStateWithLifecycle()

    // This branch runs in the composable body, so it is re-evaluated on every recomposition while
    // exits keeps the same value; the effect navigates once all the same. START and DEFAULT both
    // show Waiting, with opposite flags.
    when (exits.value) {
        // The Unit key keeps navigation to a single call while exits stays COMPLETE; if exits
        // leaves COMPLETE and later returns, this branch re-enters composition and navigates
        // again.
        ExitEnum.COMPLETE -> {
            LaunchedEffect(Unit) { navigator.navigate(SettingScreenDestination) }
        }

        // Waiting is composed alongside the form, not in place of it, because the enters block
        // below runs whatever value exits holds.
        ExitEnum.START -> Waiting(false)
        ExitEnum.DEFAULT -> Waiting(true)
        // Only logs; nothing is drawn and no navigation happens for this value.
        ExitEnum.COMPLETE2 -> {
            Log.d("androidMe","PasswordSet: COMPLETE2")
        }
    }

    if (enters.value) {
        // With type NONE, no form is drawn, but the COMPLETE2 effect further down still runs
        // because it sits outside this if.
        if (passwordType.value.type != PasswordEnum.NONE) {
            Column(
                Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // weight(1f) gives this inner column all height not taken by APButton, which keeps
                // the button pinned at the bottom and centres the form in the space above it.
                Column(
                    Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // The heading text comes from name2 of the current password type and sits in a
                    // fixed 60.sc-tall box, centred by wrapContentSize.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(60.sc)
                            .wrapContentSize(Alignment.Center),
                        text = passwordType.value.name2,
                        style = AppTextStyles.large3()
                    )

                    // The fields hold no state of their own: each edit goes to the model, and the
                    // field shows whatever the model's flow emits next. If the model changes or
                    // rejects the text, the field shows the model's version.
                    ItemPass(
                        Modifier.fillMaxWidth(0.5f),
                        password.value,
                        confirmPassword.value,
                        { newText -> model.password(newText) },
                        { newText -> model.confirmPassword(newText) })

                    // updateAll takes no arguments, so the typed values reach it only through the
                    // earlier password and confirmPassword calls made on each keystroke.
                    TextButton(
                        modifier = Modifier
                            .padding(top = 5.sc)
                            .fillMaxWidth(0.25f)
                            .height(55.sc)
                            .background(Color(0xFF02394E), RoundedCornerShape(10.sc)),
                        shape = RoundedCornerShape(10.sc),
                        border = BorderStroke(1.sc, Color(0xFFD5B374)),
                        contentPadding = PaddingValues(0.sc),
                        onClick = {
                            model.updateAll()
                        }
                    ) {
                        // The button is icon-only, so its contentDescription is the only label
                        // accessibility services get.
                        Icon(
                            imageVector = Icons.Default.Person,
                            contentDescription = "Confirm",
                            modifier = Modifier
                                .padding(end = 5.sc)
                                .size(32.sc),
                            tint = Color.White
                        )
                    }

                    // Unlike the confirm button, this one carries a text label, name3 of the
                    // current type, next to a delete icon.
                    TextButton(
                        modifier = Modifier
                            .padding(top = 30.sc)
                            .fillMaxWidth(0.45f)
                            .height(55.sc)
                            .background(Color(0xFF02394E), RoundedCornerShape(10.sc)),
                        shape = RoundedCornerShape(10.sc),
                        border = BorderStroke(1.sc, Color(0xFFD5B374)),
                        contentPadding = PaddingValues(0.sc),
                        onClick = {
                            model.deletePassword()
                        }
                    ) {
                        // SpaceBetween pushes the label to the start edge and the icon to the end
                        // edge of the button.
                        Row(
                            Modifier.fillMaxSize(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Text(
                                passwordType.value.name3,
                                Modifier.padding(start = 8.sc),
                                style = AppTextStyles.medium()
                            )

                            Icon(
                                imageVector = Icons.Default.Delete,
                                contentDescription = "Confirm",
                                modifier = Modifier
                                    .padding(end = 5.sc)
                                    .size(24.sc),
                                tint = Color.White
                            )
                        }
                    }

                }
                // Placed after the weighted column, so it keeps its own height at the bottom of
                // the outer column.
                APButton(navigator, false, {})


            }
        }

        // This runs once when enters turns true, moving exits to COMPLETE2; a later START or
        // COMPLETE is not overwritten.
        LaunchedEffect(Unit) { model.updateExit(ExitEnum.COMPLETE2) }
    }

}

/**
 * Stateless pair of fields: the first shows value1 with a password placeholder, the second value2
 * with a re-enter placeholder, and each reports edits only through its own callback.
 */
@Composable
fun ItemPass(
    modifier: Modifier = Modifier,
    value1: String,
    value2: String,
    onValueChange1: (String) -> Unit,
    onValueChange2: (String) -> Unit
) {
    // The caller's modifier is applied before the padding, so PasswordSet's fillMaxWidth(0.5f)
    // sets the outer width and the 10.sc padding sits inside it.
    Column(modifier.padding(10.sc), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {

        // KeyboardType.Number only asks the input method for a numeric keyboard and does not
        // filter characters, so any text the callback receives is passed to onValueChange1
        // unchanged.
        TextField(
            value1,
            { newText -> onValueChange1(newText) },
            Modifier
                .padding(5.sc)
                .fillMaxWidth()
                .height(60.sc)
                .background(Color(0xFF02394E), RoundedCornerShape(10.sc)),
            textStyle = AppTextStyles.medium(textAlign = TextAlign.Start),
            placeholder = {
                Text(
                    text = "パスワード", style = AppTextStyles.medium()
                )
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number, imeAction = ImeAction.Done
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
            )
        )
        // Styled the same as the first field: transparent container and indicator colours let the
        // rounded background from the modifier show as the field's only outline.
        TextField(
            value2,
            { newText -> onValueChange2(newText) },
            Modifier
                .padding(5.sc)
                .fillMaxWidth()
                .height(60.sc)
                .background(Color(0xFF02394E), RoundedCornerShape(10.sc)),
            textStyle = AppTextStyles.medium(textAlign = TextAlign.Start),
            placeholder = {
                Text(
                    text = "再確認", style = AppTextStyles.medium()
                )
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number, imeAction = ImeAction.Done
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
            )
        )

    }
}
