/*
 * Routes integer-coded events to event handlers by matching each handler's id. There are two
 * separate registries. A list, filled by add(handler, listener), is scanned by the
 * invokeSelfListener overloads that take what, arg and obj values, and every entry whose id
 * matches is sent a message. A map, filled by add(handler), is read only by
 * invokeSelfListener(int, Message). Every method takes one shared lock and releases it in finally;
 * exceptions inside are discarded, and removeAll alone prints them. The static supportUnitTest
 * flag makes some dispatch paths call handleMessage on a new thread instead of sendMessage.
 */
package com.samsung.android.gearoplugin.watchface.eventhandler;

import android.os.Message;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventHandler;
import com.samsung.android.gearoplugin.watchface.eventhandler.base.BaseEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EventHandlerManager {

    private static String TAG = EventHandlerManager.class.getSimpleName();

    /**
     * Registration list: the same handler, or several handlers with one id, may appear more than
     * once, and each matching entry is sent its own message.
     */
    private final ArrayList<BaseEventHandler> mEventHandlerList = new ArrayList<BaseEventHandler>();
    /**
     * Guards both the list and the map, so registration and dispatch from different threads do not
     * interleave.
     */
    private final Lock mLock = new ReentrantLock();

    /**
     * Id-keyed registry holding one handler per id; a later add with the same id replaces the
     * earlier handler.
     */
    private final HashMap<Integer, BaseEventHandler> mEventHandlerMap = new HashMap<Integer, BaseEventHandler>();

    public void add(final BaseEventHandler listenerHandler, final BaseEventListener listener) {
        mLock.lock();
        try {
            // The listener is set before the handler enters the list, so a dispatch cannot see the
            // handler first; if setListener throws, nothing is added.
            listenerHandler.setListener(listener);
            mEventHandlerList.add(listenerHandler);
        } catch (Exception e) {
        } finally {
            mLock.unlock();
        }
    }

    public void removeAll() {
        mLock.lock();
        try {
            // Clears only the list; handlers added to the id map stay registered and remain
            // reachable through invokeSelfListener(int, Message).
            mEventHandlerList.clear();
            WFLog.d(TAG, "[removeAll] current size : " + mEventHandlerList.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
    }

    public void remove(final BaseEventHandler listenerHandler) {
        mLock.lock();
        try {
            // Removes only the first entry equal to the handler, so a handler added twice stays in
            // the list once; the boolean is used only for the log.
            boolean bRemoved = mEventHandlerList.remove(listenerHandler);
            WFLog.d(TAG, "EventHandlerManager.remove :  " + bRemoved + "   current size : " + mEventHandlerList.size());
        } catch (Exception e) {
        } finally {
            mLock.unlock();
        }
    }

    public void invokeSelfListener(int id, int message) {
        // Forwards to the four-int overload with arg1 and arg2 set to 0.
        invokeSelfListener(id, message, 0, 0);
    }

    public void invokeSelfListener(int id, int message, int arg1) {
        // An int third argument selects this overload over the Object one, and it forwards with
        // arg2 set to 0.
        invokeSelfListener(id, message, arg1, 0);
    }

    public void invokeSelfListener(final int id, final int message, final Object obj) {
        mLock.lock();
        try {
            int handlerSize = mEventHandlerList.size();
            WFLog.dw(TAG, "invokeSelfListener - list size : " + handlerSize + "   id : " + id + "   msg : " + message + "   " + obj);

            for (int i = 0; i < handlerSize ; i++) {
                final BaseEventHandler handler = mEventHandlerList.get(i);
                if (handler != null && handler.getId() == id) {
                    // Each matching handler gets a new Message, so no two handlers share one
                    // message object. With handlers of ids 4, 4 and 7 listed,
                    // invokeSelfListener(4, 1, obj) builds two messages, each with what 1 and the
                    // same obj.
                    final Message msg = new Message();
                    msg.what = message;
                    msg.obj = obj;
                    // With supportUnitTest set, handleMessage runs on a fresh thread instead of
                    // going through sendMessage, and that thread may run after the lock has been
                    // released.
                    if (supportUnitTest) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                WFLog.d(TAG, "invokeSelfListener run");
                                handler.handleMessage(msg);
                            }
                        }).start();
                    } else {
                        handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Target of the two- and three-argument int overloads; unlike the Object overload, it always
     * uses sendMessage, whatever supportUnitTest holds.
     */
    public void invokeSelfListener(final int id, final int message, final int arg1, final int arg2) {
        mLock.lock();
        try {
            int handlerSize = mEventHandlerList.size();
            WFLog.dw(TAG, "invokeSelfListener - list size : " + handlerSize + "   id : " + id + " , " + message + " , " + arg1 + " , " + arg2);
            for (int i = 0; i < handlerSize ; i++) {
                BaseEventHandler handler = mEventHandlerList.get(i);
                if (handler != null && handler.getId() == id) {
                    Message msg = new Message();
                    msg.what = message;
                    msg.arg1 = arg1;
                    msg.arg2 = arg2;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Java picks this overload over the Object one when obj is statically a String; both build
     * what, arg1 and obj the same way and always use sendMessage.
     */
    public void invokeSelfListener(int id, int message, int arg1, String obj) {
        WFLog.d(TAG, "invokeSelfListener : " + id + " , " + message + " , " + arg1 + " , " + obj);
        mLock.lock();
        try {
            int handlerSize = mEventHandlerList.size();
            for (int i = 0; i < handlerSize ; i++) {
                BaseEventHandler handler = mEventHandlerList.get(i);
                if (handler != null && handler.getId() == id) {
                    Message msg = new Message();
                    msg.what = message;
                    msg.arg1 = arg1;
                    msg.obj = obj;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
        } finally {
            mLock.unlock();
        }
    }

    public void invokeSelfListener(int id, int message, int arg1, Object obj) {
        WFLog.d(TAG, "invokeSelfListener : " + id + " , " + message + " , " + arg1 + " , " + obj);
        mLock.lock();
        try {
            int handlerSize = mEventHandlerList.size();
            for (int i = 0; i < handlerSize ; i++) {
                BaseEventHandler handler = mEventHandlerList.get(i);
                if (handler != null && handler.getId() == id) {
                    Message msg = new Message();
                    msg.what = message;
                    msg.arg1 = arg1;
                    msg.obj = obj;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
        } finally {
            mLock.unlock();
        }
    }

    /**
     * The only list-based overload that fills what, arg1, arg2 and obj together; the other
     * obj-carrying overloads leave arg2 at 0.
     */
    public void invokeSelfListener(int id, int message, int arg1, int arg2, String obj) {
        WFLog.d(TAG, "invokeSelfListener : " + id + " , " + message + " , " + arg1 + " , " + arg2 + " , " + obj);
        mLock.lock();
        try {
            int handlerSize = mEventHandlerList.size();
            for (int i = 0; i < handlerSize ; i++) {
                BaseEventHandler handler = mEventHandlerList.get(i);
                if (handler != null && handler.getId() == id) {
                    Message msg = new Message();
                    msg.what = message;
                    msg.arg1 = arg1;
                    msg.arg2 = arg2;
                    msg.obj = obj;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Process-wide switch, read only by the (int, int, Object) and (int, Message) overloads.
     */
    public static boolean supportUnitTest;

    public static void setSupportUnitTest(boolean supportUnitTest) {
        EventHandlerManager.supportUnitTest = supportUnitTest;
    }

    public void add(BaseEventHandler newEventHandler) {
        mLock.lock();
        try {
            // The handler goes into the id map, not the list, so only invokeSelfListener(int,
            // Message) reaches it; an id of 0 is refused and only logged.
            if (newEventHandler.getId() != 0) {
                mEventHandlerMap.put(newEventHandler.getId(), newEventHandler);
            } else {
                WFLog.d(TAG, "Error : listenerHandler.getId() ==" + newEventHandler.getId());
            }
        } catch (Exception e) {
        } finally {
            mLock.unlock();
        }
    }

    public void remove(int eventHandlerId) {
        mLock.lock();
        try {
            // Affects the map only; list entries with this id keep receiving events, and an absent
            // id leaves the map unchanged.
            mEventHandlerMap.remove(eventHandlerId);
            WFLog.d(TAG, "EventHandlerManager.remove :  " + eventHandlerId + "   current size : " + mEventHandlerMap.size());
        } catch (Exception e) {
        } finally {
            mLock.unlock();
        }
    }

    public void invokeSelfListener(final int id, final Message msg) {
        mLock.lock();
        try {
            // Exactly one handler, looked up by id, receives the caller's Message as given; the
            // list is not consulted.
            BaseEventHandler handler = mEventHandlerMap.get(id);
            if (supportUnitTest) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WFLog.d(TAG, "invokeSelfListener run");
                        handler.handleMessage(msg);
                    }
                }).start();
            } else {
                boolean sendMessage = handler.sendMessage(msg);
                WFLog.d(TAG, " invokeSelfListener sendMessage : " + sendMessage);
            }
        } catch (Exception e) {
        } finally {
            mLock.unlock();
        }
    }
}
