package com.meldara.code.dev;

/**
 * Where a model keeps its registration: written through the native chip store, in the NVRAM file
 * (ROM), or nowhere.
 */
public enum StorageType {
    Chip, ROM, None
}
