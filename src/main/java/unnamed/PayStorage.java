/*
 * Keeps one int in the RMS record store named "PayRecord" as a 4-byte value written by
 * DataOutputStream. loadValue reads the first record the enumeration yields. saveValue overwrites
 * every existing record, or adds one to an empty store. Errors are printed and swallowed: loading
 * then yields 0, and saving changes nothing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class PayStorage {

    private String recordName = "PayRecord";

    /**
     * Returns 0 both for an empty store and for a store error, so neither can be told apart from a
     * saved 0.
     */
    public final int loadValue() {
        try {
            RecordStore store = RecordStore.openRecordStore(recordName, true);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            
            if (!enumeration.hasNextElement()) {
                return 0;
            }
            
            // With a null filter and comparator the enumeration order is not defined, so only the
            // first record it yields is read.
            return decodeInt(enumeration.nextRecord());
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public final void saveValue(int value) {
        try {
            RecordStore store = RecordStore.openRecordStore(recordName, true);
            byte[] data = encodeInt(value);
            
            if (data == null) {
                return;
            }
            
            // Every record is rewritten with the same bytes, so all records hold the new value.
            if (store.getNumRecords() != 0) {
                RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
                while (enumeration.hasNextElement()) {
                    store.setRecord(enumeration.nextRecordId(), data, 0, data.length);
                }
                return;
            }
            
            store.addRecord(data, 0, data.length);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    private static byte[] encodeInt(int value) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(value);
            dos.flush();
            dos.close();
            
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * readInt needs 4 bytes; a shorter record raises an EOFException, which this method turns into
     * 0.
     */
    private static int decodeInt(byte[] data) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            int value = dis.readInt();
            dis.close();
            
            return value;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
