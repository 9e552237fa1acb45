/*
 * Reads a named WAV resource into a buffer of the given size and wraps it in a Nokia Sound; on any
 * error it prints a message and returns null.
 */
package unnamed;

import com.nokia.mid.sound.Sound;

import java.io.InputStream;

public class SoundLoader {

	public static Sound loadSound(String name, int size) {
		Sound sound = null;
		InputStream inputStream = null;
		try {
		
			//load the .wav file
			byte[] data = new byte[size];
			inputStream = data.getClass().getResourceAsStream(ScreenManager.RES_PATH + name + ".wav");
			int count = 0;
			int read;
			do {
				// Keeps reading until the stream ends or size bytes are in, so a longer file is
				// cut to the buffer size.
				read = inputStream.read(data, count, data.length - count);
				count += read;
			} while(read != -1 && count < data.length);
			sound = new Sound(data, Sound.FORMAT_WAV);
			sound.init(data, Sound.FORMAT_WAV);
			inputStream.close();
			data = null;
			inputStream = null;
			
		} catch(Exception e1) {
			System.out.println("get wav error " + e1.toString() + " " + name);
			try {
				if(inputStream != null)
					inputStream.close();
			} catch(Exception e2) {}
		}

		return sound;

	}
	
}
