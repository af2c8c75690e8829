// Stand-in for the Speech SDK, which recognises in Azure's cloud: the members the plug-in calls.
// The microphone hears the text of the system property speech.heard.
package com.microsoft.cognitiveservices.speech;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public final class SpeechRecognizer implements AutoCloseable {
	private final SpeechConfig config;

	public SpeechRecognizer(SpeechConfig config) {
		this.config = config;
	}

	public Future<SpeechRecognitionResult> recognizeOnceAsync() {
		return CompletableFuture.supplyAsync(() -> {
			if (config.subscriptionKey.isEmpty() || config.region.isEmpty()) {
				return new SpeechRecognitionResult(ResultReason.Canceled, "", "no subscription key or region");
			}
			String heard = System.getProperty("speech.heard", "").trim();
			return new SpeechRecognitionResult(heard.isEmpty() ? ResultReason.NoMatch : ResultReason.RecognizedSpeech, heard, "");
		});
	}

	@Override
	public void close() {
	}
}
