package com.dalvarel.MyConveyor.util;

import com.dalvarel.MyConveyor.core.MyConveyor;
import com.dalvarel.MyConveyor.core.TaskRequest;
import com.dalvarel.MyConveyor.core.TaskType;
import com.dalvarel.MyConveyor.core.Tasker;

/**
 * Runs a blocking task off the caller's thread, on the conveyor's text queue.
 */
public class HeavyTaskRunner {
    public static void runTask(Tasker task) {
        MyConveyor.getInstance().execute(new TaskRequest(TaskType.TASK_TEXT, task));
    }
}
