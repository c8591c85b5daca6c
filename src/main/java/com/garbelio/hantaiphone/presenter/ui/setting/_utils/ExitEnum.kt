package com.garbelio.hantaiphone.presenter.ui.setting._utils

//종료 시퀀스의 단계
enum class ExitEnum{
    DEFAULT,//기본값
    /**
     * Stages are declared in sequence order, so ordinal comparisons follow it.
     */
    START,
    COMPLETE,
    COMPLETE2
}
