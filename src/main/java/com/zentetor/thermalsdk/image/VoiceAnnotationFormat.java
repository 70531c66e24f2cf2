/*
 * Audio formats a voice annotation can be stored in; only WAV is listed.
 */
package com.zentetor.thermalsdk.image;

public enum VoiceAnnotationFormat {
  WAV
}
