package com.dalvarel.MyConveyor.core;

/**
 * Runs task requests on worker queues chosen by their task type.
 */
public interface ConveyorProvider {
    void execute(TaskRequest req, int queueType);

    void execute(TaskRequest req);

    void cancel();

    void stop();
}
