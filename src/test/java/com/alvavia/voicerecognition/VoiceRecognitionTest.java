/*
 * Checks each plug-in method in a Robolectric activity that has RECORD_AUDIO granted by default,
 * recording every event sent to the script side as a list. call() wraps its arguments in a variant
 * array, executes them and idles the main looper, so posted work is done before assertions.
 * assertEvents takes events from the front one at a time, so each assertion checks the next event
 * in arrival order.
 */
package com.alvavia.voicerecognition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.nexacro.Native;
import com.nexacro.NexacroExAPIVariantArray;
import com.nexacro.NexacroExtendedAPIManager;
import com.nexacro.permission.NexacroPermissionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecognitionTest {
	/**
	 * Granted in load so that most tests skip the permission request; the permission test denies
	 * it first.
	 */
	private static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
	/**
	 * One entry per event array, in arrival order; assertEvents removes from the front.
	 */
	private final List<List<Object>> events = new ArrayList<>();
	private Activity activity;
	private VoiceRecognition plugin;

	@Before
	public void load() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		NexacroExtendedAPIManager.getInstance().setActivity(activity);
		Native.scriptListener = event -> events.add(items(event));
		shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO);
		// Each load creates a new plug-in and a new engine, so tts() follows the latest one.
		plugin = load(TextToSpeech.SUCCESS);
	}

	private VoiceRecognition load(int engineStatus) {
		VoiceRecognition voice = new VoiceRecognition("voice");
		voice.init();
		tts().getOnInitListener().onInit(engineStatus);
		return voice;
	}

	/**
	 * Reads the shadow of the most recently created engine, so after another load it no longer
	 * refers to this plug-in's earlier engine.
	 */
	private static ShadowTextToSpeech tts() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	private List<Object> call(Object... args) {
		NexacroExAPIVariantArray array = new NexacroExAPIVariantArray();
		Arrays.stream(args).forEach(array::addVariant);
		List<Object> returned = items(plugin.execute(array));
		shadowOf(Looper.getMainLooper()).idle();
		return returned;
	}

	private static List<Object> items(NexacroExAPIVariantArray array) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < array.getSize(); i++) {
			items.add(array.getVariantAt(i));
		}
		return items;
	}

	private void assertEvents(Object... expected) {
		// When no events remain it compares with an empty list, so assertEvents() with no
		// arguments asserts that nothing was sent.
		assertEquals(Arrays.asList(expected), events.isEmpty() ? List.of() : events.remove(0));
	}

	@Test
	public void loadSetsKoreanOnlyWhenDefaultLocaleIsAvailableAndDropsSpeechOnEngineError() {
		// Without the default locale marked available, the language stays English; once it is
		// marked available, the next load picks Korean.
		assertEquals(Locale.ENGLISH, tts().getCurrentLanguage());
		assertNotNull(tts().getUtteranceProgressListener());

		ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
		load(TextToSpeech.SUCCESS);
		assertEquals(Locale.KOREAN, tts().getCurrentLanguage());

		// Reassigning plugin makes call() use the instance whose engine reported ERROR, which then
		// speaks nothing and sends no event.
		plugin = load(TextToSpeech.ERROR);
		call("speak", "hello");
		assertNull(tts().getLastSpokenText());
		assertEvents();
	}

	@Test
	public void withoutRecordAudioAsksAndRunsTheCallOnceGranted() throws Exception {
		shadowOf(activity.getApplication()).denyPermissions(RECORD_AUDIO);
		// The denied call returns one empty string, sends no event, and asks for RECORD_AUDIO
		// only.
		assertEquals(List.of(""), call("recognizeTest"));
		assertArrayEquals(new String[] {RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertEvents();

		shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO);
		// Reporting the grant reruns the remembered recognizeTest by reflection, which sends its
		// success event.
		NexacroPermissionManager.getInstance().onRequestPermissionsResult(new int[] {PackageManager.PERMISSION_GRANTED});
		assertEvents("onsuccess", "RecognizedTest", "EXAPI_END_OF_ARRAY");
	}

	@Test
	public void recognizeTestSendsSuccess() {
		assertEquals(List.of(), call("recognizeTest"));
		assertEvents("onsuccess", "RecognizedTest", "EXAPI_END_OF_ARRAY");
	}

	@Test
	public void recognizeSendsTheHeardTextOrFailsWith31WithoutSetup() {
		// The recognizer reports this property's trimmed text as what it heard; blank text would
		// give NoMatch.
		System.setProperty("speech.heard", "turn on the light");
		call("setup", null, null, null);
		call("recognize");
		// Null setup values fail with code 31, the third item; only the code is checked here.
		assertEquals(31, events.remove(0).get(2));
		call("setup", "", "", "");
		call("recognize");
		// An empty key or region cancels recognition; the message carries the result's reason and
		// details.
		assertEvents("onerror", "RecognizeFailed : Canceled - no subscription key or region", 31, "EXAPI_END_OF_ARRAY");

		call("setup", "KEY", "westus", "en-US");
		// recognize returns an empty array, and the heard text arrives later as an onevent.
		assertEquals(List.of(), call("recognize"));
		assertEvents("onevent", "Recognized", "turn on the light", "EXAPI_END_OF_ARRAY");
	}

	@Test
	public void speakFlushesAndReportsCompletionOrEngineError() {
		assertEquals(List.of(), call("speak", "hello"));
		assertEquals("hello", tts().getLastSpokenText());
		// QUEUE_FLUSH means new speech replaces anything queued.
		assertEquals(TextToSpeech.QUEUE_FLUSH, tts().getQueueMode());
		assertEvents("onsuccess", "SpeechCompleted", "EXAPI_END_OF_ARRAY");

		tts().clearLastSpokenText();
		call("speak", "");
		// Empty text is never passed to the engine.
		assertNull(tts().getLastSpokenText());

		// Firing onError on the plug-in's listener simulates a synthesis failure, which is
		// reported with code 41.
		tts().getUtteranceProgressListener().onError("alvavia", TextToSpeech.ERROR_SYNTHESIS);
		assertEvents("onerror", "SpeechFailed", 41, "EXAPI_END_OF_ARRAY");
	}

	@Test
	public void unknownMethodSendsError() {
		call("other");
		// An unknown method name gives an onerror event that carries a message and no code.
		assertEvents("onerror", "Error: Implemented Method Not Existed", "EXAPI_END_OF_ARRAY");
	}

	@Test
	public void releaseStopsSpeech() {
		call("speak", "hello");
		plugin.release();
		assertTrue(tts().isStopped());
	}
}
