package com.tormedor.recording

/** How the recorder animates its mic icons while recording. */
enum class Layer {
    LIGHNING
}
