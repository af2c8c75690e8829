/*
 * Runs the plug-in in a Robolectric activity and prints what each scripted call returns, the
 * events it sends to the script side, and any text it speaks. Events are captured through
 * Native.scriptListener, and text-to-speech readiness is reported by hand before any call. Each
 * call is built from the calls property and executed. Then any new permission request is granted,
 * the main looper is drained, and the output is printed. The plug-in is released at the end.
 */
package com.alvavia.voicerecognition;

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
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The host's part: loads the plug-in as the Nexacro runtime would, runs -Dcalls (see README) and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecognitionExample {
	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NexacroExtendedAPIManager.getInstance().setActivity(activity);
		List<String> events = new ArrayList<>();
		// Events are buffered, not printed on arrival, so each call's events appear after its
		// "returned" line, once the looper has run.
		Native.scriptListener = event -> events.add("event: " + join(event, "%s"));

		VoiceRecognition plugin = new VoiceRecognition("voice");
		plugin.init();
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The init listener is fired by hand so that the plug-in sees a ready engine before any
		// call.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

		PermissionsRequest answered = null;
		// With the property unset, "" makes one call whose only argument is an empty string;
		// "speak|hello;recognizeTest" makes two calls.
		for (String call : System.getProperty("calls", "").split(";")) {
			NexacroExAPIVariantArray args = new NexacroExAPIVariantArray();
			// Limit -1 keeps trailing empty fields, so "setup|||" gives four arguments: "setup"
			// and three empty strings.
			for (String item : call.split("\\|", -1)) {
				args.addVariant(item);
			}
			System.out.println("returned: [" + join(plugin.execute(args), "\"%s\"") + "]");
			PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			// The shadow keeps returning the last request, so the identity check with answered
			// grants each request only once; otherwise every later call would rerun the remembered
			// call.
			if (request != null && request != answered) {
				answered = request;
				System.out.println("permission requested: " + String.join(", ", request.requestedPermissions));
				shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
				// Reporting the grant makes the permission manager invoke execute again with the
				// remembered arguments, so that call's events print under this step.
				NexacroPermissionManager.getInstance().onRequestPermissionsResult(new int[] {PackageManager.PERMISSION_GRANTED});
			}
			// Runs work posted to the main thread so its events are captured before printing.
			shadowOf(Looper.getMainLooper()).idle();
			events.forEach(System.out::println);
			events.clear();
			if (tts.getLastSpokenText() != null) {
				System.out.println("spoken: " + tts.getLastSpokenText());
				// Clearing stops the same utterance from printing again after later calls.
				tts.clearLastSpokenText();
			}
		}
		plugin.release();
	}

	/**
	 * Formats every element with the given pattern: "%s" for events, quoted for return values. A
	 * null element prints as null.
	 */
	private static String join(NexacroExAPIVariantArray array, String format) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < array.getSize(); i++) {
			items.add(String.format(format, array.getVariantAt(i)));
		}
		return String.join(", ", items);
	}
}
