/*
 * Holds shared keys, adapter view types, ringtone type flags and activity request codes, along
 * with two mutable global strings; JvmName exposes them to Java as UtilsKt.
 */
@file:JvmName("UtilsKt")

package com.tormedor.recording

const val FROM_RINGTONES = "FROM_RINGTONES"

const val PARTICULAR_RINGTONE = "PARTICULAR_RINGTONE"
var RUNNING_STATE: String = ""

//============= view type========
const val CATEGORY_VIEW_TYPE = 0
const val RINGTONE_VIEW_TYPE = 1

const val APPLICATION_ID = "dalvoto.videotomp3.ringtonemaker"

//ringtone types
const val RINGTONE_TYPE = 1
const val NOTIFICATION_TYPE = 2
const val ALARM_TYPE = 4

const val CONTACT_TYPE = 2346

//ID keys

const val PYO_STATE = "PYO_STATE"
const val PYO_USER = "PYO_DONE"

const val CUSTOM_NOTIFICATION_REQUEST = 402
const val CUSTOM_RINGTONE_REQUEST = 2301
const val CUSTOM_ALARM_REQUEST = 407
const val REQUEST_CODE_RENAME_VIDEO = 2098

var runningState: String? = null
