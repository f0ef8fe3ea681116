/*
 * Hosts the native game inside a NativeActivity, but routes the surface, keys, touches and
 * soft-keyboard text through its own SurfaceView instead of the window. onCreate keeps only the
 * first instance, releases the window surface and input queue, installs the view and loads the
 * native library. From then on, key events, IME text and touch events all end in
 * GFConeApplication.PostObjectEventToGFC. Keyboard requests are posted to the main thread, and
 * lifecycle callbacks and activity results are passed on to registered listeners. Destroying the
 * primary instance ends the whole process through GFConeApplication.GameClosed.
 */
package com.drataro.GFCone;

import android.app.NativeActivity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputContentInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import java.util.HashSet;

public class GFConeActivity extends NativeActivity {
    private static final String LOG_TAG = "GFConeActivity";
    /**
     * Static handle to the first live activity. It is set in onCreate and cleared only when that
     * same instance is destroyed, so a duplicate activity never replaces it.
     */
    private static GFConeActivity m_LastInstance = null;
    protected boolean m_Destroying;

    public static GFConeActivity getLastInstance() {
        return m_LastInstance;
    }

    protected SurfaceView m_SurfaceView;
    /**
     * Holds the most recent ACTION_MULTIPLE event, which carries committed IME text as a string
     * instead of a key code; it stays null until the first such event.
     */
    protected KeyEvent m_LastMultipleKeyEvent;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        m_LastMultipleKeyEvent = null;
        // A second activity must still call super.onCreate, as Android requires, before finishing.
        // It never loads the library or touches the window, and its onDestroy skips the process
        // shutdown.
        if (m_LastInstance != null) {
            Log.w(LOG_TAG, "More than one instance of activity created, finishing");
            super.onCreate(savedInstanceState);
            finish();
        } else {
            m_LastInstance = this;
            super.onCreate(savedInstanceState);

            // Set a format for surface
            // 4 = RGB_565
            getWindow().takeSurface(null);
            getWindow().takeInputQueue(null);
            getWindow().setFormat(PixelFormat.RGB_565);

            // With ADJUST_NOTHING the keyboard overlays the game without resizing or panning the
            // window, so opening it does not change the reported content rect.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            m_SurfaceView = new GFConeSurfaceView(this);
            setContentView(m_SurfaceView);
            m_SurfaceView.getViewTreeObserver().addOnGlobalLayoutListener(this);

            // StartGFCone creates the edition objects before the native library is loaded, so they
            // already exist when code in that library first runs.
            StartGFCone();
        }
    }

    // Called when the surface view size has changed
    @Override
    public void onGlobalLayout() {
        // Reports the position within the window, not on screen; for example, a view at (0, 0)
        // sized 1280x720 sends (0, 0, 1280, 720).
        int[] Location = new int[2];
        m_SurfaceView.getLocationInWindow(Location);
        if (!m_Destroying)
            onContentRectChangedNative(Location[0], Location[1], m_SurfaceView.getWidth(), m_SurfaceView.getHeight());
    }

    // Find the library name and load it
    protected void StartGFCone() {
        // Idempotent: objects already created by an earlier activity are kept.
        GFConeApplication.getLastInstance().CreateGFCObjects();

        String libraryName = getString(R.string.lib_name);
        Log.v(LOG_TAG, "onCreate, library name: "+libraryName);

        // The game is marked as started before the library is loaded.
        GFConeApplication.getLastInstance().SetGameStarted();

        // Start GFCone
        System.loadLibrary(libraryName);
    }

    // Volume keys are left to the system, everything else is also forwarded to GFCone
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        if (event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN
                && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_MUTE) {
            // super.dispatchKeyEvent runs first so the view hierarchy sees the key, and its return
            // value decides whether the key counts as handled; the forward to GFCone happens
            // either way.
            handled = super.dispatchKeyEvent(event);
            sendKeyEventToGFC(event);
        } else {
            // Returning false without dispatching leaves volume changes to the system and keeps
            // these keys away from GFCone.
            handled = false;
        }
        return handled;
    }

    /**
     * Implemented in the native library; receives window-relative x and y plus the view's width
     * and height in pixels.
     */
    protected native void onContentRectChangedNative(int x, int y, int w, int h);

    /**
     * Notified from this activity's lifecycle overrides: start, restart and resume fire after the
     * framework call, while stop, pause and destroy fire before it.
     */
    public interface ActivityEventsListener {
        void onActivityStart(GFConeActivity activity);
        void onActivityStop(GFConeActivity activity);
        void onActivityRestart(GFConeActivity activity);
        void onActivityResume(GFConeActivity activity);
        void onActivityPause(GFConeActivity activity);
        void onActivityDestroy(GFConeActivity activity);
    }

    // So we're wrapping the surface view and passing input back to GFCone

    class GFConeSurfaceView extends SurfaceView {
        private static final String LOG_TAG = "GFConeSurfaceView";

        private GFConeActivity m_Activity;

        public GFConeSurfaceView(GFConeActivity Activity) {
            super(Activity);
            Log.v(LOG_TAG, "GFConeSurfaceView::GFConeSurfaceView");

            m_Activity = Activity;
            // NativeActivity implements SurfaceHolder.Callback2, so surface created, changed and
            // destroyed events come from this view instead of from the window released in
            // onCreate.
            getHolder().addCallback(m_Activity);  // So we will receive surface events
        }

        /**
         * A connection with no backing text: queries return empty values, most edits are accepted
         * and dropped, and only committed text, deletions and raw key events reach GFCone.
         */
        class GFConeActivityViewInputConnection implements InputConnection {
            private static final String LOG_TAG = "GFConeActivityViewInputConnection";
            public GFConeActivityViewInputConnection() {
            }
            @Override
            public boolean beginBatchEdit() {
                return true;
            }

            @Override
            public boolean clearMetaKeyStates(int states) {
                return true;
            }

            @Override
            public boolean commitCompletion(CompletionInfo text) {
                return true;
            }

            @Override
            public boolean commitCorrection(CorrectionInfo correctionInfo) {
                return true;
            }

            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                // This constructor builds an ACTION_MULTIPLE event with KEYCODE_UNKNOWN holding
                // the whole string; for example, committing "abc" yields one event whose
                // characters are "abc". sendKeyEventToGFC also records it as the last multiple
                // event.
                KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(), text.toString(), 0, 0);
                GFConeActivity.this.sendKeyEventToGFC(event);
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Each character before the cursor becomes a DEL down/up pair, so a beforeLength
                // of 3 sends six events. Text after the cursor cannot be deleted this way, so
                // afterLength is only logged.
                for (int i = 0; i < beforeLength; ++i)
                {
                    KeyEvent event;
                    event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    GFConeActivity.this.sendKeyEventToGFC(event);
                    event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                    GFConeActivity.this.sendKeyEventToGFC(event);
                }
                if (afterLength > 0)
                    Log.w(LOG_TAG, String.format("deleteSurroundingText::afterLength > 0 ( %s )!!!", afterLength));
                return true;
            }

            @Override
            public boolean endBatchEdit() {
                return true;
            }

            @Override
            public boolean finishComposingText() {
                return true;
            }

            @Override
            public int getCursorCapsMode(int reqModes) {
                return 0;
            }

            @Override
            public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
                // This empty result and the empty strings below keep the IME from seeing any
                // existing text.
                return new ExtractedText();
            }

            @Override
            public CharSequence getSelectedText(int flags) {
                return "";
            }

            @Override
            public CharSequence getTextAfterCursor(int n, int flags) {
                return "";
            }

            @Override
            public CharSequence getTextBeforeCursor(int n, int flags) {
                return "";
            }

            @Override
            public boolean performContextMenuAction(int id) {
                return true;
            }

            @Override
            public boolean performEditorAction(int editorAction) {
                return true;
            }

            @Override
            public boolean performPrivateCommand(String action, Bundle data) {
                return true;
            }

            @Override
            public boolean reportFullscreenMode(boolean enabled) {
                return true;
            }

            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                sendKeyEventToGFC(event);

                return true;
            }

            @Override
            public boolean setComposingRegion(int start, int end) {
                return true;
            }

            @Override
            public boolean setComposingText(CharSequence text, int newCursorPosition) {
                return true;
            }

            @Override
            public boolean setSelection(int start, int end) {
                return true;
            }

            @Override
            public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
                // Code points are treated as plain counts, so each one becomes a single DEL press.
                return deleteSurroundingText(beforeLength, afterLength);
            }

            @Override
            public boolean requestCursorUpdates(int cursorUpdateMode) {
                // False reports cursor updates as unsupported.
                return false;
            }

            @Override
            public Handler getHandler() {
                // Null leaves calls on the framework's default thread for this connection.
                return null;
            }

            @Override
            public void closeConnection() {
            }

            @Override
            public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
                return false;
            }
        }

        @Override
        public boolean dispatchKeyEvent(final KeyEvent event) {
            Log.v(LOG_TAG, String.format("dispatchKeyEvent %s", event));
            // Returns false without calling super, so this view never handles keys; the activity's
            // dispatchKeyEvent forwards them to GFCone after this returns.
            return false;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            Log.v(LOG_TAG, String.format("onKeyDown %s %s", keyCode, event));

            return super.onKeyDown(keyCode, event);
        }


        // Handle touch screen motion events
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // The framework recycles the incoming event after dispatch, so a copy is posted
            // instead. Returning true claims the whole gesture for this view.
            GFConeApplication.PostObjectEventToGFC(MotionEvent.obtain(event));

            return true;
        }

		// Input connection with no editable text; committed text and keys are forwarded to GFCone
	  @Override
	  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            // TYPE_NULL input with no action tells the IME there is no editable field, which asks
            // it to act as for a plain key-event target.
            outAttrs.actionLabel = null;
            outAttrs.inputType = 0;
            outAttrs.imeOptions = EditorInfo.IME_ACTION_NONE;

            return new GFConeActivityViewInputConnection();
	  }

      @Override
        public boolean onCheckIsTextEditor() {
            // Reports the view as a text editor so input methods will connect to it.
            return true;
        }
	}

    /**
     * Checks the outcome of an implicit show. If the keyboard is neither newly shown nor already
     * shown, it retries once with an explicit request whose receiver does not check again, so
     * there are at most two attempts.
     */
    private class ShowKeyboardResultReceiver extends ResultReceiver {

        private boolean CheckResult = false;

        public ShowKeyboardResultReceiver(boolean CheckResult) {
            // A null handler makes onReceiveResult run on whichever thread delivers the result;
            // the retry needs no thread of its own because ShowKeyboardImplicit posts its work to
            // the main looper.
            super(null);
            this.CheckResult = CheckResult;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (CheckResult) {
                if (resultCode != InputMethodManager.RESULT_SHOWN && resultCode != InputMethodManager.RESULT_UNCHANGED_SHOWN) {
                    ShowKeyboardImplicit(true, false);
                }
            }
        }
    }

    /**
     * Common exit for key input from both the activity and the input connection. ACTION_MULTIPLE
     * events are also kept so getLastMultipleKeyEvent can hand back their text later.
     */
    public void sendKeyEventToGFC(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            m_LastMultipleKeyEvent = event;
        }

        GFConeApplication.PostObjectEventToGFC(event);
    }

    public KeyEvent getLastMultipleKeyEvent() {
        return m_LastMultipleKeyEvent;
    }

    /**
     * May be called from any thread, since the work runs on the main looper. Showing first makes
     * the surface view focusable and focused, because the keyboard attaches to the focused view;
     * hiding removes focusability and uses the view's window token.
     */
    public void ShowKeyboardImplicit(final boolean Show, final boolean Implicit) {
        // Run this code in UI thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (Show) {
                    m_SurfaceView.setFocusable(true);
                    m_SurfaceView.setFocusableInTouchMode(true);
                    m_SurfaceView.requestFocus();
                    // Implicit requests pass a receiver that checks the result, while explicit
                    // ones pass a receiver that ignores it, which ends the retry chain.
                    mgr.showSoftInput(m_SurfaceView, (Implicit ? InputMethodManager.SHOW_IMPLICIT : 0), new ShowKeyboardResultReceiver(Implicit));
                } else {
                    m_SurfaceView.setFocusable(false);
                    m_SurfaceView.setFocusableInTouchMode(false);
                    mgr.hideSoftInputFromWindow(m_SurfaceView.getWindowToken(), 0, new ShowKeyboardResultReceiver(false));
                }
            }
        });
    }

    public void ShowKeyboard(final boolean Show) {
        // Always starts with an implicit request, so a refused show falls back to one explicit
        // attempt through ShowKeyboardResultReceiver.
        ShowKeyboardImplicit(Show, true);
    }

    public void ShowWaitIndicator(final boolean show) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
            }
        });
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * A set, so registering the same listener twice notifies it only once, in unspecified order.
     * Callbacks must not register or unregister listeners while being notified, since the set is
     * iterated directly.
     */
    private HashSet<ActivityEventsListener> m_ActivityEventsListeners = new HashSet<ActivityEventsListener>();
    public void RegisterActivityEventsListener(ActivityEventsListener listener) {
        m_ActivityEventsListeners.add(listener);
    }
    public void UnregisterActivityEventsListener(ActivityEventsListener listener) {
        m_ActivityEventsListeners.remove(listener);
    }

    @Override
    protected void onStart() {
        Log.v(LOG_TAG, "onStart");
        super.onStart();
        for (ActivityEventsListener l : m_ActivityEventsListeners)
            l.onActivityStart(this);
    }

    @Override
    protected void onRestart() {
        Log.v(LOG_TAG, "onRestart");
        super.onRestart();
        for (ActivityEventsListener l : m_ActivityEventsListeners)
            l.onActivityRestart(this);
    }

    @Override
    protected void onStop() {
        Log.v(LOG_TAG, "onStop");
        // Listeners hear stop, and likewise pause, before the framework callback runs, while the
        // activity is still in its prior state.
        for (ActivityEventsListener l : m_ActivityEventsListeners)
            l.onActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        Log.v(LOG_TAG, "onResume");
        super.onResume();
        for (ActivityEventsListener l : m_ActivityEventsListeners)
            l.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        Log.v(LOG_TAG, "onPause");
        for (ActivityEventsListener l : m_ActivityEventsListeners)
            l.onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.v(LOG_TAG, "onDestroy");
        // Set first so onGlobalLayout stops reporting to native code during teardown.
        m_Destroying = true;
        for (ActivityEventsListener l : m_ActivityEventsListeners)
            l.onActivityDestroy(this);
        if (m_LastInstance == this) { // a second instance, finished in onCreate, leaves the game running
            m_LastInstance = null;
            Log.v(LOG_TAG, "onDestroy step");

            // Kill the process, to clean up all memory
            GFConeApplication.getLastInstance().GameClosed(0);
        }
        super.onDestroy();
        Log.v(LOG_TAG, "onDestroy finished");
    }

    public interface OnActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private HashSet<OnActivityResultListener> m_ActivityResultListeners = new HashSet<OnActivityResultListener>();

    public void RegisterActivityResultListener(OnActivityResultListener listener) {
        m_ActivityResultListeners.add(listener);
    }

    public void UnregisterActivityResultListener(OnActivityResultListener listener) {
        m_ActivityResultListeners.remove(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG, "onActivityResult ("+requestCode+","+resultCode+","+data+" )");
        // Listeners are asked in turn; the first one to return true consumes the result and super
        // is skipped, otherwise the framework default runs.
        for (OnActivityResultListener l: m_ActivityResultListeners)
            if (l.onActivityResult(requestCode, resultCode, data))
                return;
        super.onActivityResult(requestCode, resultCode, data);
    }

    public class CustomMessage {
        public String m_MessageString = "";
        public CustomMessage(String MessageString) {
            m_MessageString = MessageString;
        }
    }

}
