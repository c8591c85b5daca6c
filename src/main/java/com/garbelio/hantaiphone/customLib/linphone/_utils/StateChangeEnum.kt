/*
 * Names three state changes: answer, end and decline.
 */
package com.garbelio.hantaiphone.customLib.linphone._utils

enum class StateChangeEnum
{
    ANSWER,
    END,
    DECLINE,
}
