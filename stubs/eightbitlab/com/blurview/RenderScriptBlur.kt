// Stand-in for BlurView's RenderScriptBlur: the same class as r8.f_2.
package eightbitlab.com.blurview

typealias RenderScriptBlur = r8.f_2
