/*
 * Gives a common base activity that treats leaving the screen with Home or Back as a
 * user-initiated exit and lets screens scroll a ScrollView with End, Home, Page Up and Page Down
 * keys. onCreate registers the activity with ActivityStackManager, sets a window flag and starts a
 * HomeKeyListen whose callback posts a message to mHandler. The handler broadcasts a shutdown
 * action, opens the launcher and finishes. onDestroy removes the activity from the stack, may
 * finish all stacked activities and detaches the home listener. The inherited isFinishedByUser
 * flag, set on Home or Back, feeds getFinishByUser.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.util.HomeKeyListen;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;

public abstract class HMKillableActivity extends BaseActivity {

    private static final String TAG = HMKillableActivity.class.getSimpleName();

    /**
     * The Constant HANDLER_HOMEKEY_PRESSED.
     */
    private static final int HANDLER_HOMEKEY_PRESSED = 10;

    /**
     * The home key listen.
     */
    private HomeKeyListen mHomeKeyListen = null;

    /**
     * The handler.
     */
    private final Handler mHandler = new Handler() {
        // Runs on the thread whose Looper was current when the activity object was built, so the
        // broadcast, the launcher start and finish() happen there and not on the listener's
        // thread.
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case HANDLER_HOMEKEY_PRESSED:
                    // Set before finish() so that getFinishByUser already returns true while the
                    // teardown in onDestroy runs.
                    isFinishedByUser = true;
                    Intent intent = new Intent();
                    // Broadcasts the stealth-shutdown action before this activity leaves, so
                    // receivers get it even though the activity then finishes.
                    intent.setAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
                    HMKillableActivity.this.sendBroadcast(intent);
                    // ACTION_MAIN with CATEGORY_HOME starts the launcher, so the user lands on the
                    // home screen rather than on the activity below this one.
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(homeIntent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static helper that any FragmentActivity can call with its root view and the id of a
     * ScrollView inside it, so keyboard keys scroll that view. The root is made focusable in touch
     * mode and given focus, because an OnKeyListener only receives keys while its view has focus.
     */
    public static void setKeyListener(final View rootView ,final int ScrollViewId ,final FragmentActivity activity){
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only non-down events (normally ACTION_UP) are handled, so each key press scrolls
                // once; down events fall through and return false.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_MOVE_END) {
                        Log.i(TAG, "gearfit2plugin KEYCODE_MOVE_END");
                        // The ScrollView is looked up again on every key, so a view that was
                        // replaced or removed is handled by the null branch instead of keeping a
                        // stale reference.
                        final ScrollView scrollView = activity.findViewById(ScrollViewId);
                        if (scrollView != null) {
                            // Posting defers the scroll to the view's message queue, after the key
                            // callback has returned.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                        } else {
                            Log.i(TAG, "gearfit2plugin scrollveiw null");
                        }
                        // The key is consumed even when no ScrollView was found, so it still does
                        // not reach other listeners.
                        return true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_MOVE_HOME) {
                        Log.i(TAG, "gearfit2plugin KEYCODE_MOVE_Home");
                        final ScrollView scrollview = activity.findViewById(ScrollViewId);
                        if (scrollview != null) {
                            scrollview.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollview.fullScroll(View.FOCUS_UP);
                                }
                            });
                        } else {
                            Log.i(TAG, "gearfit2plugin scrollveiw null");
                        }
                        return true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
                        final ScrollView scrollView = activity.findViewById(ScrollViewId);
                        if (scrollView != null) {
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // pageScroll moves one screen height, while the End and Home
                                    // branches use fullScroll to jump to the bottom or top.
                                    scrollView.pageScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                        } else {
                            Log.i(TAG, "gearfit2plugin scrollveiw null");
                        }
                        return true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) {
                        final ScrollView scrollView = activity.findViewById(ScrollViewId);
                        if (scrollView != null) {
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.pageScroll(ScrollView.FOCUS_UP);
                                }
                            });
                        } else {
                            Log.i(TAG, "gearfit2plugin scrollveiw null");
                        }
                        return true;
                    }
                }
                // Other keys, and every ACTION_DOWN, stay unconsumed so normal handling such as
                // Back still works.
                return false;
            }
        });
        // Whenever the root loses focus it takes focus back. Without this, focus moving to a child
        // would stop the key listener above from receiving keys.
        rootView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!b){
                    rootView.setFocusableInTouchMode(true);
                    rootView.requestFocus();
                }
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.i(TAG, "onCreate starts");
        super.onCreate(savedInstanceState);

        // Pushes this activity onto the shared stack under the MainInfoActivity class name.
        // onDestroy pops it again and finishAllActivity acts on the same stack.
        ActivityStackManager.getInstance().pushActivityStack(this, MainInfoActivity.class.getSimpleName());
        // addFlags and then setFlags with the same value as both value and mask leave this one
        // window flag set and change no other flags.
        getWindow().addFlags(0x01000000);
        getWindow().setFlags(0x01000000, 0x01000000);
        // The home-key listener is set up only after super.onCreate, because it is built with this
        // activity as its context.
        initHomeKeyListen();

        Log.i(TAG, "onCreate ends");
    }


    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        Log.i(TAG, "onResume starts");
        super.onResume();
        Log.i(TAG, "onResume ends");
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        Log.i(TAG, "onPause starts");
        super.onPause();
        Log.i(TAG, "onPause ends");
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy starts");
        // Pops this activity first, so the stack no longer holds it when canDestroyPlugin and
        // finishAllActivity run.
        ActivityStackManager.getInstance().popActivityStack(this);

        HostManagerInterface.getInstance().settingSync(30, null, null, "exit");
        // canDestroyPlugin comes from the base class. When it returns true, every activity still
        // on the shared stack is finished along with this one.
        if (canDestroyPlugin()){
            ActivityStackManager.getInstance().finishAllActivity();
        }
        if (mHomeKeyListen != null) {
            // Detaching the callback stops later home presses from posting to the handler of an
            // activity that is already destroyed.
            mHomeKeyListen.setOnHomeBtnPressListener(null);
        }

        super.onDestroy();
        Log.i(TAG, "onDestroy ends");
    }

    @Override
    public boolean onMenuOpened(final int featureId, final Menu menu) {
        Log.i(TAG, "onMenuOpened");
        // Records an event through SALogUtil each time the options menu opens, then keeps the base
        // behaviour by returning super's result.
        SALogUtil.insertSALog("201", 1L, "");

        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(final int featureId, final Menu menu) {
        Log.i(TAG, "onPanelClosed");
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "gearfit2plugin backpressed!!");
        // Marked as a user exit before super finishes the activity, so getFinishByUser is already
        // true when onDestroy runs.
        this.isFinishedByUser = true;
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The Menu key is only logged, on ACTION_UP. Every event, Menu included, is still passed
        // to super.
        if(event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                Log.i(TAG, "gearfit2plugin MENU key pressed!!");
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected boolean getFinishByUser() {
        // True if this activity was closed by Home or Back, or if the stack manager reports a
        // user-driven finish for the whole stack.
        return this.isFinishedByUser || ActivityStackManager.getInstance().isFinishedByUser();
    }
    /**
     * Connects HomeKeyListen to mHandler. The press callback does not act by itself but posts
     * HANDLER_HOMEKEY_PRESSED, so the exit steps run in handleMessage. A long press is only
     * logged.
     */
    private void initHomeKeyListen() {
            mHomeKeyListen = new HomeKeyListen(this);
            mHomeKeyListen.setOnHomeBtnPressListener(new HomeKeyListen.OnHomeBtnPressLitener() {
                @Override
                public void onHomeBtnPress() {
                    Log.i(TAG, "HOME key pressed!!");
                    // obtainMessage reuses a pooled Message whose what is the home-key code, so
                    // handleMessage picks the home branch.
                    Message msg = mHandler.obtainMessage(HANDLER_HOMEKEY_PRESSED);
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onHomeBtnLongPress() {
                    Log.i(TAG, "HOME key long pressed!!");
                }
            });
    }

}
