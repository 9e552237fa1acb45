/*
 * Keeps the game's settings and an 8 by 8 board in a record store, with one numeric string per
 * record. The constructor opens or creates the store and seeds it when it is empty; callers then
 * read and write through the instance and call close.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public class SaveStore {
	
	private RecordStore store = null;
	
	public SaveStore() {
		
		try {
			
			store = RecordStore.openRecordStore("Smartello", true);
			// The seeding order fixes the ids: record 1 is sound, records 2 and 3 hold 0 and 3,
			// and records 4 to 67 are the cells.
			if(store.getNumRecords() == 0) { // first time the game is played
				addRecord("1"); // sound on
				addRecord("0");
				addRecord("3");
				for(int r = 0; r < 8; r++) {
					for(int c = 0; c < 8; c++) {
						addRecord("0");
					}
				}
				writeCell(3, 3, 2);
				writeCell(3, 4, 1);
				writeCell(4, 3, 1);
				writeCell(4, 4, 2);
			}
			
		} catch(Exception e) {System.out.println(e.toString()); }
		
	}

	private void addRecord(String s) {
		
		byte[] record = s.getBytes();
		try {
			store.addRecord(record, 0, record.length);
		} catch(Exception e) {
			System.err.println(e.toString());
		}
	
	}

	private void writeRecord(int id, String s) {
		
		byte[] record = s.getBytes();
		try {
			store.setRecord(id, record, 0, record.length);
		} catch(Exception e) {
			System.err.println(e.toString());
		}
	
	}

	private String readRecord(int id) {
		
		byte[] record = new byte[30];
		int len = 0;
		try {
			len = store.getRecord(id, record, 0);
		} catch(Exception e) {
			System.err.println("read record " + id + " " + e.toString());
		}
		return new String(record, 0, len);
	
	}

	public void close() {

		try {
			store.closeRecordStore();
		} catch(Exception e) {System.err.println(e.toString()); }
	
	}
	
	public void writeCell(int r, int c, int val) {
		
		// Cells are stored row by row starting at record 4: cell (0,0) is record 4 and cell (7,7)
		// is 7*8+7+4 = 67.
		writeRecord(r * 8 + c + 4, String.valueOf(val));
	
	}

	public boolean isSoundOn() {
		
		return readRecord(1).equals("1");
	
	}

	public void setSoundOn(boolean onoff) {
		
		if(onoff)
			writeRecord(1, "1");
		else writeRecord(1, "0");
	
	}

	public int readInt(int id) {
		
		return Integer.valueOf(readRecord(id)).intValue();
	
	}

	public void writeInt(int id, int val) {
		
		writeRecord(id, String.valueOf(val));
	
	}

	public int readCell(int r, int c) {
		
		return readInt(r * 8 + c + 4);
		
	}

}
