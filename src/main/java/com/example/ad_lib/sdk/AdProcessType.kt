/*
 * Lists the ad lifecycle stages that the tracking methods turn into event names.
 */
package com.example.ad_lib.sdk

/**
Ad 事件跟踪状态枚举
 */
enum class AdProcessType{
    LOAD,LOAD_FAILED,FILL,FILL_FAILED,REQUEST,SHOW,SHOW_FAILED,COMPLETED,CLICK,CLOSE
}
