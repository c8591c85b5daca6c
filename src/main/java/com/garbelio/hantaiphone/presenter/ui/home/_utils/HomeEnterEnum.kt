package com.garbelio.hantaiphone.presenter.ui.home._utils

//단말기화면의 입력화면 유닛/주차/출입 에 대한 각각의 변화
enum class HomeEnterEnum(){
    /**
     * Reordering these entries changes each value's ordinal and the order of entries.
     */
    UNIT_NUMBER,PARKING_PASS,DOOR_PASS,

}
