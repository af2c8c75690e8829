// Stand-in for the Speech SDK, which recognises in Azure's cloud: the members the plug-in calls.
package com.microsoft.cognitiveservices.speech;

public class SpeechRecognitionResult {
	private final ResultReason reason;
	private final String text;
	private final String errorDetails;

	SpeechRecognitionResult(ResultReason reason, String text, String errorDetails) {
		this.reason = reason;
		this.text = text;
		this.errorDetails = errorDetails;
	}

	public ResultReason getReason() {
		return reason;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return reason + (reason == ResultReason.Canceled ? " - " + errorDetails : " \"" + text + "\"");
	}
}
