package com.garbelio.hantaiphone.db

import com.garbelio.hantaiphone.db.models.PasswordModel

import io.realm.kotlin.types.TypedRealmObject

import kotlin.reflect.KClass

/**
 * Lists the Realm object classes the database schema is built from, here just PasswordModel.
 */
object RealmSchema {
    val schema: Set<KClass<out TypedRealmObject>> = setOf(
        PasswordModel::class,
    )
}
