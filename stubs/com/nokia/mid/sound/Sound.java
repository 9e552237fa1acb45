/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves: the handset's speaker is not
 * rebuilt, so it makes no sound. It only answers its state: stopped (1) once initialised.
 */
package com.nokia.mid.sound;

public class Sound
{
	public static final int FORMAT_WAV = 5;
	public static final int SOUND_STOPPED = 1;
	private static final int SOUND_UNINITIALIZED = 3;

	private int state = SOUND_UNINITIALIZED;

	public Sound(byte[] data, int type)
	{
		init(data, type);
	}

	public void init(byte[] data, int type)
	{
		state = SOUND_STOPPED;
	}

	public void play(int loop)
	{
	}

	public int getState()
	{
		return state;
	}

	public void release()
	{
		state = SOUND_UNINITIALIZED;
	}
}
