/*
 * Lists three home-screen actions: delete, enter and clear.
 */
package com.garbelio.hantaiphone.presenter.ui.home._utils

enum class HomeEnum {
    DELETE,ENTER,CLEAR
}
