/*
 * Routes each TaskRequest by its task type into one of five Vector queues, each served by worker
 * threads that wait on the queue, take its head and run its task. Both execute overloads start
 * missing worker groups through checkThreads under the instance monitor before enqueueing.
 * Producers add under the queue's own lock and notify one waiting worker. stop ends the text,
 * image-download and enquiry workers, clearing the first two queues, and leaves the upload worker
 * draining what is already queued. A later execute resumes that upload worker if it is still
 * draining; the log workers are never stopped here.
 */
package com.dalvarel.MyConveyor.core;

import java.util.Vector;

public class MyConveyor implements ConveyorProvider
{
    /**
     * Created eagerly at class load; with the private constructor this is the only instance.
     */
    private final static ConveyorProvider instance = new MyConveyor();

    private static final Object lock = new Object();

    /**
     * Each Vector is both a queue and the monitor its workers wait on, so every add, remove and
     * flag change for a queue happens while holding that Vector.
     */
    private final Vector<TaskRequest> reqTxtVec = new Vector<TaskRequest>();
    private final Vector<TaskRequest> reqImgVec = new Vector<TaskRequest>();
    private final Vector<TaskRequest> reqPostImgVec = new Vector<TaskRequest>();
    private final Vector<TaskRequest> reqEnquireVec = new Vector<TaskRequest>();
    private final Vector<TaskRequest> reqLogVec = new Vector<TaskRequest>();

    /**
     * Null means the group is not running; checkThreads starts it and stop returns it to null, so
     * the next execute starts fresh threads, or resumes an upload worker that is still draining.
     */
    private ConveyorThread[] txtThreads = null;
    private ConveyorThread[] imgThreads = null;
    private ConveyorThread[] logThreads = null;
    /**
     * The upload and enquiry queues each get a single worker, so their requests run one at a time
     * in queue order.
     */
    private ConveyorThread postImgThreads = null;
    private ConveyorThread enquireThreads = null;
    // Upload worker left draining its queue by stop; checkThreads resumes it while it still runs.
    private ConveyorThread postImgDraining = null;

    private MyConveyor()
    {
    }

    public static ConveyorProvider getInstance()
    {
        return instance;
    }

    /**
     * Callers hold the instance monitor, so two threads cannot both see a null group and start it
     * twice. Sizes: 6 log, 9 text, 9 image-download, 1 upload, 1 enquiry worker.
     */
    private void checkThreads()
    {
        if (logThreads == null)
        {
            logThreads = new ConveyorThread[6];
            for (int i = 0; i < logThreads.length; i++)
            {
                logThreads[i] = new ConveyorThread(reqLogVec);
                logThreads[i].start();
            }
        }

        if (txtThreads == null)
        {
            txtThreads = new ConveyorThread[9];
            for (int i = 0; i < txtThreads.length; i++)
            {
                txtThreads[i] = new ConveyorThread(reqTxtVec);
                txtThreads[i].start();
            }
        }
        if (imgThreads == null)
        {
            imgThreads = new ConveyorThread[9];
            for (int i = 0; i < imgThreads.length; i++)
            {
                imgThreads[i] = new ConveyorThread(reqImgVec);
                imgThreads[i].setPriority(Thread.NORM_PRIORITY);
                imgThreads[i].start();
            }
        }
        if (postImgThreads == null)
        {
            // Checked under the upload queue's lock because the worker clears burnning under the
            // same lock just before it exits. If burnning is still true, setting running keeps it
            // serving instead of leaving when the queue empties. Example: stop leaves 3 uploads
            // pending; an execute arrives while 2 remain, so the same thread is reused and no
            // second upload worker starts.
            synchronized (reqPostImgVec)
            {
                if (postImgDraining != null && postImgDraining.burnning)
                {
                    postImgDraining.running = true;
                    postImgThreads = postImgDraining;
                }
            }
        }
        if (postImgThreads == null)
        {
            // Reached when no worker was draining or it has already cleared burnning and left.
            postImgThreads = new ConveyorThread(reqPostImgVec);
            postImgThreads.start();
        }
        if (enquireThreads == null)
        {
            enquireThreads = new ConveyorThread(reqEnquireVec);
            enquireThreads.start();
        }
    }

    // queueType 1 puts the request at the head of the queue, 2 at the tail; other values drop it
    public void execute(TaskRequest req, int queueType)
    {
        // Holding the instance monitor through the enqueue keeps a concurrent stop from discarding
        // the groups between checkThreads and the add.
        synchronized (MyConveyor.this)
        {
            checkThreads();
            if (TaskType.TASK_LOG == req.getTaskType())
            {
                synchronized (reqLogVec)
                {
                    switch (queueType)
                    {
                        case 1:
                            // Workers always take firstElement, so a head insert makes this
                            // request the next one taken.
                            reqLogVec.insertElementAt(req, 0);
                            // One request needs one worker, so notify wakes a single waiter rather
                            // than all of them.
                            reqLogVec.notify();
                            break;
                        case 2:
                            reqLogVec.addElement(req);
                            reqLogVec.notify();
                            break;
                        default:
                            break;
                    }
                }
            }
            else if (TaskType.TASK_IMG_DOWNLOAD == req.getTaskType())
            {
                synchronized (reqImgVec)
                {
                    switch (queueType)
                    {
                        case 1:
                            reqImgVec.insertElementAt(req, 0);
                            reqImgVec.notify();
                            break;
                        case 2:
                            reqImgVec.addElement(req);
                            reqImgVec.notify();
                            break;
                        default:
                            break;
                    }
                }
            }
            else if (TaskType.TASK_IMG_UPLOAD == req.getTaskType())
            {
                // Upload and TEXT_HTML requests ignore queueType and are always appended.
                synchronized (reqPostImgVec)
                {
                    reqPostImgVec.addElement(req);
                    reqPostImgVec.notify();
                }
            }
            else if (TaskType.TASK_TEXT_HTML == req.getTaskType())
            {
                synchronized (reqEnquireVec)
                {
                    reqEnquireVec.addElement(req);
                    reqEnquireVec.notify();
                }
            }
            else
            {
                synchronized (reqTxtVec)
                {
                    switch (queueType)
                    {
                        case 1:
                            reqTxtVec.insertElementAt(req, 0);
                            reqTxtVec.notify();
                            break;
                        case 2:
                            reqTxtVec.addElement(req);
                            reqTxtVec.notify();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Only checkThreads runs under the instance monitor here; the enqueue happens after it is
     * released, under the queue lock alone.
     */
    public void execute(TaskRequest req)
    {
        synchronized (MyConveyor.this)
        {
            checkThreads();
        }
        if (TaskType.TASK_LOG == req.getTaskType())
        {
            synchronized (reqLogVec)
            {
                reqLogVec.addElement(req);
                reqLogVec.notify();
            }
        }
        else if (TaskType.TASK_IMG_DOWNLOAD == req.getTaskType())
        {
            synchronized (reqImgVec)
            {
                reqImgVec.addElement(req);
                reqImgVec.notify();
            }
        }
        else if (TaskType.TASK_IMG_UPLOAD == req.getTaskType())
        {
            synchronized (reqPostImgVec)
            {
                reqPostImgVec.addElement(req);
                reqPostImgVec.notify();
            }
        }
        else if (TaskType.TASK_TEXT_HTML == req.getTaskType())
        {
            synchronized (reqEnquireVec)
            {
                reqEnquireVec.addElement(req);
                reqEnquireVec.notify();
            }
        }
        else
        {
            synchronized (reqTxtVec)
            {
                // Unlike the other branches, text requests go to the head, so the newest one is
                // served first: with A then B queued and no free worker, B runs before A.
                reqTxtVec.insertElementAt(req, 0);
                reqTxtVec.notify();
            }
        }
    }

    /**
     * Only pending image downloads are dropped; requests a worker has already taken still run.
     */
    public void cancel()
    {
        synchronized (reqImgVec)
        {
            reqImgVec.clear();
        }
    }

    public void stop()
    {
        synchronized (MyConveyor.this)
        {
            if (txtThreads != null)
            {
                synchronized (reqTxtVec)
                {
                    // Every text worker gets running false, and burnning stays false for them, so
                    // none drains the queue.
                    for (int i = 0; i < txtThreads.length; i++)
                    {
                        if (txtThreads[i] != null)
                        {
                            txtThreads[i].running = false;
                        }
                    }
                    reqTxtVec.clear();
                    // notifyAll wakes every waiting worker; each re-checks its loop condition,
                    // finds both flags false and exits. A worker busy with a task finishes that
                    // task first.
                    reqTxtVec.notifyAll();

                    // A null group makes the next checkThreads start fresh threads while the old
                    // ones wind down on their own.
                    txtThreads = null;
                }
            }
            if (imgThreads != null)
            {
                synchronized (reqImgVec)
                {
                    for (int i = 0; i < imgThreads.length; i++)
                    {
                        if (imgThreads[i] != null)
                        {
                            imgThreads[i].running = false;
                            // Clearing burnning too stops these workers without draining, matching
                            // the cleared queue.
                            imgThreads[i].burnning = false;
                        }
                    }
                    reqImgVec.clear();
                    reqImgVec.notifyAll();

                    imgThreads = null;
                }
            }
            if (postImgThreads != null)
            {
                // The upload queue is not cleared: with running false and burnning true the worker
                // keeps taking requests until the queue is empty, then exits.
                synchronized (postImgThreads.reqVec)
                {
                    postImgThreads.running = false;
                    postImgThreads.burnning = true;
                    postImgThreads.reqVec.notify();
                }
                // Kept so checkThreads can hand the still-draining worker back to postImgThreads.
                postImgDraining = postImgThreads;
                postImgThreads = null;
            }
            if (enquireThreads != null)
            {
                synchronized (enquireThreads.reqVec)
                {
                    enquireThreads.running = false;
                    enquireThreads.burnning = false;
                    // The enquiry queue is kept, so requests still pending are taken by the worker
                    // the next checkThreads starts.
                    enquireThreads.reqVec.notify();
                }
                enquireThreads = null;
            }
        }
    }

    /**
     * Worker loop shared by all queues. running means keep serving; burnning with running false
     * means run what is queued and then leave.
     */
    static class ConveyorThread extends Thread
    {
        private Vector<TaskRequest> reqVec = null;
        protected boolean running = true;
        protected boolean burnning = false;

        public ConveyorThread(Vector<TaskRequest> reqVec)
        {
            super();
            this.reqVec = reqVec;
            this.setPriority(Thread.NORM_PRIORITY);
        }

        public void run()
        {
            TaskRequest req = null;
            while (running || burnning)
            {
                synchronized (reqVec)
                {
                    // Taking and removing the head under the queue lock ensures each request is
                    // claimed by exactly one worker.
                    if (reqVec.size() > 0)
                    {
                        req = reqVec.firstElement();
                        reqVec.removeElementAt(0);
                    }
                    else
                    {
                        // when burning, leave once the queue has been drained
                        if (burnning && !running)
                        {
                            // Cleared under the queue lock so checkThreads, testing burnning under
                            // the same lock, no longer tries to resume this exiting worker.
                            burnning = false;
                            break;
                        }

                        try
                        {
                            // wait releases the queue lock until a producer or stop notifies;
                            // continue then re-tests the loop flags before looking at the queue
                            // again.
                            reqVec.wait();
                            continue;
                        } catch (InterruptedException e)
                        {
                        }
                    }
                }
                if (req != null)
                {
                    try
                    {
                        // The task runs outside the lock so other workers can take requests
                        // meanwhile; a RuntimeException from it is swallowed so this worker keeps
                        // serving its queue.
                        req.getTask().onTask();
                    } catch (RuntimeException e)
                    {
                    }
                }
            }
        }
    }
}
