/*
 * A chat input bar combining a rich text field, a send button, a picture button and a paged emoji
 * panel, with one toggle button that switches between the soft keyboard and the emoji panel. Each
 * toggle goes through a process-wide InputManager whose current InputState applies one mode to the
 * bar and then installs the opposite state, so repeated toggles alternate. The static currentState
 * picks the toggle icon. Draft text is kept per conversation id in a static map. Clicks call the
 * OnInputListener without a null check, so one must be set before the bar is used.
 */
package com.telvitro.sgaa.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.appframework.log.DLog;
import com.common.appframework.tools.Check;
import com.common.appframework.util.KeyBoardUtils;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.view.emoji.EmojIconPanel;
import com.telvitro.sgaa.view.emoji.Emojicon;
import com.telvitro.sgaa.view.indicator.IconPageIndicator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class InputBarLayout extends FrameLayout implements View.OnClickListener,
        Serializable, EmojIconPanel.OnEmojiconBackspaceClickedListener {
    private static final String TAG = InputBarLayout.class.getSimpleName();
    private TextView btnSend;
    /**
     * Static, so it is shared by every InputBarLayout in the process; the state handlers and
     * init() write it and switchIcon() reads it.
     */
    private static int currentState = EditInputState.KEYBOARDINPUT;
    private RichEditText richEditText;
    private LinearLayout viewPagerLayout;
    private OnInputListener inputListener;
    private Context mContext;
    /**
     * Written only inside posted runnables, so it lags the pager's visibility until those
     * runnables run on the UI thread.
     */
    private boolean emojiBoardIsOpen;
    private IconPageIndicator indicator;
    private LinearLayout inputBarLayout;
    private LinearLayout rlImageLayout;
    private ImageView btnImage;
    private ImageView addPicBtn;
    private ViewPager emojiViewPager;

    public InputBarLayout(Context context) {
        super(context);
        mContext = context;
        initEmojiInputWindow();
    }

    public InputBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initEmojiInputWindow();
    }

    public InputBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initEmojiInputWindow();
    }
    
    
    /**
     * Every click, including ids not handled below, ends with inputListener.inputState().
     */
    @Override
	public void onClick(View v) {
		DLog.d(TAG, "onClick event");
		switch (v.getId()) {
        // Whether this opens the keyboard or the emoji panel depends on the state InputManager
        // currently holds.
        case R.id.check_input_adjust:
            DLog.d(TAG, "click Emoji & Keyboard switch ");
            switchOperator();

            break;
        case R.id.input_et:
            DLog.d(TAG, "click EditText view  change to keyboard model");
            // Forcing the keyboard state first makes a tap on the text field always end in
            // keyboard mode, leaving the emoji state queued for the next toggle.
            InputManager.getInstance().setInputState(KeyBoardInputState.getInstance());
            switchOperator();
            break;
        case R.id.input_send_btn:
			DLog.d(TAG, "send button");
			final String content = richEditText.getText().toString();
			// Only all-whitespace text is rejected, but the untrimmed text is sent: "  " is
			// neither sent nor cleared, while " hi " is sent as " hi " and the field is emptied.
			if (!content.trim().equals("")) {
				inputListener.getInputText(content);
				richEditText.setText("");
			}
			break;
		case R.id.pic_choose:
			DLog.d(TAG, "click pic choose button jump to keyboard model");
			inputListener.sendPic();
			// The return value is ignored; the emoji panel is simply closed if it is open.
			justHiddenEmojiBoard();
			break;
        default:
            break;
		}
		inputListener.inputState();
	}

    /**
     * Initialize view
     */
    private void initEmojiInputWindow() {
        // Inflating with this as the root attaches the layout as a child; view is kept because
        // postHiddenKeyBoard needs its window token.
        view = View.inflate(mContext, R.layout.input_view_layout, this);

        inputBarLayout = (LinearLayout) view.findViewById(R.id.popup_input_rl);
        rlImageLayout = (LinearLayout) view.findViewById(R.id.activity_publish_emoji_rl);
        btnImage = (ImageView) view.findViewById(R.id.check_input_adjust);
        richEditText = (RichEditText) view.findViewById(R.id.input_et);
        addPicBtn = (ImageView) findViewById(R.id.pic_choose);
        btnSend = (TextView) view.findViewById(R.id.input_send_btn);
        emojiViewPager = (ViewPager) view.findViewById(R.id.input_face_viewPager);
        indicator = (IconPageIndicator) view.findViewById(R.id.popup_input_face_viewpager_indicator);
        viewPagerLayout = (LinearLayout) view.findViewById(R.id.input_face_viewPager_ll);
        EmojIconPanel emojiPanel = EmojIconPanel.getInstance(mContext);
        // Tapped emoji are inserted into the text field, and the panel's backspace is routed to
        // onEmojiconBackspaceClicked.
        emojiPanel.showEmojIcon(emojiViewPager, new EmojIconPanel.OnClickEmojListener() {
            @Override
            public void getOnClickEmoj(Emojicon emo) {
                DLog.d(TAG, "input value is " + emo);
                richEditText.input(emo);
            }
        });
        emojiPanel.setOnEmojiconBackspaceClickedListener(this);
        // indicatorLstener is already non-null here because instance field initializers run before
        // the constructor body that calls this method.
        indicator.setOnPageChangeListener(indicatorLstener);
        indicator.setViewPager(emojiViewPager, emojiViewPager.getCurrentItem());
        richEditText.setOnClickListener(this);
        btnImage.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        addPicBtn.setOnClickListener(this);
        richEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
    		
    		@Override
    		public void onFocusChange(View v, boolean hasFocus) {
    			// Gaining focus only queues the keyboard state, so the next toggle opens the
    			// keyboard; it does not switch modes itself.
    			if(hasFocus) {
    				InputManager.getInstance().setInputState(
    						KeyBoardInputState.getInstance());
    			}
    			DLog.d(TAG, "setOnFocusChangeListener");
    			// Needed because requestFocus() below can fire this during construction, before
    			// setOnInputListener has been called.
    			if(null != inputListener) {
    				inputListener.inputState();
    			}
    		}
    	});
        richEditText.setFocusable(true);  
        richEditText.setFocusableInTouchMode(true);  
        richEditText.requestFocus(); 
        init();
    }

    /**
     * Resets the bar to keyboard mode with the emoji pager hidden and the keyboard state queued.
     */
    private void init() {
        currentState = EditInputState.KEYBOARDINPUT;
        btnImage.setImageResource(R.drawable.ic_keyboard_mood);
        hiddenEmojiPager();
        InputManager.getInstance().setInputState(KeyBoardInputState.getInstance());
    }
    /**
     * Circular Indicator Listener
     */
    ViewPager.OnPageChangeListener indicatorLstener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            indicator.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Switch Icon
     */
    public void switchIcon() {
        // In emoji mode the toggle shows the keyboard icon and vice versa; any other currentState
        // value leaves the icon unchanged.
        if (currentState == EditInputState.EMOJINPUT) {
            btnImage.setImageResource(R.drawable.ic_keyboard_type);
        } else if (currentState == EditInputState.KEYBOARDINPUT) {
            btnImage.setImageResource(R.drawable.ic_keyboard_mood);
        }
    }

    /**
     * Hidden Emoji
     */
    public void hiddenEmojiPager() {
        // Posted to the UI queue, so visibility and emojiBoardIsOpen change only after the current
        // call returns.
        post(new Runnable() {

            @Override
            public void run() {

                emojiBoardIsOpen = false;
                viewPagerLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Show Emoji
     */
    public void showEmojiPager() {
        post(new Runnable() {

            @Override
            public void run() {
                // Blocks the UI thread for 100 ms inside the posted runnable before the pager is
                // shown.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                emojiBoardIsOpen = true;
                viewPagerLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Background switching emoji input
     */
    public void switchToEmojiInputMode() {
        DLog.d(TAG, "switchToEmojiInputMode()");
        // The keyboard is hidden at once, while the pager appears only when the posted runnable
        // runs.
        postHiddenKeyBoard();
        switchIcon();
        showEmojiPager();
    }

    /**
     * switch To KeyBoard Input Mode
     */
    public void switchToKeyBoardInputMode() {
        DLog.d(TAG, "switchToKeyBoardInputMode()");
        switchIcon();
        hiddenEmojiPager();
        // The keyboard open is posted, so it runs after the hide request queued by
        // hiddenEmojiPager.
        postOpenKeyBoard();
    }

    public void switchOperator() {

        InputManager manager = InputManager.getInstance();
        // Example: with the keyboard state queued, this shows the keyboard and queues the emoji
        // state; the next call shows the emoji panel and queues the keyboard state again.
        manager.switchInput(this);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Simulates a single delete-key press in the field; flags 6 combine FLAG_SOFT_KEYBOARD and
        // FLAG_KEEP_TOUCH_MODE, and only ACTION_DOWN is sent.
        KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
        richEditText.dispatchKeyEvent(event);
    }

  //open keyboard
    public void postOpenKeyBoard() {
        post(new Runnable() {
        
            @Override
            public void run() {
                KeyBoardUtils.openKeyboardCurrent(mContext);
            }
        });
    }
   //Forced to hide the keyboard
    public void postHiddenKeyBoard() {
        // Runs synchronously, unlike postOpenKeyBoard.
        InputMethodManager inputmanger = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * getInputText receives non-blank text to send, sendPic a picture request, and inputState is
     * called after every click and every focus change.
     */
    public interface OnInputListener {
        void getInputText(String text);
        
        void inputState();
        
        void sendPic();
    }

    public boolean EmojiIsOpen() {
        return viewPagerLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * @return true set emojiIcon GONE; false emojiIcon is not open
     */
    public boolean justHiddenEmojiBoard() {
        // Requires both the flag and the actual visibility, so a pager whose show runnable is
        // still pending counts as closed.
        if (emojiBoardIsOpen && EmojiIsOpen()) {
            init();
            // Overrides the keyboard state set by init(), so the next toggle reopens the emoji
            // panel.
            InputManager.getInstance().setInputState(EmojiInputState.getInstance());
            return true;
        }
        return false;
    }

    public void setOnInputListener(OnInputListener listener) {
        this.inputListener = listener;
    }

    private View view;

    interface InputState {
        void handle(InputManager inputManager);
    }

    /**
     * Stateless, so one shared instance serves every bar; handle applies keyboard mode and queues
     * the emoji state.
     */
    private static class KeyBoardInputState implements InputState {
        private static volatile KeyBoardInputState instance;

        public static KeyBoardInputState getInstance() {
            if (instance == null) {
                synchronized (KeyBoardInputState.class) {
                    if (instance == null)
                        instance = new KeyBoardInputState();
                }
            }
            return instance;
        }

        @Override
        public void handle(InputManager manager) {
            DLog.d(TAG, "current is keyboardInputModel next model is EmojiInputState");
            currentState = EditInputState.KEYBOARDINPUT;
            manager.getInputBarLayout().switchToKeyBoardInputMode();
            manager.setInputState(EmojiInputState.getInstance());
        }
    }

    /**
     * Mirror of the keyboard state: applies emoji mode and queues the keyboard state.
     */
    private static class EmojiInputState implements InputState {
        private static volatile EmojiInputState instance;

        public static EmojiInputState getInstance() {
            if (instance == null) {
                synchronized (EmojiInputState.class) {
                    if (instance == null) {
                        instance = new EmojiInputState();
                    }
                }
            }
            return instance;
        }

        @Override
        public void handle(InputManager manager) {
            DLog.d(TAG, "current is emojiInputModel next model is KeyBoardInputState");
            currentState = EditInputState.EMOJINPUT;
            manager.getInputBarLayout().switchToEmojiInputMode();
            manager.setInputState(KeyBoardInputState.getInstance());
        }
    }

    /**
     * Process-wide singleton holding the current state; the bar passed to switchInput is held only
     * while its state acts on it.
     */
    private static class InputManager {
        private static volatile InputManager instance = null;
        private InputState mInputState = null;
        private InputBarLayout mInputBarLayout;

        /**
         * Starts with the keyboard state queued, so the first toggle on a fresh manager shows the
         * keyboard.
         */
        public InputManager() {
            mInputState = new KeyBoardInputState();
        }

        public static InputManager getInstance() {
            if (instance == null) {
                synchronized (InputManager.class) {
                    if (instance == null)
                        instance = new InputManager();
                }
            }
            return instance;
        }

        public void setInputState(InputState inputState) {
            this.mInputState = inputState;
        }

        public InputState getInputState() {
            return mInputState;
        }

        public InputBarLayout getInputBarLayout() {
            return mInputBarLayout;
        }

        public void switchInput(InputBarLayout inputBarLayout) {
            this.mInputBarLayout = inputBarLayout;
            // handle reads the bar through getInputBarLayout and replaces mInputState before this
            // returns.
            mInputState.handle(this);
            this.mInputBarLayout = null;
        }
    }

    /**
     * The two values only need to differ; they are compared with == in switchIcon.
     */
    private static class EditInputState {
        private static int EMOJINPUT = 20;
        private static int KEYBOARDINPUT = 30;
    }

    /**
     * Buffer input content
     * 
     * @param id
     *            conversation id
     */
    public void cacheInputText(String id) {
        // Overwrites any earlier draft stored under the same id.
        String content = richEditText.getText().toString();
        Cache.addNewCacheContent(id, content);
    }

    /**
     * Setting input cache
     * 
     * @param id
     *            default conversation id
     */
    public void setCacheInputContent(String id) {
        // findCache returns "" rather than null for an unknown id, so length() below is always
        // valid.
        String caches = Cache.findCache(id);
        richEditText.setText(caches);
        // Puts the cursor after the restored draft; an empty draft leaves the default cursor
        // position.
        if (caches.length() > 0) {
            richEditText.setSelection(caches.length());
        }
    }

    static class Cache {
        private static Map<String, String> textCacheMap = new HashMap<String, String>();

        public static void addNewCacheContent(String id, String content) {
            textCacheMap.put(id, content);
        }

        /**
         * An id mapped to an empty string also yields "", since isExistCache treats it as absent.
         */
        public static String findCache(String id) {
            if (isExistCache(id)) {
                return textCacheMap.get(id);
            }
            return "";
        }

        public static boolean isExistCache(String id) {
            // An entry counts as present only when Check.isEmpty rejects the stored value, so an
            // empty draft is treated like a missing one.
            return !Check.isEmpty(textCacheMap.get(id));
        }

        public static void removeKey(String conversationId) {
            // An entry holding an empty draft is not removed here.
            if (isExistCache(conversationId)) {
                textCacheMap.remove(conversationId);
            }
        }

    }
    
    public void removeCache(String conversationId) {
        Cache.removeKey(conversationId);
    }
}
