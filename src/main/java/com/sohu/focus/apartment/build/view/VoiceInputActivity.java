/*
 * Lets the user dictate text into a text box with a cloud speech recognizer and returns the edited
 * text, cut to 200 characters, to the caller with result code 222. Tapping the status image
 * toggles listening: setParam configures the recognizer, then startListening starts a session
 * whose listener callbacks post codes to mHandler so the UI thread updates the volume image, the
 * labels and the character counter. Recognized pieces build up in mInputResults and are joined and
 * inserted at the cursor once the last piece arrives. A global layout listener compares window and
 * layout heights to switch between the microphone panel and a bar shown while the keyboard is up.
 */
package com.sohu.focus.apartment.build.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.VoiceJsonParser;
import com.sohu.focus.framework.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@BizAlias("yysry")
public class VoiceInputActivity extends BaseFragmentActivity implements OnClickListener {
    private TextView mVoiceInputDeleteTV;
    private TextView mVoiceInputTextNumTV;
    private EditText mVoiceInputEditText;
    private TextView mVoiceInputMicBeginTV;
    private TextView mVoiceInputMicEndTV;
    private ImageView mVoiceStatusIV;
    private RelativeLayout mVoiceInputChangeAreaRL;
    private LinearLayout mVoiceInputMicAreaLL;
    private LinearLayout mVoiceRootViewLL;
    
    /**
     * Indices 0 to 4 are the volume levels from low to full, and index 5 is the idle image shown
     * for message code -1.
     */
    private static final  int[] VOICE_PICS = {R.drawable.voice_twenty_percent, R.drawable.voice_fourty_percent, 
    										R.drawable.voice_sixty_percent, R.drawable.voice_eighty_percent, R.drawable.voice_full, R.drawable.voice_empty};
    
    private SpeechRecognizer mSpeechRecognizer; 
    /**
     * LinkedHashMap keeps insertion order, so joining the values gives the pieces in the order
     * they arrived. It is cleared when a session starts and when the text is deleted.
     */
    private HashMap<String, String> mInputResults = new LinkedHashMap<String, String>();
    
    /**
     * True only while a listening session is meant to be running. onClick, onEndOfSpeech and
     * onError flip it and pass it to whichTextShow.
     */
    private boolean isMicOpen;
    //咪咪View是否显示
    private boolean isMicViewShow;
    //字数是否超范围
    private boolean isTextOutNumer;
    
    
    
    /**
     * Passed as the engine type in setParam before every session.
     */
    private String mEngineType = "cloud";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_input);
        initTitle();
        initView();
        // The recognizer is created after initView, so the views exist before any callback
        // arrives. If init fails, mInitListener only shows a toast and logs the code.
        mSpeechRecognizer = SpeechRecognizer.createRecognizer(this, mInitListener);
        MobclickAgent.onEvent(this, "语音输入页");
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        // Behaves like the back key in onKeyDown: it returns the current text, cut to 200
        // characters, with result code 222, then closes the activity.
        mTitleHelper.setLeftView(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mVoiceInputEditText != null) {
                    Intent intent = new Intent();
                    String inputText = mVoiceInputEditText.getText().toString();
                    // For example, 250 characters of text return only the first 200, so the
                    // counter limit also holds for the returned text.
                    if (inputText.length() > 200) {
                        inputText = inputText.substring(0, 200);
                    }
                    intent.putExtra("voice_input_text", inputText);
                    setResult(222, intent);
                }
                scrollToFinishActivity(); 
            }
        });
        mTitleHelper.setCenterViewText(getString(R.string.voice_input));
    }
    
    private void initView() {
        isMicOpen = false;
        isMicViewShow = true;
        isTextOutNumer = false;
        mVoiceInputDeleteTV = (TextView) findViewById(R.id.voice_input_delete_tv);
        mVoiceInputDeleteTV.setOnClickListener(this);
        mVoiceInputTextNumTV = (TextView) findViewById(R.id.voice_input_text_num);
        mVoiceInputEditText = (EditText) findViewById(R.id.voice_input_edittext);
        mVoiceInputEditText.setOnClickListener(this);
        mVoiceInputEditText.addTextChangedListener(mTextWatcher);
        // Text passed in by the caller is preloaded with the cursor at its end, so dictated text
        // lands after it unless the user moves the cursor.
        if (getIntent().getStringExtra("voice_input_text") != null) {
            mVoiceInputEditText.setText(getIntent().getStringExtra("voice_input_text"));
            mVoiceInputEditText.setSelection(mVoiceInputEditText.length());
        }
        mVoiceInputMicBeginTV = (TextView) findViewById(R.id.voice_input_mic_begin_tv);
        mVoiceInputMicEndTV = (TextView) findViewById(R.id.voice_input_mic_end_tv);
        mVoiceStatusIV = (ImageView) findViewById(R.id.voice_status_iv);
        mVoiceStatusIV.setOnClickListener(this);
        mVoiceInputChangeAreaRL = (RelativeLayout) findViewById(R.id.voice_input_change_area);
        mVoiceInputChangeAreaRL.setOnClickListener(this);
        mVoiceInputMicAreaLL = (LinearLayout) findViewById(R.id.voice_input_mic_area);
        mVoiceRootViewLL = (LinearLayout) findViewById(R.id.voice_root_view);
        // The listener runs on every layout pass, including when the soft keyboard opens or
        // closes, which is how the panels follow the keyboard.
        mVoiceRootViewLL.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mVoiceInputEditText != null) {
                Intent intent = new Intent();
                String inputText = mVoiceInputEditText.getText().toString();
                if (inputText.length() > 200) {
                    inputText = inputText.substring(0, 200);
                }
                intent.putExtra("voice_input_text", inputText);
                setResult(222, intent);
            }
            scrollToFinishActivity(); 
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.voice_input_delete_tv:
            if (mVoiceInputEditText != null && mVoiceInputEditText.length() > 0) {
                mVoiceInputEditText.setText("");
                mVoiceInputTextNumTV.setText("0/200");
            }
            // Cleared even when the box is already empty, so an unfinished session's pieces are
            // dropped as well.
            mInputResults.clear();
            break;
        // This case has no break, so after showing the microphone panel it falls into the next
        // case and also toggles listening.
        case R.id.voice_input_change_area:
            isMicViewShow = true;
            whichMicViewShow();
        case R.id.voice_status_iv:
            isMicOpen = isMicOpen ?  false : true;
            if (isMicOpen) {
                whichTextShow(isMicOpen);  
                mInputResults.clear();
                setParam();
                int ret = mSpeechRecognizer.startListening(mRecognizerListener);
                // A non-zero return means the session did not start, so the flag is flipped back,
                // the labels are restored and the idle image is shown.
                if (ret != 0) {
                    CommonUtils.makeToast("启动听写失败，请重试");
                    isMicOpen = isMicOpen ? false : true;
                    whichTextShow(isMicOpen);
                    sendMessage(-1);
                }
            } else {
                // Stopping shows the idle image and labels at once instead of waiting for
                // onEndOfSpeech.
                sendMessage(-1);
                whichTextShow(isMicOpen);
                mSpeechRecognizer.stopListening();
            }
            MobclickAgent.onEvent(this, "语音输入开始说话点击");
            break;
        default:
        }
        
    }
    
    /**
     * Codes 0 to 5 are volume levels, -1 is idle, and 100 is the character count, which
     * afterTextChanged sends with its own message.
     */
    private void sendMessage(int index) {
        Message msg = mHandler.obtainMessage(index);
        msg.sendToTarget();
    }
    
    /**
     * Created in a field initializer on the UI thread, so it handles messages on the main looper
     * and may touch views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mVoiceStatusIV.setImageResource(VOICE_PICS[0]);
            }  else if (msg.what == 1) {
                mVoiceStatusIV.setImageResource(VOICE_PICS[1]);
            }  else if (msg.what == 2) {
                mVoiceStatusIV.setImageResource(VOICE_PICS[2]);
            }  else if (msg.what == 3) {
                mVoiceStatusIV.setImageResource(VOICE_PICS[3]);
            }  else if (msg.what == 4) {
                mVoiceStatusIV.setImageResource(VOICE_PICS[4]);
            }  else if (msg.what == 5) {
                // Level 5 uses the same full image as level 4, because the array has only five
                // level images.
                mVoiceStatusIV.setImageResource(VOICE_PICS[4]);
            } else if (msg.what == -1) {
                mVoiceStatusIV.setImageResource(VOICE_PICS[5]);
            } else if (msg.what == 100) {
                // Above 200, the toast shows only once per crossing: isTextOutNumer stays true
                // until the count drops back to 200 or less. The counter then shows the number in
                // red before a "/200" suffix.
                if (((Integer)msg.obj) > 200) {
                    if (!isTextOutNumer) {
                        isTextOutNumer = true;
                        CommonUtils.makeToast("最多只可输入200字！");
                    }
                    mVoiceInputTextNumTV.setText(CommonUtils.getSpanText(String.valueOf(((Integer)msg.obj)), "/200", getResources().getColor(R.color.standard_text_red), getResources().getColor(R.color.voice_input_delete_text)), BufferType.SPANNABLE);
                } else {
                    if (isTextOutNumer) {
                        isTextOutNumer = false;
                    }
                    mVoiceInputEditText.setTextColor(getResources().getColor(R.color.voice_input_delete_text));
                    mVoiceInputTextNumTV.setText(((Integer)msg.obj) + "/200");
                }
            }
            
        }
    };
    
    private TextWatcher mTextWatcher = new TextWatcher(){
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            if (mVoiceInputEditText != null && mVoiceInputTextNumTV != null) {
                Message msg = mHandler.obtainMessage(100);
                // The length is boxed as an Integer in msg.obj, which is the type the handler
                // casts it back to.
                msg.obj = s.length();
                msg.sendToTarget();
            }
        }
    };
    

    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            LogUtils.d("SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                CommonUtils.makeToast("语音初始化失败，请重试");
                LogUtils.d("初始化失败，错误码： " + code);
            }
        }
    };
    
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] dataBuffer) {
            // The volume is divided by 6 to pick an image. For example, 14 gives code 2 and 30
            // gives code 5. Values 0 to 35 give codes 0 to 5, and from 36 on no handler branch
            // matches, so the image stays as it is.
            sendMessage(volume/6);
        }

        @Override
        public void onBeginOfSpeech() {
            sendMessage(0);
        }

        @Override
        public void onEndOfSpeech() {
            // The session ended on its own, so the flag and UI are reset just as when the user
            // stops it.
            isMicOpen = false;
            whichTextShow(isMicOpen);
            sendMessage(-1);
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            LogUtils.d(results.getResultString());
            printResult(results, isLast);
        }

        @Override
        public void onError(SpeechError error) {
            LogUtils.d(error.getPlainDescription(true));
            // Errors reset the same state as end of speech and show the recognizer's description
            // as a toast.
            isMicOpen = false;
            whichTextShow(isMicOpen);
            sendMessage(-1);
            CommonUtils.makeToast(error.getPlainDescription(true));
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    
    /**
     * Each piece's text is stored under its "sn" value from the result JSON. A repeated sn
     * replaces the earlier text, and if the JSON does not parse, the key is null. All pieces are
     * joined on every call, but the edit text changes only when isLast is true, so partial results
     * are never shown.
     */
    private void printResult(RecognizerResult results, boolean isLast) {
        String text = VoiceJsonParser.parseIatResult(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        mInputResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mInputResults.keySet()) {
            resultBuffer.append(mInputResults.get(key));
        }
        if (isLast) {
            insertTextForEt(resultBuffer.toString());
        }
    }

    private void insertTextForEt(String partText) {
        if (mVoiceInputEditText != null) {
            // getSelectionStart is -1 when there is no selection, and it equals the length when
            // the cursor is at the end. Both cases go to append, which adds the text at the end.
            int index = mVoiceInputEditText.getSelectionStart();
            Editable editable = mVoiceInputEditText.getEditableText();
            if (index >= 0 && index < editable.length()) {
                editable.insert(index, partText);
            } else {
                editable.append(partText);
            }
        }
    }
    
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){

        @Override
        public void onGlobalLayout() {
            // For example, a 1920-pixel root view and a 1100-pixel layout leave 820 pixels, which
            // is more than 100, so the keyboard is taken to be open and the microphone panel is
            // hidden.
            int remainderHeight = mVoiceRootViewLL.getRootView().getHeight() - mVoiceRootViewLL.getHeight(); // 一开始，剩余高度小于100，说明麦克View能显示
            if (remainderHeight > 100) {
                isMicViewShow = false;
            } else {
                isMicViewShow = true;
            }
            whichMicViewShow();
            
        }
        
    };
    
    /**
     * INVISIBLE, not GONE, keeps both labels' space in the layout, so swapping them does not shift
     * the surrounding views.
     */
    private void whichTextShow(boolean isMicOpen) {
        if (isMicOpen) {
            mVoiceInputMicBeginTV.setVisibility(View.INVISIBLE);
            mVoiceInputMicEndTV.setVisibility(View.VISIBLE);
        } else {
            mVoiceInputMicBeginTV.setVisibility(View.VISIBLE);
            mVoiceInputMicEndTV.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Showing the microphone panel hides the keyboard first. That layout change triggers
     * onGlobalLayout again, which should then find a small height difference.
     */
    private void whichMicViewShow() {
        if (isMicViewShow) {
            hideSoftInput();
            mVoiceInputChangeAreaRL.setVisibility(View.GONE);
            mVoiceInputMicAreaLL.setVisibility(View.VISIBLE);
        } else {
            mVoiceInputChangeAreaRL.setVisibility(View.VISIBLE);
            mVoiceInputMicAreaLL.setVisibility(View.GONE);
        }
    }
    
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the edit text, so hiding is skipped if that view is gone.
        if (imm.isActive()) {
            if (mVoiceInputEditText != null) {
                imm.hideSoftInputFromWindow(mVoiceInputEditText.getWindowToken(), 0);
            }
        }
    }
    
    /**
     * Called before every startListening. Setting PARAMS to null first clears settings left from
     * earlier sessions before the values below are applied.
     */
    private void setParam(){
        // 清空参数
        mSpeechRecognizer.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mSpeechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mSpeechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");

        if(isEn()){
            // 设置语言
            mSpeechRecognizer.setParameter(SpeechConstant.LANGUAGE, "en_us");
        }else{
            // 设置语言
            mSpeechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mSpeechRecognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        }
        
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mSpeechRecognizer.setParameter(SpeechConstant.VAD_BOS, "2000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mSpeechRecognizer.setParameter(SpeechConstant.VAD_EOS, "1000");
        // 设置标点符号，设置为"0"返回结果无标点，设置为"1"返回结果有标点
        mSpeechRecognizer.setParameter(SpeechConstant.ASR_PTT, "1");
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mSpeechRecognizer.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
        // The recorded audio is written under the external storage directory, so a new session
        // overwrites the previous file.
        mSpeechRecognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()+"/msc/iat.wav");
        
        mSpeechRecognizer.setParameter(SpeechConstant.ASR_DWA, "0");
    }
    
    /**
     * Locale.getLanguage returns a lowercase code such as "en" or "zh", so only English locales
     * choose en_us and all others choose Mandarin Chinese.
     */
    private boolean isEn(){
        Locale l = getResources().getConfiguration().locale;
        String language = l.getLanguage();
        if (language.endsWith("en")) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any running session is cancelled before the recognizer is destroyed.
        mSpeechRecognizer.cancel();
        mSpeechRecognizer.destroy();
    }
    
    @Override
    protected void gc() {
        // Drops the map and layout references after the base class cleanup, so these fields must
        // not be used after gc runs.
        super.gc();
        mInputResults = null;
        mVoiceRootViewLL = null;
        mVoiceInputMicAreaLL = null;
        mVoiceInputChangeAreaRL = null;
    }

}
