@file:JvmName("PasswordModelKt")

package com.garbelio.hantaiphone.db.models

import com.garbelio.hantaiphone.db.defaultPassword

// pair.first = password type
// pair.second = value

val defaultMasterPassword = defaultPassword.map {
    // One unmanaged PasswordModel per defaultPassword pair, built once on first access.
    PasswordModel().apply {
        passwordType = it.first
        password = it.second
    }
}
