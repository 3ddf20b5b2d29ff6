package com.dalvarel.MyConveyor.core;

/**
 * A unit of work that a conveyor worker runs.
 */
public interface Tasker {
    void onTask();
}
