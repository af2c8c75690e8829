// Stand-in for the Speech SDK, which recognises in Azure's cloud: the members the plug-in calls.
package com.microsoft.cognitiveservices.speech;

public class CancellationDetails {
	public static CancellationDetails fromResult(SpeechRecognitionResult result) {
		return new CancellationDetails();
	}
}
