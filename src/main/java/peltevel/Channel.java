/*
 * Holds a channel's name, code and numeric id, and serializes them as two encoded UTF strings
 * followed by an int; writeTo emits the fields in the same order the stream constructor reads
 * them, so its output can be read back.
 */
package peltevel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.StringDecoder;
import unnamed.StringEncoder;

public final class Channel {
	private String name;
	private String code;
	private int id;

	/**
	 * Name stays null here; only the stream constructor sets it.
	 */
	public Channel(String code, int id) {
		this.code = code;
		this.id = id;
	}

	public Channel(DataInputStream dataInputStream) throws IOException {
		this.name = StringDecoder.decode(dataInputStream.readUTF());
		this.code = StringDecoder.decode(dataInputStream.readUTF());
		this.id = dataInputStream.readInt();
	}

	public final void writeTo(DataOutputStream dataOutputStream)
			throws IOException {
		dataOutputStream.writeUTF(StringEncoder.encode(this.name));
		dataOutputStream.writeUTF(StringEncoder.encode(this.code));
		dataOutputStream.writeInt(this.id);
	}

	public final String getName() {
		return this.name;
	}

	public final String getCode() {
		return this.code;
	}

	public final int getId() {
		return this.id;
	}
}
