/*
 * Connects a Unity game to the Android soft keyboard. Unity calls the static synchronized entry
 * points, which set shared flags or forward to one shared instance. That instance builds an input
 * view on the UI thread and reports text, cursor, keyboard height and completion back to the
 * "KeyboardMessageReceiver" object through UnityPlayer.UnitySendMessage. Open routes to a visible
 * box with an OK button, KeyboardFullPan, KeyboardHidden_4 or an off-screen hidden field, chosen
 * from hideInput, adjustResize and unity4. Init has to run before Open, since the stored context
 * backs every view and the input method lookup. The view fields are shared between calling-thread
 * methods and posted UI tasks; EditTextClose clears them.
 */
package com.MineRio.softInput;

import android.app.Instrumentation;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Subclasses the Unity player activity so it gets configuration changes and key events. It also
 * holds all keyboard state for the static entry points.
 */
public class KeyboardActivity extends UnityPlayerActivity {

    static final String tag = "KeyboardActivity";
    /**
     * Set by Init through setContext. It is used to construct every view and to look up the input
     * method service, so an open before Init has no context to work with.
     */
    public static Context _context;
    public static boolean loggingEnabled = false;
    public static boolean selectAllTextOnFocus;
    public static boolean neverEditTextOnTop;
    /**
     * When true, the full-resize box and button are pinned to the top and drawn fully transparent;
     * UpdateWidth re-applies their visibility on rotation.
     */
    public static boolean fullScreen  = false;
    /**
     * Open picks OpenFullResize only when this is true and unity4 is false; the hidden fields are
     * aligned to the bottom instead of the top when it is set.
     */
    public static boolean adjustResize = false;
    /**
     * Chooses the hidden-field paths in Open over the visible box or KeyboardFullPan.
     */
    public static boolean hideInput = false;
    /**
     * When true, completing text leaves the view open; the OK button clears the box instead of
     * closing it, and only onTextCompleted with dismiss closes it.
     */
    public static boolean keepKeyboardOn;

    static String temp = "";
    /**
     * True only when Init receives unityVersion 4; it routes Open to KeyboardFullPan or
     * KeyboardHidden_4 instead of this class's own views.
     */
    static public boolean unity4 = false;
    public static int minWidth;

    int fullResizedLayoutChangedNum = 0;

    /**
     * Limit set by SetCharacterLimit; it is public static so the text views can read it.
     */
    public static int maxCharacterNum;
    /**
     * Last computed text-box width, 80% of the chosen base dimension; written on open and on every
     * UpdateWidth.
     */
    public static int boxWidth = 100;

    /**
     * At most one of mainText, mainTextNEW and fullResizeText is expected to be live; null means no
     * view of that kind is attached, and EditTextClose nulls all three.
     */
    EditText_Hidden mainText;
    EditText_Hidden_NEW mainTextNEW;
    RelativeLayout localRelativeLayout;
    EditText_FullResize fullResizeText;
    Button button;
    String tempText;
    static private KeyboardActivity instance;
    /**
     * Set true after each OpenFullResize and cleared by the layout listener once a positive
     * keyboard height is first seen.
     */
    boolean first = true;
    /**
     * Stays -1 until the layout listener records fullResizeText's screen Y; it is only written
     * while negative, so the first recorded position is kept.
     */
    int posY = -1;
    boolean isOpened = false;
    /**
     * Handler for the OK button of the full-resize box.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Sends the text before any close, and EditTextClose only posts its work to the UI
            // thread, so fullResizeText is still readable here.
            instance().onFullTextComplete(fullResizeText.getText().toString());
            if (!keepKeyboardOn) {
                EditTextClose();
            } else {
                // In keep-on mode the box stays attached, so emptying it readies the next entry.
                if (fullResizeText != null)
                {
                    fullResizeText.setText("");
                }
            }
        }
    };

    public KeyboardActivity() {
        // The most recently created activity becomes the shared instance
        instance = this;
    }

    /**
     * Unity reaches this class through static calls, so this supplies an object even if Android
     * has not constructed the activity; otherwise the constructor has already stored it.
     */
    static public KeyboardActivity instance(){
        if (instance==null){
            instance = new KeyboardActivity();
        }
        return instance;
    }

    /**
     * All setters are synchronized on the class, so flag changes from Unity serialize with Open
     * and Close; flags are read when a view is opened, not afterwards.
     */
    public static synchronized void SetHideInput(boolean _hideInput){
        if (loggingEnabled) Log.i(tag, "SetHideInput : " + _hideInput);
        hideInput = _hideInput;
    }

    public static synchronized void SetFullScreen(boolean _fullScreen){
        if (loggingEnabled) Log.i(tag, "SetFullScreen : " + _fullScreen);
        fullScreen = _fullScreen;
    }

    public static synchronized void SetSoftInputMode(boolean _adjustResize){
        if (loggingEnabled) Log.i(tag, "adjustResize : " + _adjustResize);
        adjustResize = _adjustResize;
    }

    public static synchronized void KeepKeyboardOn(boolean _keepKeyboardOn){

        if(loggingEnabled)
        {
            Log.i(tag, "keepKeyboardOn : " + _keepKeyboardOn);
        }
        keepKeyboardOn = _keepKeyboardOn;
    }

    public static synchronized void SetCharacterLimit(int _value){
        if (loggingEnabled) Log.i(tag, "SetCharacterLimit : " + _value);
        maxCharacterNum = _value;
    }

    /**
     * Of the work in DoneByUnity, only KeyboardHidden_4.done() acts.
     */
    public static synchronized void Done(){
        if (loggingEnabled) Log.i(tag, "done by unity");
        instance().DoneByUnity();
    }

    public static synchronized void SetNeverEditTextOnTop(boolean _neverEditTextOnTop){
        if (loggingEnabled) Log.i(tag, "neverEditTextOnTop : " + _neverEditTextOnTop);
        neverEditTextOnTop = _neverEditTextOnTop;
    }

    /**
     * Logs regardless of the current flag so that switching logging off is still recorded.
     */
    public static synchronized void EnableLogging(boolean _loggingEnabled){
        Log.i(tag, "EnableLogging : " + _loggingEnabled);
        loggingEnabled = _loggingEnabled;
    }

    /**
     * Decision example: hideInput false, adjustResize true, unity4 false gives OpenFullResize;
     * hideInput false with unity4 true gives KeyboardFullPan; hideInput true with unity4 false
     * gives OpenHiddenKeyboard_NEW.
     */
    public static synchronized void Open(String text,int keyboardType,boolean multiLine,String placeHolder,boolean selectAllTextOnFocus){
        KeyboardActivity.selectAllTextOnFocus = selectAllTextOnFocus;
        // Reinstalled on every open; setListenerToRootView removes the previous listener so they
        // do not pile up.
        KeyboardActivity.instance().setListenerToRootView();

        if (loggingEnabled) Log.i(tag, "CustomKeyboardActivity open");
        if (!hideInput){
            if (adjustResize && !unity4){
                instance().OpenFullResize(text,keyboardType,multiLine,placeHolder);
            } else {

                KeyboardFullPan.open(text,keyboardType,multiLine,placeHolder);
            }
        } else {
            if (unity4) KeyboardHidden_4.open(text,keyboardType,multiLine,placeHolder);
            else instance().OpenHiddenKeyboard_NEW(text,keyboardType,multiLine,placeHolder);
        }
    }

    /**
     * Both paths are updated because the caller does not know which one is open; the one with no
     * view ignores it.
     */
    public static synchronized void SetCursorPosition(int start,int end){
        if (loggingEnabled) Log.i(tag, "SetCursorPosition start: " + start + ",  end : " + end );
        instance().setCursorPosition(start,end);
        KeyboardHidden_4.setCursorPosition(start,end);
    }


    /**
     * Values are copied into a Runnable because the view must be changed on the UI thread; only
     * the mainTextNEW field honours it and a null field makes the task a no-op.
     */
    void setCursorPosition(int start, int end)
    {
        class Task implements Runnable{
            int start = 0;
            int end = 0;

            Task(int s,int e){
                start = s;
                end = e;
            }

            @Override
            public void run() {
                if (mainTextNEW != null) {
                    mainTextNEW.SetCursorPosition(start,end);
                }
            }
        }

        UnityPlayer.currentActivity.runOnUiThread(new Task(start,end));
    }

    /**
     * Falls back to landscape when there is no current activity or configuration to read.
     */
    public static synchronized int GetOrientation(){
        if (UnityPlayer.currentActivity == null || UnityPlayer.currentActivity.getResources() == null || UnityPlayer.currentActivity.getResources().getConfiguration() == null)
        {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
        else
        {
            return UnityPlayer.currentActivity.getResources().getConfiguration().orientation;
        }
    }

    /**
     * Goes through removeEditTextView, so it does nothing during a Unity pause and tells Unity the
     * keyboard closed.
     */
    public static synchronized void Close(){
        instance().removeEditTextView();
    }

    /**
     * Closes without the pause check and without sending OnKeyboardClosed.
     */
    public static synchronized void CloseInCode(){
        instance().removeEditTextView_NoCheckingStack();
    }

    /**
     * Any unityVersion other than 4 selects the newer paths; width is only stored in minWidth.
     */
    public static synchronized void Init(Context context,int width,int unityVersion){

        unity4= unityVersion == 4;

        minWidth = width;
        instance().setContext(context);
    }

    public static synchronized void SetText(String text){
        instance()._SetText(text);
    }

    public static synchronized void ClearComposition(){
        instance()._ClearComposition();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(tag, "onCreate");
    }

    /**
     * Cursor range is sent as "start,end", e.g. start 3 and end 7 become "3,7".
     */
    void OnCursorChanged(int start,int end) {
        if (loggingEnabled) Log.i(tag, "OnCursorChanged");
        UnityPlayer.UnitySendMessage("KeyboardMessageReceiver", "OnCursorChanged", String.valueOf(start) + "," + String.valueOf(end));
    }

    /**
     * Only the text is forwarded; the composition argument is not sent.
     */
    void OnTextChanged(String text,String composition) {
        if (loggingEnabled) Log.i(tag, "OnTextChanged");
        UnityPlayer.UnitySendMessage("KeyboardMessageReceiver", "OnTextChanged", text);
    }

    void OnCompositionChanged(String text) {
        if (loggingEnabled) Log.i(tag, "OnCompositionChanged");
        UnityPlayer.UnitySendMessage("KeyboardMessageReceiver", "OnCompositionChanged", text);
    }

    /**
     * Receives the height difference computed by the root-view layout listener, as a decimal
     * string.
     */
    void UpdateKeyboardHeight(String height) {
        if (loggingEnabled) Log.i(tag, "UpdateKeyboardHeight");
        UnityPlayer.UnitySendMessage("KeyboardMessageReceiver", "UpdateKeyboardHeight", height);
    }

    /**
     * dismiss true closes even with keepKeyboardOn; Unity gets "true" or "false". Fields are
     * nulled here directly as well, because removeEditTextView can return early during a pause and
     * EditTextClose nulls them only later on the UI thread.
     */
    public void onTextCompleted(boolean dismiss) {
        if (loggingEnabled) Log.i(tag, "onTextCompleted");
        if(!keepKeyboardOn || dismiss) {
            removeEditTextView();
        }

        UnityPlayer.UnitySendMessage("KeyboardMessageReceiver", "onTextCompleted", (dismiss ? "true" : "false"));

        if(!keepKeyboardOn || dismiss)
        {
            mainText = null;
            mainTextNEW = null;
        }
    }


    /**
     * Unlike onTextCompleted, this never forces a close when keepKeyboardOn is set and leaves the
     * view fields alone.
     */
    public void onFullTextComplete(String fullText) {
        if (loggingEnabled) Log.i(tag, "onFullTextComplete : " + fullText);
        if(!keepKeyboardOn)
        {
            removeEditTextView();
        }

        UnityPlayer.UnitySendMessage("KeyboardMessageReceiver", "onFullTextComplete", fullText);
    }

    public void onTouch(String text) {
        if (loggingEnabled) Log.i(tag, "onTouch : " + text);
        UnityPlayer.UnitySendMessage("KeyboardMessageReceiver", "onTouch", text);
    }

    String textFromUnity;
    /**
     * The text goes into a field, and the posted task reads that field when it runs rather than
     * when it was posted.
     */
    public void _SetText(String text){
        textFromUnity = text;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loggingEnabled) Log.i(tag, "keyboard set Text : " + textFromUnity);
                // mainText takes priority over mainTextNEW; the visible full-resize box is not
                // updated here.
                if (mainText  != null ) mainText.SetTextByUnity(textFromUnity);
                else if(mainTextNEW != null)
                {
                    mainTextNEW.SetTextByUnity(textFromUnity);

                }
                else
                {
                    Log.e(tag, "mainText null");
                }
            }
        });
    }

    /**
     * Runs on a new thread because Instrumentation.sendKeyDownUpSync blocks until the event is
     * handled and cannot run on the main thread; failures are only logged.
     */
    public static void simulateKey(final int KeyCode) {
        new Thread() {
            public void run() {
                try {
                    if (loggingEnabled) Log.i("simulateKey", "keycode : " + KeyCode);
                    new Instrumentation().sendKeyDownUpSync(KeyCode);
                } catch (Exception e) {
                    if (loggingEnabled) Log.e("Exception when sendKeyDownUpSync",
                            e.toString());
                }
            }
        }.start();

    }

    /**
     * Acts only on the older hidden field, mainText.
     */
    public void _ClearComposition(){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                if (loggingEnabled) Log.i(tag, "ClearComposition");
                if (mainText  != null ) mainText.ClearComposition();
                else Log.e(tag, "mainText null");
            }
        });
    }

    /**
     * Only the context assignment matters; the FLAG_FULLSCREEN bit test feeds logging alone.
     */
    public void setContext(Context context) {
        if (loggingEnabled) Log.i(tag, "on");
	    _context = context;
	    if ( ( UnityPlayer.currentActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN ) == WindowManager.LayoutParams.FLAG_FULLSCREEN ) {
	        if (loggingEnabled) Log.i("UnityPlayer LayoutParams.FLAG_FULLSCREEN", "true");
        } else if (loggingEnabled) Log.i("UnityPlayer LayoutParams.FLAG_FULLSCREEN", "false");
    }

    void PluginToUnitySendMessage() {
        UnityPlayer.UnitySendMessage("GameObjectName", "CallFunctionName", "Message is Txt... Called PluginToUnitySendMessage");
    }

    /**
     * Looked up on each call from _context, so it needs Init to have run.
     */
    InputMethodManager IMM() {
        return (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Lets UI tasks skip focus and hide calls when no input method service is available.
     */
    boolean CheckIMM() {
        if (IMM() == null) {
            if (loggingEnabled) Log.e(tag, "No imm");
            return false;
        }
        return true;
    }

    /**
     * Removes any existing overlay first so only one is attached, then builds the box on the UI
     * thread; first is set on the calling thread before the task runs.
     */
    public void OpenFullResize(String text,int keyboardType,boolean multiLine,String placeHolder) {
    	fullResizedLayoutChangedNum = 0;
        if (loggingEnabled) Log.i(tag, "KeyboardActivity OpenFullKeyboard on");
        removeEditTextView();

        class TextViewTask implements Runnable {
            String text = "";
            String textPlaceholder = "";
            int keyboardType = 0;

            TextViewTask(String _text,int _keyboardType,boolean _multiLine,String _textPlaceholder) {
                text = _text;
                keyboardType = _keyboardType;
                textPlaceholder = _textPlaceholder;
            }

           @Override
           public void run() {
        	   // Bottom placement normally; top in fullScreen, where the box is transparent and
        	   // only serves as the focus target.
        	   int verticalOrientation = RelativeLayout.ALIGN_PARENT_BOTTOM;
        	   if(fullScreen) verticalOrientation = RelativeLayout.ALIGN_PARENT_TOP;

        	   RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        	   editTextParams.addRule(verticalOrientation);
        	   editTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

               localRelativeLayout = new RelativeLayout(_context);
               // DrawingView is given the text box and button later through SetEditText and
               // SetButton, and sits in the same layout.
               DrawingView drawingView = new DrawingView(_context);
               RelativeLayout.LayoutParams drawViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
               drawViewLayout.addRule(verticalOrientation);
               drawViewLayout.addRule(RelativeLayout.BELOW);
               drawingView.setLayoutParams(drawViewLayout);

               localRelativeLayout.addView(drawingView);

               // The initial text is passed to the constructor and also set directly on the box.
               fullResizeText = new EditText_FullResize(_context,keyboardType,text);
               fullResizeText.setText(text);

               fullResizeText.setFocusableInTouchMode(true);
               fullResizeText.setInputType(keyboardType);

               fullResizeText.setWillNotDraw(false);
        	   fullResizeText.setCursorVisible(true);

               fullResizeText.setTextColor(Color.BLACK);
                EditText_FullResize.setCursorDrawableColor(fullResizeText, Color.BLACK);

               fullResizeText.setLayoutParams(editTextParams);
               localRelativeLayout.addView(fullResizeText);

               button = new Button(_context);
               // Clearing the transformation stops themes from upper-casing the label, so
               // capitalize decides its casing.
               button.setTransformationMethod(null);
               button.setText(capitalize(_context.getString(android.R.string.ok)));
               button.setTextColor(Color.BLACK);
               button.setBackgroundColor(Color.WHITE);
               button.setMinimumWidth(10);
               button.setWidth(50);

               RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
               layout.addRule(verticalOrientation);
               layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

               drawingView.SetEditText(fullResizeText);
               drawingView.SetButton(button);




               button.setLayoutParams(layout);
               button.setOnClickListener(mClickListener);
               localRelativeLayout.addView(button);

            // Asks the window to show the keyboard whenever it gains focus.
            if (UnityPlayer.currentActivity.getWindow() != null){
               UnityPlayer.currentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }

               if (_context != null && _context.getResources() != null)
               {

                   DisplayMetrics dm = _context.getResources().getDisplayMetrics();

                   if(dm != null)
                   {

                       int displayHeight = dm.heightPixels;
                       int displayWidth = dm.widthPixels;

                       boolean useWidthAsBase;
                       // Example: landscape 1920 wide by 1080 high gives 1080 <= 1920, so width is
                       // the base: text 1536, button 384. Portrait 1080 by 1920 gives base 1080:
                       // text 864, button 216. Height is used only when metrics and reported
                       // orientation disagree.
                       if (GetOrientation() == Configuration.ORIENTATION_LANDSCAPE) useWidthAsBase = displayHeight<=displayWidth;
                       else useWidthAsBase = displayHeight>=displayWidth;

                       int baseValue = displayHeight;

                       if(useWidthAsBase)
                       {
                           baseValue = displayWidth;
                       }

                       int widthText = (int)(baseValue  * 0.8f);

                       if(loggingEnabled) Log.i("OpenFullKeyboard", "widthText :" + " " + widthText);

                       boxWidth = widthText;

                       fullResizeText.setWidth(widthText);

                       int widthButton = (int)(baseValue  * 0.2f);

                       if(loggingEnabled) Log.i("OpenFullKeyboard", "widthButton :" + " " + widthButton);

                       button.setWidth(widthButton);
                   }
               }


               // Transparency comes from a held animation, so the views stay laid out, focusable
               // and clickable.
               if(fullScreen)
               {
                   setAlphaForView(fullResizeText, 0.f);
                   setAlphaForView(button, 0.f);

               }
               else
               {
                    setAlphaForView(fullResizeText, 1.f);
                    setAlphaForView(button, 1.f);

               }



               ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
               // Adds the layout over the Unity content as full width and wrap height; it is later
               // removed from its parent by EditTextClose.
               UnityPlayer.currentActivity.getWindow().addContentView(localRelativeLayout, params);

               // Focus has to be on the box before forcing the keyboard so the input goes to it.
               fullResizeText.requestFocus();
               IMM().toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

           }
       }
       UnityPlayer.currentActivity.runOnUiThread(new TextViewTask(text,keyboardType,multiLine,placeHolder));
	   first = true;
    }

	/**
	 * Strings of length 0 or 1 come back unchanged; "oK" becomes "Ok".
	 */
	public static String capitalize(String s) {
	    if (s.length() > 1) {
	        return Character.toUpperCase(s.charAt(0)) + s.substring(1).toLowerCase();
	    }

	    return s;
	}

    /**
     * Ends composition on the current mainText before the old overlay is removed, then builds a
     * 1x1 invisible field that receives IME input.
     */
    public void OpenHiddenKeyboard(String text,int keyboardType,boolean multiLine,String placeHolder) {
        if (loggingEnabled) Log.i(tag, "CustomKeyboardActivity OpenHiddenKeyboard on");
        if (mainText  != null ) mainText.InitComposition();
        removeEditTextView();

        class TextViewTask implements Runnable {
            String text = "";
            int keyboardType = 0;

            TextViewTask(String _text,int _keyboardType,boolean _multiLine,String placeHolder) {
                text = _text;
                keyboardType = _keyboardType;
            }

            @Override
            public void run() {

                int verticalOrientation = RelativeLayout.ALIGN_PARENT_TOP;
                if (adjustResize){
                    verticalOrientation = RelativeLayout.ALIGN_PARENT_BOTTOM;
                }

                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layout.addRule(verticalOrientation);
                // A 10000-pixel left margin pushes the field past the screen edge so it is never
                // seen but can still take focus.
                layout.leftMargin = 10000;

                //Create a layout to group elements
                localRelativeLayout = new RelativeLayout(_context);

                //Create a textview to write into from the IME
                mainText = new EditText_Hidden(_context,keyboardType);
                mainText.setCursorVisible(false);
                mainText.SetTextByUnity(text);
                mainText.setHeight(1);
                mainText.setWidth(1);
                mainText.setWillNotDraw(true);
                setAlphaForView(mainText, 0); //Set Alpha to 0 to be fully transparent
                mainText.setLayoutParams(layout);

                localRelativeLayout.addView(mainText);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                UnityPlayer.currentActivity.getWindow().addContentView(localRelativeLayout, params);
                if (loggingEnabled) Log.i(tag, "end");

                // Focus and showSoftInput are skipped when no input method service exists, leaving
                // the field attached but inactive.
                if (CheckIMM()) {
                    mainText.requestFocus();
                    IMM().showSoftInput(mainText, 0);
                }

            }
        }

        UnityPlayer.currentActivity.runOnUiThread(new TextViewTask(text,keyboardType,multiLine,placeHolder));
    }

    /**
     * An AlphaAnimation with equal start and end, zero duration and fillAfter leaves the view at
     * that alpha after the animation ends.
     */
    static void setAlphaForView(View v, float alpha) {
        AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
        animation.setDuration(0);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    /**
     * True if KeyboardFullPan, KeyboardHidden_4 or this class's own views report an open keyboard.
     */
    public static synchronized boolean IsOpen()
    {
        boolean isOpen = KeyboardFullPan.IsOpen() || KeyboardHidden_4.IsOpen() || isOpen();
        if (loggingEnabled) Log.i(tag, "IsOpen" + isOpen);
        return isOpen;
    }

    /**
     * Checks only mainTextNEW and fullResizeText, so an open mainText alone does not count.
     */
    static boolean isOpen()
    {
        return instance().mainTextNEW != null || instance().fullResizeText != null;
    }

    public void DoneByUnity(){


        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
       @Override
       public void run() {
       }
       });

        KeyboardHidden_4.done();



    }

    /**
     * If the call stack includes UnityPlayer.nativePause, the app is pausing; it returns without
     * closing or messaging Unity, so the keyboard survives the pause.
     */
    public void removeEditTextView() {

        StackTraceElement[] ste = Thread.currentThread()
                .getStackTrace();
        for (StackTraceElement s: ste )
        {
            if(s.toString().contains("com.unity3d.player.UnityPlayer.nativePause"))
            {
                if(loggingEnabled)Log.i(tag, "contains (com.unity3d.player.UnityPlayer.nativePause)");
                return;
            }
        }

        // Sent before closing and regardless of whether any view is actually open.
        UnityPlayer.UnitySendMessage("KeyboardMessageReceiver", "OnKeyboardClosed","");


        if (loggingEnabled) Log.i(tag, "removeEditTextView");
        KeyboardFullPan.close();
        KeyboardHidden_4.close();
        EditTextClose();

    }


    public void removeEditTextView_NoCheckingStack() {


        if (loggingEnabled) Log.i(tag, "removeEditTextView_NoCheckingStack");
        KeyboardFullPan.close();
        KeyboardHidden_4.close();
        EditTextClose();

    }

    /**
     * The overlay is looked for in the posted task, so one whose build task was posted before
     * this call is removed too.
     */
    public void EditTextClose() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (localRelativeLayout == null) {
                    if (loggingEnabled) Log.i(tag, "no EditTextView to remove");
                    return;
                }
                if (CheckIMM()) {
                    // Text is cleared before hiding so the old content does not linger in the
                    // field.
                    if (mainText  != null ) mainText.ClearText();

                    if (mainText  != null ) {

                        if (loggingEnabled) Log.i(tag, "hideSoftInputFromWindow maintext");

                        IMM().hideSoftInputFromWindow(mainText.getWindowToken(), 0);
                    }
                    if (mainTextNEW  != null )
                    {

                        if (loggingEnabled) Log.i(tag, "hideSoftInputFromWindow mainTextNEW");

                        IMM().hideSoftInputFromWindow(mainTextNEW.getWindowToken(), 0);
                    }
                    if (fullResizeText  != null ) {

                        if (loggingEnabled) Log.i(tag, "hideSoftInputFromWindow fullResizeText");

                        IMM().hideSoftInputFromWindow(fullResizeText.getWindowToken(), 0);
                    }
                }
                // Detaches the overlay from whatever parent addContentView gave it, then drops
                // all view references so isOpen reports closed.
                if (localRelativeLayout.getParent() != null) {
                    ((ViewManager) localRelativeLayout.getParent()).removeView(localRelativeLayout);
                }

                localRelativeLayout = null;
                mainText = null;
                mainTextNEW = null;
                fullResizeText = null;

                // Uses this activity's own window, guarded for null, and hides the keyboard
                // from it.
                if (getWindow() != null) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
        });
    }

    public static synchronized void ClearText(){
        instance().clearText();

    }

    /**
     * Clears mainTextNEW on the UI thread and the KeyboardHidden_4 path directly; mainText and
     * fullResizeText are left as they are.
     */
    public void clearText(){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mainTextNEW != null) {
                    mainTextNEW.ClearText();

                }
            }
        });

        KeyboardHidden_4.clearText();
    }

    /**
     * Logs the key code and leaves handling to the Unity activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (loggingEnabled) Log.i(tag, String.valueOf(keyCode));
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes the change on to KeyboardFullPan and resizes this class's own box; the switch only
     * logs.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (loggingEnabled) Log.i("onConfigurationChanged", "Configuration : " + orientation);

        KeyboardFullPan.onConfigurationChanged(newConfig);
        UpdateWidth(orientation);

        switch(orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (loggingEnabled) Log.i("onConfigurationChanged", "Configuration.ORIENTATION_LANDSCAPE");
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (loggingEnabled) Log.i("onConfigurationChanged", "Configuration.ORIENTATION_PORTRAIT");
                break;
        }
    }

    /**
     * Watches the content root so every layout pass reports keyboard height to Unity; an earlier
     * listener is removed first.
     */
    public void setListenerToRootView(){
        final View activityRootView = UnityPlayer.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);

        if (onGlobalLayoutListener != null)
        {
            activityRootView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }

        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                // Root height minus visible frame height, e.g. 1920 - 1200 = 720. System bars
                // outside the visible frame are included, so this need not be zero with the
                // keyboard hidden.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);

                if (loggingEnabled) Log.d("Keyboard Size", "Size: " + heightDiff);
                UpdateKeyboardHeight(String.valueOf(heightDiff));

                if (heightDiff > 0 && first) {
                    first = false;
                }

                if (fullResizeText != null )
                {
                    int[] location = new int[2];
                    fullResizeText.getLocationOnScreen(location);

                    if (posY < 0 )
                    {
                        posY = location[1];
                    }
                }

                if (loggingEnabled) Log.i("setListenerToRootView", "onGlobalLayout");
            }
        };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = null;


    /**
     * Runs only while the full-resize box and button exist, using the same base-dimension rule and
     * 80/20 split as OpenFullResize.
     */
    public void UpdateWidth(int orientation){

        if(localRelativeLayout != null && fullResizeText != null && button != null)
        {
            if (_context != null && _context.getResources() != null)
            {
                DisplayMetrics dm = _context.getResources().getDisplayMetrics();

                if(dm != null)
                {
                    int displayHeight = dm.heightPixels;
                    int displayWidth = dm.widthPixels;

                    boolean useWidthAsBase;
                    if (GetOrientation() == Configuration.ORIENTATION_LANDSCAPE) useWidthAsBase = displayHeight<=displayWidth;
                    else useWidthAsBase = displayHeight>=displayWidth;

                    int baseValue = displayHeight;

                    if(useWidthAsBase)
                    {
                        baseValue = displayWidth;
                    }

                    int widthText = (int)(baseValue  * 0.8f);

                    if(loggingEnabled) Log.i("OpenFullKeyboard", "UpdateWidth " + " widthText :" + " " + widthText);

                    boxWidth = widthText;

                    fullResizeText.setWidth(widthText);

                    int widthButton = (int)(baseValue  * 0.2f);

                    if(loggingEnabled) Log.i("OpenFullKeyboard", "UpdateWidth " + "widthButton :" + " " + widthButton );

                    button.setMinimumWidth(10);
                    button.setWidth(widthButton);
                }
            }

            // In fullScreen the box is hidden in landscape and shown in portrait; outside
            // fullScreen alpha is left unchanged.
            if(fullScreen)
            {
                if(orientation == Configuration.ORIENTATION_LANDSCAPE)
                {

                    setAlphaForView(fullResizeText, 0.f);
                    setAlphaForView(button, 0.f);

                }
                else
                {
                    setAlphaForView(fullResizeText, 1.f);
                    setAlphaForView(button, 1.f);

                }
            }
        }
    }

    /**
     * Same flow as OpenHiddenKeyboard, but the field is EditText_Hidden_NEW, is given the text at
     * construction and has no 1x1 size set.
     */
    public void OpenHiddenKeyboard_NEW(String text,int keyboardType,boolean multiLine,String placeHolder) {
        if (loggingEnabled) Log.i(tag, "CustomKeyboardActivity OpenHiddenKeyboard on");

        removeEditTextView();

        class TextViewTask implements Runnable {
            String text = "";
            int keyboardType = 0;

            TextViewTask(String _text,int _keyboardType,boolean _multiLine,String placeHolder) {
                text = _text;
                keyboardType = _keyboardType;
            }

            @Override
            public void run() {

                int verticalOrientation = RelativeLayout.ALIGN_PARENT_TOP;
                if (adjustResize){
                    Log.i(tag, "KeyboardActivity.adjustResize");
                    verticalOrientation = RelativeLayout.ALIGN_PARENT_BOTTOM;
                }

                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layout.addRule(verticalOrientation);
                // Kept off-screen on the right so the invisible field never overlaps the game yet
                // can hold focus for the IME.
                layout.leftMargin = 10000;

                //Create a layout to group elements
                localRelativeLayout = new RelativeLayout(_context);

                //Create a textview to write into from the IME
                mainTextNEW = new EditText_Hidden_NEW(_context,keyboardType, text);
                mainTextNEW.setCursorVisible(false);
                mainTextNEW.SetTextByUnity(text);

                mainTextNEW.setWillNotDraw(true);
                setAlphaForView(mainTextNEW, 0); //Set Alpha to 0 to be fully transparent
                mainTextNEW.setLayoutParams(layout);

                localRelativeLayout.addView(mainTextNEW);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                UnityPlayer.currentActivity.getWindow().addContentView(localRelativeLayout, params);
                if (loggingEnabled) Log.i(tag, "end");

                if (CheckIMM()) {
                    mainTextNEW.requestFocus();
                    IMM().showSoftInput(mainTextNEW, 0);
                }

            }
        }

        UnityPlayer.currentActivity.runOnUiThread(new TextViewTask(text,keyboardType,multiLine,placeHolder));
    }
}
