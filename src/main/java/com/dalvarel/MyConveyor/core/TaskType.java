package com.dalvarel.MyConveyor.core;

/**
 * Kind of a conveyor task; it picks the queue that the task waits in.
 */
public enum TaskType {
    TASK_TEXT,
    TASK_LOG,
    TASK_IMG_DOWNLOAD,
    TASK_IMG_UPLOAD,
    TASK_TEXT_HTML
}
