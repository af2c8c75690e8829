package com.alvavia.voicerecognition;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionResult;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.nexacro.Native;
import com.nexacro.NexacroExAPIVariantArray;
import com.nexacro.NexacroExtendedAPI;
import com.nexacro.NexacroExtendedAPIManager;
import com.nexacro.permission.NexacroPermissionListener;
import com.nexacro.permission.NexacroPermissionManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * VoiceRecognition
 * @class com.alvavia.voicerecognition.VoiceRecognition
 * @extends com.nexacro.NexacroExtendedAPI
 * @remark 음성인식 및 음성출력관련 기능을 제공 
 */
public class VoiceRecognition extends NexacroExtendedAPI implements NexacroPermissionListener
{
	private static String subscriptionKey = "";
	private static String serviceRegion = "";
	private static String serviceLanguage = "";

	private Context mContext;
	private String objectId;
	private NexacroExAPIVariantArray eventTempInfoArray;

	private TextToSpeech mTTS;
	private boolean mTTSInitialized = false;

	/**
	 * 생성자
	 */
	public VoiceRecognition(String strId){
		super(strId);
		objectId = strId;
		mContext = getManager().getActivity();
	}

	/**
	 * [재정의] init
	 * @function init
	 * @return {void} null
	 */
	@Override
	public void init() {
		// The engine starts asynchronously, and onInit runs later with the status.
		mTTS = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				Locale loc = Locale.getDefault();
				if (status == TextToSpeech.SUCCESS) {
					if (mTTS.isLanguageAvailable(loc) != TextToSpeech.LANG_NOT_SUPPORTED) {
						mTTS.setLanguage(Locale.KOREAN);
					} else {
						mTTS.setLanguage(Locale.ENGLISH);
					}
					//음성합성 시작, 끝 이벤트를 리스너로 받기 위해 초기화
					mTTS.setOnUtteranceProgressListener(mProgressListener);
					// Set last, after the progress listener is attached, so no utterance is spoken
					// before completion events can be reported.
					mTTSInitialized = true;
				}
			}
		});
	}

	/**
	 * [재정의] release
	 * @function release
	 * @return {void} null
	 */
	@Override
	public void release() {
		Log.i("VoiceRecognition", "release: ");
		stopTextToSpeech();
		mTTS.shutdown();
	}

	/**
	 * [재정의] execute
	 * @function execute
	 * @param variantArray 
	 * @return {NexacroExAPIVariantArray} 권한이 없으면 빈 문자열, 있으면 executeVoiceRecognition 결과
	 */
	@Override
	public NexacroExAPIVariantArray execute(NexacroExAPIVariantArray variantArray) {
		NexacroExtendedAPIManager em = NexacroExtendedAPIManager.getInstance();
		NexacroExtendedAPI exAPIObject = em.getExtendedAPIObject(getObjectId());

		NexacroPermissionManager npm = NexacroPermissionManager.getInstance();

		npm.execute(exAPIObject,variantArray);

		npm.setClazz(this.getClass().getSuperclass());
	
		String[] permission = { "android.permission.RECORD_AUDIO" };
		npm.setPermissionStringExAPI(permission);
		// Without RECORD_AUDIO, this asks for it on the UI thread and returns one empty string
		// without running the requested method.
		if (!npm.hasPermissions())
		{
			npm.permissionrunUiThread();
			NexacroExAPIVariantArray returnValueArray = new NexacroExAPIVariantArray();
			returnValueArray.addVariant(new String(""));
			return returnValueArray;
		}
		return executeVoiceRecognition(variantArray);
	}

	/**
	 * executeVoiceRecognition
	 * @function executeVoiceRecognition
	 * @param variantArray 
	 * @return {NexacroExAPIVariantArray} returnValueArray
	 */
	public NexacroExAPIVariantArray executeVoiceRecognition(NexacroExAPIVariantArray variantArray) {
		Log.i("ExtendedAPI_HelloWorld", "execute: ");
		String method = (String)variantArray.getVariantAt(0);

		NexacroExAPIVariantArray returnValueArray = new NexacroExAPIVariantArray();
		NexacroExAPIVariantArray eventInfoArray = new NexacroExAPIVariantArray();

		if(method.equals("setup")) {
			// These are static, so one setup applies to every instance, and it must come before
			// "recognize" or the config gets empty values.
			subscriptionKey = (String)variantArray.getVariantAt(1);
			serviceRegion = (String)variantArray.getVariantAt(2);
			serviceLanguage = (String)variantArray.getVariantAt(3);		
		} else if(method.equals("recognizeTest")) {
			eventInfoArray.addVariant(new String("onsuccess")); //이벤트타입(onerror, onsuccess)
			eventInfoArray.addVariant(new String("RecognizedTest")); //result
			// Every event array lists the event type, then its payload, and ends with this marker
			// string.
			eventInfoArray.addVariant(new String("EXAPI_END_OF_ARRAY")); //끝표시
			Native.SendExtendedAPIEvent(contextExtendedAPI, eventInfoArray);
		} else if(method.equals("recognize")) {
			// The 150 ms beep marks the start of listening, and BEEP2 below marks its end.
			ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
			toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);

			SpeechRecognizer reco = null;
			try {
				// Creates an instance of a speech config with specified subscription key and service region.
				SpeechConfig config = SpeechConfig.fromSubscription(subscriptionKey, serviceRegion);
				assert(config != null);
				config.setSpeechRecognitionLanguage(serviceLanguage);

				// Creates a speech recognizer.
				reco = new SpeechRecognizer(config);
				assert(reco != null);

				// Starts speech recognition of a single utterance.
				Future<SpeechRecognitionResult> task = reco.recognizeOnceAsync();
				assert(task != null);

				// Blocks until the recognition result is available.
				SpeechRecognitionResult result = task.get();
				assert(result != null);

				toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, 150);

				if (result.getReason() == ResultReason.RecognizedSpeech) {
					eventInfoArray.addVariant(new String("onevent")); //이벤트타입
					eventInfoArray.addVariant(new String("Recognized")); //result
					eventInfoArray.addVariant(result.getText()); //인식된 텍스트
					eventInfoArray.addVariant(new String("EXAPI_END_OF_ARRAY")); //끝표시
	
					Native.SendExtendedAPIEvent(contextExtendedAPI, eventInfoArray);
				} else {
					eventInfoArray.addVariant(new String("onerror")); //이벤트타입(onerror, onsuccess)
					eventInfoArray.addVariant(new String("RecognizeFailed : " + result.toString())); //reason
					// Recognition failures use code 31, while synthesis failures use 41.
					eventInfoArray.addVariant(31); //errorCode
					eventInfoArray.addVariant(new String("EXAPI_END_OF_ARRAY")); //끝표시
	
					Native.SendExtendedAPIEvent(contextExtendedAPI, eventInfoArray);
				}
			} catch (Exception ex) {
				Log.e("SpeechSDKDemo", "unexpected " + ex.getMessage());
				eventInfoArray.addVariant(new String("onerror")); //이벤트타입(onerror, onsuccess)
				eventInfoArray.addVariant(new String("RecognizeFailed : " + ex)); //reason
				eventInfoArray.addVariant(31); //errorCode
				eventInfoArray.addVariant(new String("EXAPI_END_OF_ARRAY")); //끝표시
				Native.SendExtendedAPIEvent(contextExtendedAPI, eventInfoArray);
				assert(false);
			} finally {
				// Released once the beep has played.
				new Handler(mContext.getMainLooper()).postDelayed(toneGenerator::release, 300);
				if (reco != null) {
					reco.close();
				}
			}
		} else if(method.equals("speak")) {
			String stringToSpeak = (String)variantArray.getVariantAt(1);

			HashMap ttsParams = new HashMap();
			ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "alvavia");
			mTTS.setSpeechRate(1.00f);
			textToSpeech(stringToSpeak, TextToSpeech.QUEUE_FLUSH, ttsParams);
		} else {
			eventInfoArray.addVariant(new String("onerror")); //이벤트타입(onerror, onsuccess)
			eventInfoArray.addVariant(new String("Error: Implemented Method Not Existed")); //result
			eventInfoArray.addVariant(new String("EXAPI_END_OF_ARRAY")); //끝표시
			Native.SendExtendedAPIEvent(contextExtendedAPI, eventInfoArray);
		}
		// This is always empty for every method. Results reach the caller only as events.
		return returnValueArray;
	}

	/**
	 * UtteranceProgressListener 리스너 선언
	 */
	private UtteranceProgressListener mProgressListener = new UtteranceProgressListener() {
		//합성 시작 이벤트는 받지 않음
		@Override
		public void onStart(String utteranceId) {
		}

		@Override
		public void onError(String utteranceId) {
		}

		// This two-argument form is only called on API 21 and later. Older devices use the
		// one-argument onError above, which sends no event.
		@Override
		public void onError(String utteranceId, int errorCode) {
			NexacroExAPIVariantArray eventInfoArray = new NexacroExAPIVariantArray();
			eventInfoArray.addVariant(new String("onerror")); //이벤트타입(onerror, onsuccess)
			eventInfoArray.addVariant(new String("SpeechFailed")); //reason
			eventInfoArray.addVariant(41); //errorCode
			eventInfoArray.addVariant(new String("EXAPI_END_OF_ARRAY")); //끝표시
			Native.SendExtendedAPIEvent(contextExtendedAPI, eventInfoArray);
		}

		@Override
		public void onDone(String utteranceId) {
			NexacroExAPIVariantArray eventInfoArray = new NexacroExAPIVariantArray();
			eventInfoArray.addVariant(new String("onsuccess")); //이벤트타입(onerror, onsuccess)
			eventInfoArray.addVariant(new String("SpeechCompleted")); //reason
			eventInfoArray.addVariant(new String("EXAPI_END_OF_ARRAY")); //끝표시
			Native.SendExtendedAPIEvent(contextExtendedAPI, eventInfoArray);

		}

	};

	public void onPermissionGranted(JSONObject paramObject) {}	
	
	/**
	 * textToSpeech
	 * 입력된 문자열을 음성으로 출력
	 */
	@SuppressLint("NewApi")
	public void textToSpeech(String textToSpeak, int speechMode, HashMap ttsParams)
	{
		// Until onInit reports success, and for empty text, speak requests are silently dropped.
		// QUEUE_FLUSH discards any utterance still queued.
		if (mTTSInitialized)
		{
			if (textToSpeak.length() > 0) {
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
					// The utterance id "alvavia" is passed directly here and through the map
					// below, so the listener gets the same id on every API level.
					mTTS.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, null, "alvavia");
				} else {
					mTTS.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, ttsParams);
				}
			}
		}
	}

	/**
	 * stopTextToSpeech
	 * textToSpeech 종료
	 */
	private void stopTextToSpeech()
	{
		if (mTTSInitialized)
		{
			mTTS.stop();
		}
	}

}
