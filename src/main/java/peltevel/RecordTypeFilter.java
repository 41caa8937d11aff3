/*
 * Selects record-store entries by their leading int type tag. PayStore writes that tag as the
 * first field of every record.
 */
package peltevel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

final class RecordTypeFilter implements RecordFilter {
	private int recordType;

	public RecordTypeFilter(int recordType) {
		this.recordType = recordType;
	}

	public final boolean matches(byte[] bs) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(bs);
			DataInputStream dis = new DataInputStream(bais);
			// Reads only the first four bytes; the rest of the record is not parsed.
			int i = dis.readInt();
			dis.close();
			return i == this.recordType;
		} catch (IOException e) {
			// A record shorter than four bytes makes readInt throw, so it is treated as
			// non-matching.
			e.printStackTrace();
			return false;
		}
	}
}
