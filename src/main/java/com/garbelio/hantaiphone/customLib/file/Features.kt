package com.garbelio.hantaiphone.customLib.file

import java.nio.file.Paths

object Features {

    fun copy(){
    }

    /**
     * True for any existing entry at filePath, directories included.
     */
    fun exist(filePath: String): Boolean {
        return java.nio.file.Files.exists(Paths.get(filePath))
    }
}
