package com.garbelio.hantaiphone.customLib.file

/* File Usage ENUM */
enum class FilesEnum {
    /**
     * Selects the storage root that copyFromAsset writes into.
     */
    ASSET,
    INTERNAL,
    CACHE_INTERNAL,
    EXTERNAL
}
