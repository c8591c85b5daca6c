/*
 * Defines a Realm record that persists a password type as a string, exposed through an enum
 * property, and builds records from defaultPassword pairs.
 */
package com.garbelio.hantaiphone.db.models

import com.garbelio.hantaiphone.db.defaultPassword
import com.garbelio.hantaiphone.presenter.ui.setting.password._utils.PasswordEnum
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.Ignore
import io.realm.kotlin.types.annotations.Index
import io.realm.kotlin.types.annotations.PrimaryKey
import org.mongodb.kbson.BsonObjectId

class PasswordModel : RealmObject {
    @PrimaryKey
    var id: BsonObjectId = BsonObjectId()

    // Stored enum name backing passwordType
    @Index
    private var passwordTypeValue: String = "NONE"
    var password: String = ""

    /**
     * Realm skips this property and stores only passwordTypeValue; the setter writes the enum
     * name, and the getter converts it back through fromValue.
     */
    @Ignore
    var passwordType: PasswordEnum
        get() = PasswordEnum.fromValue(passwordTypeValue)
        set(value) {
            passwordTypeValue = value.name
        }
}

// pair.first = password type
// pair.second = value

val defaultMasterPassword = defaultPassword.map {
    // Each record gets its own new BsonObjectId primary key from the field initializer.
    PasswordModel().apply {
        passwordType = it.first
        password = it.second
    }
}
