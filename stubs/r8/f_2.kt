// Stand-in for BlurView's RenderScriptBlur algorithm under its obfuscated name r8.f_2; the stand-in view draws its children unblurred.
package r8

import android.content.Context

class f_2(context: Context?)
