/*
 * Holds the payment configuration and keeps it in a record store. Every record starts with an int
 * type tag: 0 for the full configuration, 1 for the channel index and 2 for the server index. load
 * reads the bundled resource, lets stored type-0 records replace it, then restores both indexes.
 * readConfig also picks the current channel from the device's SMS centre, and the current server
 * from that channel.
 */
package peltevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import unnamed.StringDecoder;
import unnamed.StringEncoder;

public final class PayStore {
	/**
	 * Name of the record store used by every load and save method.
	 */
	private String storeName = "PelteVelPay1.3";
	private ChannelInfo[] servers;
	private KeyValue[] products;
	private Channel[] channels;
	private Channel currentChannel;
	private ChannelInfo currentServer;
	private String token;
	private String account;
	private boolean enabled;
	private String payUrl;
	private int defaultServerIndex;
	private int channelIndex;
	/**
	 * -1 means no host has been resolved; the network tasks treat -1 as a signal to run a lookup.
	 */
	private int serverIndex = -1;
	/**
	 * SMS centre from the system property, or the literal text "null" when the property is absent.
	 */
	private String smsc;

	// an instance is created once when the class is loaded
	static {
		new PayStore();
	}

	public final String getToken() {
		return this.token;
	}

	public final Channel getCurrentChannel() {
		return this.currentChannel;
	}

	public final ChannelInfo getCurrentServer() {
		return this.currentServer;
	}

	public final String getSmsc() {
		return this.smsc;
	}

	public final String getPayUrl() {
		return this.payUrl;
	}

	public final KeyValue[] getProducts() {
		return this.products;
	}

	public final void load() {
		// smsc must be set before any readConfig call, because channel selection calls equals on
		// it.
		this.smsc = System.getProperty("wireless.messaging.sms.smsc");
		if (this.smsc == null) {
			this.smsc = "null";
		}
		// Defaults come from the bundled resource first, so a device with no stored configuration
		// still has one.
		loadFromResource();
		try {
			RecordStore rs = RecordStore.openRecordStore(this.storeName, true);
			RecordEnumeration en = rs.enumerateRecords(new RecordTypeFilter(0),
					null, false);
			while (en.hasNextElement()) {
				byte[] bs = en.nextRecord();
				ByteArrayInputStream bais = new ByteArrayInputStream(bs);
				DataInputStream dis = new DataInputStream(bais);
				// Skips the type tag; readConfig expects the stream to start with the account
				// field.
				dis.readInt();
				readConfig(dis);
			}
			en.destroy();
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
			// If reading the record store fails part-way, the configuration is reloaded from the
			// resource so a partly read state is replaced.
			loadFromResource();
		}
		loadChannelIndex();
		loadServerIndex();
	}

	private void loadFromResource() {
		InputStream is = getClass().getResourceAsStream("/test.txt");
		DataInputStream dis = new DataInputStream(is);
		readConfig(dis);
	}

	public final int getChannelIndex() {
		return this.channelIndex;
	}

	/**
	 * Saves the index as a type-1 record holding [1, index]. It adds a record when none exists;
	 * otherwise it overwrites each matching record.
	 */
	public final void setChannelIndex(int i) {
		this.channelIndex = i;
		try {
			RecordStore rs = RecordStore
					.openRecordStore(this.storeName, true);
			RecordEnumeration en = rs.enumerateRecords(new RecordTypeFilter(1),
					null, false);
			if (en.numRecords() == 0) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeInt(1);
				dos.writeInt(this.channelIndex);
				dos.flush();
				byte[] bs = baos.toByteArray();
				baos.close();
				rs.addRecord(bs, 0, bs.length);
			} else {
				int lastId = -1;
				while (en.hasNextElement()) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					dos.writeInt(1);
					dos.writeInt(this.channelIndex);
					dos.flush();
					byte[] bs = baos.toByteArray();
					baos.close();
					int id = en.nextRecordId();
					while (id == lastId) {
						en.nextRecord();
					}
					lastId = id;
					rs.setRecord(lastId, bs, 0, bs.length);
				}
			}
			en.destroy();
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final int getServerIndex() {
		return this.serverIndex;
	}

	/**
	 * Restores the server index from type-2 records; with several records the last one read wins.
	 * With none, the index stays -1.
	 */
	private void loadServerIndex() {
		try {
			RecordStore rs = RecordStore
					.openRecordStore(this.storeName, true);
			RecordEnumeration en = rs.enumerateRecords(new RecordTypeFilter(2),
					null, false);
			while (en.hasNextElement()) {
				byte[] bs = en.nextRecord();
				ByteArrayInputStream bais = new ByteArrayInputStream(bs);
				DataInputStream dis = new DataInputStream(bais);
				dis.readInt();
				this.serverIndex = dis.readInt();
				dis.close();
			}
			en.destroy();
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the index as a type-2 record [2, index], adding or overwriting as setChannelIndex
	 * does.
	 */
	public final void setServerIndex(int i) {
		this.serverIndex = i;
		try {
			RecordStore rs = RecordStore
					.openRecordStore(this.storeName, true);
			RecordEnumeration en = rs.enumerateRecords(new RecordTypeFilter(2),
					null, false);
			if (en.numRecords() == 0) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeInt(2);
				dos.writeInt(this.serverIndex);
				dos.flush();
				byte[] bs = baos.toByteArray();
				baos.close();
				rs.addRecord(bs, 0, bs.length);
			} else {
				int lastId = -1;
				while (en.hasNextElement()) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					dos.writeInt(2);
					dos.writeInt(this.serverIndex);
					dos.flush();
					byte[] bs = baos.toByteArray();
					baos.close();
					int id = en.nextRecordId();
					while (id == lastId) {
						en.nextRecord();
					}
					lastId = id;
					rs.setRecord(lastId, bs, 0, bs.length);
				}
			}
			en.destroy();
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores the channel index from type-1 records; with several records the last one read wins.
	 * With none, it stays 0.
	 */
	private void loadChannelIndex() {
		try {
			RecordStore rs = RecordStore
					.openRecordStore(this.storeName, true);
			RecordEnumeration en = rs.enumerateRecords(new RecordTypeFilter(1),
					null, false);
			while (en.hasNextElement()) {
				byte[] bs = en.nextRecord();
				ByteArrayInputStream bais = new ByteArrayInputStream(bs);
				DataInputStream dis = new DataInputStream(bais);
				dis.readInt();
				this.channelIndex = dis.readInt();
				dis.close();
			}
			en.destroy();
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes fields in exactly the order readConfig reads them. Any change here must be matched
	 * there, or stored records will be misread.
	 */
	private void writeConfig(DataOutputStream dos) {
		try {
			// String fields go through StringEncoder and come back through StringDecoder in
			// readConfig.
			dos.writeUTF(StringEncoder.encode(this.account));
			dos.writeUTF(StringEncoder.encode(this.token));
			dos.writeInt(this.servers.length);
			for (int i = 0; i < this.servers.length; i++) {
				this.servers[i].write(dos);
			}
			dos.writeInt(this.products.length);
			for (int i = 0; i < this.products.length; i++) {
				this.products[i].write(dos);
			}
			dos.writeInt(this.channels.length);
			for (int i = 0; i < this.channels.length; i++) {
				this.channels[i].writeTo(dos);
			}
			dos.writeUTF(StringEncoder.encode(this.payUrl));
			dos.writeInt(this.defaultServerIndex);
			dos.writeInt(this.enabled ? 1 : 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads, in order: account, token, server list, product list, channel list, pay URL, default
	 * server index and the enabled flag. It then picks the current channel and server. The stream
	 * is always closed in finally, including the caller's stream.
	 */
	public final void readConfig(DataInputStream dis) {
		try {
			this.account = StringDecoder.decode(dis.readUTF());
			this.token = StringDecoder.decode(dis.readUTF());
			this.servers = new ChannelInfo[dis.readInt()];
			for (int i = 0; i < this.servers.length; i++) {
				this.servers[i] = new ChannelInfo(dis);
			}
			this.products = new KeyValue[dis.readInt()];
			for (int i = 0; i < this.products.length; i++) {
				this.products[i] = new KeyValue(dis);
			}
			this.channels = new Channel[dis.readInt()];
			for (int i = 0; i < this.channels.length; i++) {
				this.channels[i] = new Channel(dis);
			}
			this.payUrl = StringDecoder.decode(dis.readUTF());
			this.defaultServerIndex = dis.readInt();
			// Only the value 1 means enabled; any other int reads as disabled.
			this.enabled = dis.readInt() == 1;
			// pick the channel whose name contains the SMS centre, else a default one
			Channel channel = null;
			// The literal "null" marks an unknown SMS centre, so no search is made. Otherwise the
			// first channel whose name contains the SMS centre text is chosen.
			for (int i = 0; !this.smsc.equals("null")
					&& i < this.channels.length; i++) {
				if (this.channels[i].getName().indexOf(this.smsc) == -1)
					continue;
				channel = this.channels[i];
				break;
			}
			if (channel == null) {
				// Fallback channel used when no channel matches or the SMS centre is unknown.
				channel = new Channel("ch", 1);
			}
			this.currentChannel = channel;

			// pick the server matching the channel, else the default server
			ChannelInfo server = null;
			// A server matches when its notice contains the channel code and its piece count
			// equals the channel id. The first such server is chosen.
			for (int i = 0; i < this.servers.length; i++) {
				if (this.servers[i].getNotice().indexOf(
						this.currentChannel.getCode()) == -1)
					continue;
				if (this.servers[i].getPieceCount() != this.currentChannel
						.getId())
					continue;
				server = this.servers[i];
				break;
			}
			if (server == null) {
				// The fallback relies on defaultServerIndex lying inside the server array.
				server = this.servers[this.defaultServerIndex];
			}
			this.currentServer = server;

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Saves the full configuration as a type-0 record [0, config...], adding one when none exists
	 * or overwriting each existing one.
	 */
	public final void saveConfig() {
		try {
			RecordStore rs = RecordStore
					.openRecordStore(this.storeName, true);
			RecordEnumeration en = rs.enumerateRecords(new RecordTypeFilter(0),
					null, false);
			if (en.numRecords() == 0) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeInt(0);
				writeConfig(dos);
				dos.flush();
				byte[] bs = baos.toByteArray();
				baos.close();
				rs.addRecord(bs, 0, bs.length);
			} else {
				int lastId = -1;
				while (en.hasNextElement()) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					dos.writeInt(0);
					writeConfig(dos);
					dos.flush();
					byte[] bs = baos.toByteArray();
					baos.close();
					int id = en.nextRecordId();
					while (id == lastId) {
						en.nextRecord();
					}
					lastId = id;
					rs.setRecord(lastId, bs, 0, bs.length);
				}
			}
			en.destroy();
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final boolean isEnabled() {
		return this.enabled;
	}
}
