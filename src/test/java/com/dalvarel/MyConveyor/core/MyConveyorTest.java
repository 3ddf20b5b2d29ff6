package com.dalvarel.MyConveyor.core;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** small-1: tasks run on typed worker queues. */
@RunWith(RobolectricTestRunner.class)
public class MyConveyorTest {
    @Test
    public void runsTasksOfEachTypeOnWorkers() throws Exception {
        final CountDownLatch done = new CountDownLatch(TaskType.values().length);
        Tasker task = new Tasker() {
            @Override
            public void onTask() {
                done.countDown();
            }
        };
        for (TaskType type : TaskType.values()) {
            MyConveyor.getInstance().execute(new TaskRequest(type, task), 2);
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        MyConveyor.getInstance().stop();
    }
}
