/*
 * Lets the user dictate or type up to 200 characters and returns the text to the caller. A tap on
 * the microphone toggles a speech recognizer. Its listener callbacks post numeric codes to
 * mHandler, which swaps the volume image, and recognized chunks collect in mInputResults until the
 * last one arrives and the joined text is inserted at the cursor. A TextWatcher posts the text
 * length to the same handler for the counter. A global layout listener switches between the
 * microphone panel and the keyboard. Both back paths return the text, cut to 200 characters, with
 * result code 222.
 */
package com.sohu.focus.apartment.view.activity;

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
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.VoiceJsonParser;
import com.sohu.focus.apartment.view.base.BaseFragmentActivity;
import com.sohu.focus.framework.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@BizAlias("yysry")
public class VoiceInputActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    // 话筒音量图片
    private static final int[] VOICE_PICS = {R.drawable.voice_twenty_percent,
            R.drawable.voice_fourty_percent, R.drawable.voice_sixty_percent,
            R.drawable.voice_eighty_percent, R.drawable.voice_full,
            R.drawable.voice_empty,};
    private TextView mVoiceInputDeleteTV, mVoiceInputTextNumTV,
            mVoiceInputMicBeginTV, mVoiceInputMicEndTV;
    private EditText mVoiceInputEditText;
    private RelativeLayout mVoiceInputChangeAreaRL;
    private LinearLayout mVoiceInputMicAreaLL;
    private LinearLayout mVoiceRootViewLL;
    private ImageView mVoiceStatusIV;
    // 语音识别结果
    private HashMap<String, String> mInputResults = new LinkedHashMap<String, String>();
    /**
     * isMicOpen mirrors whether a listening session is running, isMicViewShow chooses the
     * microphone panel over the keyboard, and isTextOutNumer latches so the over-limit toast shows
     * once per overrun.
     */
    private boolean isMicOpen, isMicViewShow, isTextOutNumer;
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    private SpeechRecognizer mSpeechRecognizer;

    /**
     * Recognizer callbacks and the text watcher update views through this handler by message code:
     * 0 to 5 set volume images, -1 sets the idle image and 100 sets the character counter; any
     * other code changes nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mVoiceStatusIV.setImageResource(VOICE_PICS[0]);
            } else if (msg.what == 1) {
                mVoiceStatusIV.setImageResource(VOICE_PICS[1]);
            } else if (msg.what == 2) {
                mVoiceStatusIV.setImageResource(VOICE_PICS[2]);
            } else if (msg.what == 3) {
                mVoiceStatusIV.setImageResource(VOICE_PICS[3]);
            } else if (msg.what == 4) {
                mVoiceStatusIV.setImageResource(VOICE_PICS[4]);
            } else if (msg.what == 5) {
                // Code 5 reuses the full image, since only five level images exist.
                mVoiceStatusIV.setImageResource(VOICE_PICS[4]);
            } else if (msg.what == -1) {
                mVoiceStatusIV.setImageResource(VOICE_PICS[5]);
            } else if (msg.what == 100) {
                // msg.obj carries the length from afterTextChanged. Example: a length of 205 shows
                // a red "205" followed by "/200", and the toast appears only on the first change
                // past 200.
                if ((Integer) msg.obj > 200) {
                    if (!isTextOutNumer) {
                        CommonUtils.makeToast("最多只可输入200字！");
                        isTextOutNumer = true;
                    }
                    mVoiceInputTextNumTV.setText(CommonUtils.getSpanText(String.valueOf((Integer) msg.obj), "/200",
                            getResources().getColor(R.color.new_red),
                            getResources().getColor(R.color.voice_input_delete_text)), TextView.BufferType.SPANNABLE);
                }else {
                    // Dropping back to 200 or fewer re-arms the toast for the next overrun.
                    if (isTextOutNumer) {
                        isTextOutNumer =false;
                    }
                    mVoiceInputEditText.setTextColor(getResources().getColor(R.color.voice_input_delete_text));
                    mVoiceInputTextNumTV.setText((Integer) msg.obj + "/" + 200);
                }
            }
        }
    };

    /**
     * 语音初始化
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            LogUtils.d("SpeechRecognizer init() code = " + code);
            // Only a failure is reported to the user; a successful init just logs its code.
            if (code != ErrorCode.SUCCESS) {
                CommonUtils.makeToast("语音初始化失败，请重试");
                LogUtils.d("初始化失败，错误码： " + code);
            }
        }
    };

    /**
     * 听写监听器
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            //	此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            sendMessage(0);
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            isMicOpen = false;
            // Resets the labels and shows the idle image while recognition of the captured audio
            // is still pending.
            whichTextShow(isMicOpen);
            sendMessage(-1);
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            LogUtils.d(results.getResultString());
            printResult(results, isLast);
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Scales the volume into a level code. Example: 17 / 6 = 2 picks the sixty-percent
            // image and 30 / 6 = 5 the full one; a result above 5 matches no handler branch.
            sendMessage(volume / 6);
        }

        @Override
        public void onError(SpeechError error) {
            LogUtils.d(error.getPlainDescription(true));
            // An error ends the session the same way as end of speech, then shows the SDK's
            // description in a toast.
            isMicOpen = false;
            whichTextShow(isMicOpen);
            sendMessage(-1);
            CommonUtils.makeToast(error.getPlainDescription(true));
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle extras) {
        }
    };

    /**
     * EditText监听器
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mVoiceInputEditText != null && mVoiceInputTextNumTV != null) {
                // Posts the new length as code 100, so the counter and the over-limit toast are
                // handled in one place.
                Message msg = mHandler.obtainMessage(100);
                msg.obj = s.length();
                msg.sendToTarget();
            }
        }
    };

    /**
     * 监听虚拟键盘显示与隐藏
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // A height gap above 100 pixels between the window root and this layout is treated as
            // the soft keyboard being open. Example: root 1920, layout 1100, gap 820, so the
            // switch area replaces the microphone panel.
            int heightDiff =
                    mVoiceRootViewLL.getRootView().getHeight() - mVoiceRootViewLL.getHeight();
            boolean isKeyboardShown = heightDiff > 100;
            if (isKeyboardShown) {
                isMicViewShow = false;
            } else {
                isMicViewShow = true;
            }
            whichMicViewShow();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_input);
        initTitle();
        initView();
        // The recognizer is created after initView; init failures arrive through mInitListener.
        mSpeechRecognizer = SpeechRecognizer.createRecognizer(this, mInitListener);
        MobclickAgent.onEvent(this, "语音输入页");
    }

    /**
     * 初始化title
     */
    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setLeftView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same return path as the back key: text longer than 200 characters is cut to its
                // first 200 and sent as voice_input_text with result code 222, so 230 characters
                // return the first 200.
                if (mVoiceInputEditText != null) {
                    Intent intent = new Intent();
                    String string = mVoiceInputEditText.getText().toString();
                    if (string.length() > 200) {
                        string = string.substring(0, 200);
                    }
                    intent.putExtra("voice_input_text", string);
                    setResult(222, intent);
                }
                scrollToFinishActivity();
            }
        });
        mTitleHelper.setCenterViewText(getString(R.string.voice_input));
    }

    /**
     * 初始化view
     */
    private void initView() {
        isMicOpen = false;
        isMicViewShow = true;
        isTextOutNumer =false;
        mVoiceInputDeleteTV = (TextView) findViewById(R.id.voice_input_delete_tv);
        mVoiceInputDeleteTV.setOnClickListener(this);
        mVoiceInputTextNumTV = (TextView) findViewById(R.id.voice_input_text_num);
        mVoiceInputEditText = (EditText) findViewById(R.id.voice_input_edittext);
        mVoiceInputEditText.setOnClickListener(this);
        //监听输入
        mVoiceInputEditText.addTextChangedListener(mTextWatcher);
        // The watcher is attached before this setText, so prefilled text updates the counter at
        // once; the cursor is then moved to the end.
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
        // Runs on every layout pass of the root, which keeps isMicViewShow in step with the
        // keyboard.
        mVoiceRootViewLL.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is consumed here and returns the text like the title back button; other keys go to
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mVoiceInputEditText != null) {
                Intent intent = new Intent();
                String string = mVoiceInputEditText.getText().toString();
                if (string.length() > 200) {
                    string = string.substring(0, 200);
                }
                intent.putExtra("voice_input_text", string);
                setResult(222, intent);
            }
            scrollToFinishActivity();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice_input_delete_tv:
                // 如果输入框长度大于0
                if (mVoiceInputEditText != null && mVoiceInputEditText.length() > 0) {
                    mVoiceInputEditText.setText("");
                    mVoiceInputTextNumTV.setText("0/200");
                }
                // Chunks are cleared even when the field was already empty, so the next dictation
                // starts a fresh phrase.
                mInputResults.clear();
                break;
            // No break: after showing the microphone panel, the tap falls through and toggles the
            // microphone like a tap on the status image.
            case R.id.voice_input_change_area:
                isMicViewShow = true;
                whichMicViewShow();
            case R.id.voice_status_iv:
                //	设置当前话筒的状态
                isMicOpen = !isMicOpen;
                // Opening clears earlier chunks and reapplies every parameter before each session
                // starts.
                if (isMicOpen) {
                    whichTextShow(isMicOpen);
                    mInputResults.clear();
                    setParam();
                    int ret = mSpeechRecognizer.startListening(mRecognizerListener);
                    // If listening fails to start, the flag and labels are reverted so the next
                    // tap tries again.
                    if (ret != ErrorCode.SUCCESS) {
                        CommonUtils.makeToast("启动听写失败，请重试");
                        isMicOpen = !isMicOpen;
                        whichTextShow(isMicOpen);
                        sendMessage(-1);
                    }
                } else {
                    sendMessage(-1);
                    whichTextShow(isMicOpen);
                    mSpeechRecognizer.stopListening();
                }

                MobclickAgent.onEvent(this, "开始语音输入");
                break;
            default:
                break;
        }
    }


    /**
     * 向handler发送信息
     *
     * @param what
     */
    private void sendMessage(int what) {
        // obtainMessage binds the message to mHandler, so sendToTarget delivers it to
        // handleMessage.
        Message msg = mHandler.obtainMessage(what);
        msg.sendToTarget();
    }

    /**
     * 语音返回结果处理
     *
     * @param results
     * @param isLast
     */
    private void printResult(RecognizerResult results, boolean isLast) {
        // The text comes from VoiceJsonParser, and sn is read from the same JSON separately; if
        // parsing fails, sn stays null and the chunk is stored under a null key.
        String text = VoiceJsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mInputResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mInputResults.keySet()) {
            resultBuffer.append(mInputResults.get(key));
        }
        // Chunks only accumulate until isLast is true; then the whole joined phrase is inserted
        // once.
        if (isLast) {
            insertTextForEt(resultBuffer.toString());
        }
    }

    /**
     * 向EdiText插入文本
     *
     * @param text 要插入的文本
     */
    private void insertTextForEt(String text) {
        if (mVoiceInputEditText != null) {
            // A cursor inside the text gets the insertion there; an index of -1, or one equal to
            // the length, falls back to append.
            int index = mVoiceInputEditText.getSelectionStart();
            Editable editable = mVoiceInputEditText.getEditableText();
            if (index < editable.length() && index >= 0) {
                editable.insert(index, text);
            } else {
                editable.append(text);
            }
        }
    }

    /**
     * 判断文字显示
     *
     * @param isOpen 麦克风状态
     */
    private void whichTextShow(boolean isOpen) {
        // INVISIBLE rather than GONE keeps both labels' space, so the panel does not shift when
        // they swap.
        if (isOpen) {
            mVoiceInputMicBeginTV.setVisibility(View.INVISIBLE);
            mVoiceInputMicEndTV.setVisibility(View.VISIBLE);
        } else {
            mVoiceInputMicBeginTV.setVisibility(View.VISIBLE);
            mVoiceInputMicEndTV.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 判断MicView显示
     */
    private void whichMicViewShow() {
        // Showing the microphone panel first hides the keyboard; otherwise the switch area is left
        // so the user can bring the panel back.
        if (isMicViewShow) {
            hideSoftInput();
            mVoiceInputChangeAreaRL.setVisibility(View.GONE);
            mVoiceInputMicAreaLL.setVisibility(View.VISIBLE);
        } else {
            mVoiceInputChangeAreaRL.setVisibility(View.VISIBLE);
            mVoiceInputMicAreaLL.setVisibility(View.GONE);
        }
    }


    /**
     * 隐藏虚拟键盘
     */
    private void hideSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the edit field's window token, and does nothing when no input method is active.
        if (inputManager.isActive()) {
            if (mVoiceInputEditText != null) inputManager.hideSoftInputFromWindow(mVoiceInputEditText.getWindowToken(), 0);
        }
    }

    /**
     * 参数设置
     */
    private void setParam() {
        //	清空参数
        mSpeechRecognizer.setParameter(SpeechConstant.PARAMS, null);
        //	设置听写引擎
        mSpeechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mSpeechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // The language follows the device locale: an English locale gets en_us, and any other
        // locale gets zh_cn with the mandarin accent.
        String lag = "en_us";
        if (isEn()) {
            lag = "en_us";
            mSpeechRecognizer.setParameter(SpeechConstant.LANGUAGE, lag);
        } else {
            //	设置语言
            mSpeechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            //	设置语言区域
            mSpeechRecognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mSpeechRecognizer.setParameter(SpeechConstant.VAD_BOS, "2000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mSpeechRecognizer.setParameter(SpeechConstant.VAD_EOS, "1000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mSpeechRecognizer.setParameter(SpeechConstant.ASR_PTT, "1");

        // 设置音频格式与保存路径
        mSpeechRecognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mSpeechRecognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");

        //设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
        mSpeechRecognizer.setParameter(SpeechConstant.ASR_DWA, "0");
    }

    //判断语言环境
    private boolean isEn() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Only the language code is compared, so any English region, such as en_GB, counts as
        // English.
        return language.endsWith("en");
    }

    @Override
    protected void onDestroy() {
        // Cancels any running session before destroying the recognizer.
        super.onDestroy();
        //	退出时释放连接
        mSpeechRecognizer.cancel();
        mSpeechRecognizer.destroy();
    }

    @Override
    protected void gc() {
        // After the base class's own cleanup, drops the references to the result map and the three
        // layouts.
        super.gc();
        mInputResults = null;
        mVoiceRootViewLL = null;
        mVoiceInputMicAreaLL = null;
        mVoiceInputChangeAreaRL = null;
    }
}
