// Stand-in for the Speech SDK, which recognises in Azure's cloud: the members the plug-in calls.
package com.microsoft.cognitiveservices.speech;

public class SpeechConfig {
	final String subscriptionKey;
	final String region;

	private SpeechConfig(String subscriptionKey, String region) {
		this.subscriptionKey = subscriptionKey;
		this.region = region;
	}

	public static SpeechConfig fromSubscription(String subscriptionKey, String region) {
		return new SpeechConfig(subscriptionKey, region);
	}

	public void setSpeechRecognitionLanguage(String language) {
	}
}
