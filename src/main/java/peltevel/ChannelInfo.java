package peltevel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.StringDecoder;
import unnamed.StringEncoder;

public final class ChannelInfo {
    private String channelCode;
    private String productName;
    private String payUrl;
    private String extraInfo;
    private int unitSize;
    private String tip;
    private long expireTime;
    private String label;
    private int mode;
    private String notice;
    private int pieceCount;
    private String callbackUrl;

    public ChannelInfo(final DataInputStream in) throws IOException {
        this.channelCode = StringDecoder.decode(in.readUTF());
        this.productName = StringDecoder.decode(in.readUTF());
        this.payUrl = StringDecoder.decode(in.readUTF());
        this.extraInfo = StringDecoder.decode(in.readUTF());
        this.unitSize = in.readInt();
        this.tip = StringDecoder.decode(in.readUTF());
        this.expireTime = in.readLong();
        this.label = StringDecoder.decode(in.readUTF());
        this.mode = in.readInt();
        this.notice = StringDecoder.decode(in.readUTF());
        this.pieceCount = in.readInt();
        this.callbackUrl = StringDecoder.decode(in.readUTF());
    }

    public final void write(final DataOutputStream out) throws IOException {
        out.writeUTF(StringEncoder.encode(this.channelCode));
        out.writeUTF(StringEncoder.encode(this.productName));
        out.writeUTF(StringEncoder.encode(this.payUrl));
        out.writeUTF(StringEncoder.encode(this.extraInfo));
        out.writeInt(this.unitSize);
        out.writeUTF(StringEncoder.encode(this.tip));
        out.writeLong(this.expireTime);
        out.writeUTF(StringEncoder.encode(this.label));
        out.writeInt(this.mode);
        out.writeUTF(StringEncoder.encode(this.notice));
        out.writeInt(this.pieceCount);
        out.writeUTF(StringEncoder.encode(this.callbackUrl));
    }

    public final String getExtraInfo() {
        return this.extraInfo;
    }

    public final String getChannelCode() {
        return this.channelCode;
    }

    public final String getProductName() {
        return this.productName;
    }

    public final String getPayUrl() {
        return this.payUrl;
    }

    public final String getTip() {
        return this.tip;
    }

    public final String getNotice() {
        return this.notice;
    }

    public final int getMode() {
        return this.mode;
    }

    public final int getPieceCount() {
        return this.pieceCount;
    }

    public final int getUnitSize() {
        return this.unitSize;
    }

    public final String getCallbackUrl() {
        return this.callbackUrl;
    }

    public final boolean isExpired() {
        boolean isExpired;
        System.out.println(new StringBuffer().append(this.expireTime).append("<")
                           .append(System.currentTimeMillis()).append("?").toString());
        if (this.expireTime < System.currentTimeMillis()) {
            isExpired = true;
        } else {
            isExpired = false;
        }
        return isExpired;
    }
}
