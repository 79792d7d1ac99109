/*
 * The read method opens the store without creating it, decodes its first record and closes the
 * store in every case. The write method serializes first, then adds or replaces that record.
 * Record store errors reach callers as an IOException that carries the exception text.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps values between runs: one record store per name, whose first record holds the value as
 * Serializer writes it.
 */
public class PreferenceStore {

    /**
     * Returns the value stored under name; IOException when there is none.
     */
    public Object read(String name) throws IOException {
        try {
            // Passing false makes a missing store throw a RecordStoreException, which becomes the
            // IOException.
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                byte[] data = store.getRecord(1);
                return Serializer.read(new DataInputStream(new ByteArrayInputStream(data)));
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        }
    }

    public void write(Object value, String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The value is encoded before the store is opened, so a serialization failure leaves the
        // store untouched.
        Serializer.write(value, new DataOutputStream(bytes));
        byte[] data = bytes.toByteArray();
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                // In a new store, addRecord gives ID 1, which is the ID that read asks for later.
                if (store.getNumRecords() == 0)
                    store.addRecord(data, 0, data.length);
                else
                    store.setRecord(1, data, 0, data.length);
            } finally {
                // Closing in finally matches each open, even when getRecord, setRecord or
                // Serializer throws.
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        }
    }
}
