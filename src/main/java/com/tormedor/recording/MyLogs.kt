package com.tormedor.recording

/** The recorder screens log through the app's one MyLogs. */
typealias MyLogs = dalvoto.videotomp3.ringtonemaker.MyLogs
