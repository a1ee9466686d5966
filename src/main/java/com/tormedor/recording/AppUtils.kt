package com.tormedor.recording

import java.io.File

object AppUtils {
    /** Copies [source] (a file, or a folder with its content) to [target], replacing what is there. */
    fun copyFileOrDirectory(source: File, target: File) {
        try {
            if (source.canonicalFile != target.canonicalFile) source.copyRecursively(target, overwrite = true)
        } catch (e: Exception) {
        }
    }
}
