/*
 * Loads the jnimeta native library once, then exposes its wave-file duration reader.
 */
package com.obmelio.obmelioRemote.common;

public class MediaMetadataRetriever {

	static{
		System.loadLibrary("jnimeta");
	}
	
	public static native int readWaveFileDuration(String filename);
}
