/*
 * Stand-in for libjnimeta behind com.obmelio.obmelioRemote.common.MediaMetadataRetriever: the
 * duration in ms of a WAV file, from its RIFF header (data chunk size / byte rate of the fmt chunk);
 * 0 when the file is not a readable WAV.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static unsigned long le32(const unsigned char *b)
{
	return b[0] | b[1] << 8 | b[2] << 16 | (unsigned long)b[3] << 24;
}

JNIEXPORT jint JNICALL Java_com_obmelio_obmelioRemote_common_MediaMetadataRetriever_readWaveFileDuration(JNIEnv *e, jclass c, jstring name)
{
	unsigned char head[12], chunk[8], fmt[16];
	unsigned long size, rate = 0;
	jint ms = 0;
	const char *path;
	FILE *f;

	if (name == NULL)
		return 0;
	path = (*e)->GetStringUTFChars(e, name, NULL);
	f = fopen(path, "rb");
	(*e)->ReleaseStringUTFChars(e, name, path);
	if (f == NULL)
		return 0;
	if (fread(head, 1, 12, f) == 12 && !memcmp(head, "RIFF", 4) && !memcmp(head + 8, "WAVE", 4)) {
		while (fread(chunk, 1, 8, f) == 8) {
			size = le32(chunk + 4);
			if (!memcmp(chunk, "fmt ", 4)) {
				if (size < 16 || fread(fmt, 1, 16, f) != 16)
					break;
				rate = le32(fmt + 8);
				size -= 16;
			} else if (!memcmp(chunk, "data", 4)) {
				if (rate != 0)
					ms = (jint)(size * 1000ULL / rate);
				break;
			}
			if (fseek(f, size + (size & 1), SEEK_CUR) != 0)
				break;
		}
	}
	fclose(f);
	return ms;
}
