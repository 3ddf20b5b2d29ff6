package com.dalvarel.MyConveyor.core;

/**
 * A task handed to the conveyor together with its type.
 */
public class TaskRequest {
    private final TaskType taskType;
    private final Tasker task;

    public TaskRequest(TaskType taskType, Tasker task) {
        this.taskType = taskType;
        this.task = task;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public Tasker getTask() {
        return task;
    }
}
