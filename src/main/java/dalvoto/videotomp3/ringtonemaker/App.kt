package dalvoto.videotomp3.ringtonemaker

import android.app.Application

class App : Application()
