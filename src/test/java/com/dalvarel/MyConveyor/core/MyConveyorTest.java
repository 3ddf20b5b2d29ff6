package com.dalvarel.MyConveyor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Tasks run on typed worker queues. */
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

    @Test
    public void htmlQueueGoesOnAfterATaskThrows() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        MyConveyor.getInstance().execute(new TaskRequest(TaskType.TASK_TEXT_HTML, new Tasker() {
            @Override
            public void onTask() {
                throw new IllegalStateException("page failed");
            }
        }));
        MyConveyor.getInstance().execute(new TaskRequest(TaskType.TASK_TEXT_HTML, new Tasker() {
            @Override
            public void onTask() {
                done.countDown();
            }
        }));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        MyConveyor.getInstance().stop();
    }

    @Test
    public void uploadsStayInOrderAcrossAStop() throws Exception {
        final List<String> uploaded = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch firstStarted = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        MyConveyor.getInstance().execute(new TaskRequest(TaskType.TASK_IMG_UPLOAD, new Tasker() {
            @Override
            public void onTask() {
                firstStarted.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                uploaded.add("first");
            }
        }));
        assertTrue(firstStarted.await(5, TimeUnit.SECONDS));
        MyConveyor.getInstance().stop();
        MyConveyor.getInstance().execute(new TaskRequest(TaskType.TASK_IMG_UPLOAD, new Tasker() {
            @Override
            public void onTask() {
                uploaded.add("second");
                done.countDown();
            }
        }));
        Thread.sleep(300);
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("[first, second]", uploaded.toString());
        MyConveyor.getInstance().stop();
    }
}
