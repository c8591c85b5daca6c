/*
 * Three categories that the dataType field of MainData can take.
 */
package com.garbelio.hantaiphone.domain._utils

enum class FOMEnum {
    NONE , FEEDBACK, MAIN
}
