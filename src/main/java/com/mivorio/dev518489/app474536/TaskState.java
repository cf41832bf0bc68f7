package com.mivorio.dev518489.app474536;

/**
 * Life cycle of a background file task such as PlaylistFile.
 */
enum TaskState {
    PENDING,
    RUNNING,
    DONE,
    CANCELLED,
    ERROR;
}
