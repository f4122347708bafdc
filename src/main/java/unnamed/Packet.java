/*
 * A network packet: a type byte plus a body, written through a DataWriter for sending or read
 * through a ByteReader once received. encode frames the body as plain, short-deflated or
 * long-deflated bytes, decode reads any of these forms back, and inflate bounds the inflated size.
 * The send methods hand the packet to Notice and then close its streams, so each packet instance
 * is sent once.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class Packet implements Cloneable {
   /**
    * A received packet has only a reader, and an outgoing packet has only a writer.
    */
   public ByteReader reader = null;
   public DataWriter writer = null;
   public byte type;
   /** The most bytes one received packet may take, deflated or inflated (16 MiB). */
   public static final int MAX_LENGTH = 1 << 24;

   public Packet(byte type) {
      this.type = type;
      this.writer = new DataWriter();
   }

   public Packet(byte type, byte[] data) {
      this.type = type;
      this.reader = new ByteReader(data);
   }


   public final byte readByte() throws IOException {
      return this.reader.readByte();
   }

   public final byte[] readBytes() throws IOException {
      return this.reader.readBytes();
   }

   public final short readShort() throws IOException {
      return this.reader.readShort();
   }

   public final long readLong() throws IOException {
      return this.reader.readLong();
   }

   public final int readInt() throws IOException {
      return this.reader.readInt();
   }

   public final String readString() throws IOException {
      return this.reader.readString();
   }

   public final boolean readBoolean() throws IOException {
      return this.reader.readBoolean();
   }

   // Wrappers write their type, then the caller's sub-command: K 0x90, O 0x83, A 0x85, H 0x84.
   public static Packet startSmallK(byte subCommand) throws IOException {
      Packet packet = new Packet((byte)-112);
      packet.writeByte(subCommand);
      return packet;
   }

   /**
    * Writes type −122 (0x86) followed by the sub-command.
    */
   public static Packet createType0x86(byte subCommand) throws IOException {
      Packet packet = new Packet((byte)-122);
      packet.writeByte(subCommand);
      return packet;
   }

   public static Packet startSmallA(byte subCommand) throws IOException {
      Packet packet = new Packet((byte)-123);
      packet.writeByte(subCommand);
      return packet;
   }

   public static Packet startSmallH(byte subCommand) throws IOException {
      Packet packet = new Packet((byte)-124);
      packet.writeByte(subCommand);
      return packet;
   }

   /**
    * Writes type −111 (0x91) followed by the sub-command.
    */
   public static Packet createType0x91(byte subCommand) throws IOException {
      Packet packet = new Packet((byte)-111);
      packet.writeByte(subCommand);
      return packet;
   }

   public static Packet startSmallO(byte subCommand) throws IOException {
      Packet packet = new Packet((byte)-125);
      packet.writeByte(subCommand);
      return packet;
   }

   public final void writeByte(int value) throws IOException {
      this.writer.writeByte(value);
   }

   public final void writeBytes(byte[] value) throws IOException {
      this.writer.writeByteArray(value);
   }

   public final void writeShort(int value) throws IOException {
      this.writer.writeShort(value);
   }

   public final void writeLong(long value) throws IOException {
      this.writer.writeLong(value);
   }

   public final void writeInt(int value) throws IOException {
      this.writer.writeInt(value);
   }

   public final void writeString(String value) throws IOException {
      this.writer.writeString(value);
   }

   public final void writeBoolean(boolean value) throws IOException {
      this.writer.writeBoolean(value);
   }

   /**
    * encode's finally block always calls this, so the streams are closed after one encode.
    */
   public final void releaseStreams() {
      if (this.reader != null) {
         this.reader.close();
      }

      if (this.writer != null) {
         this.writer.close();
      }

   }

   /**
    * Bodies of 99 bytes or fewer, and bodies that deflate to 32767 bytes or fewer without getting
    * smaller, are sent plain as [type, length hi, length lo, body]. The other bodies are deflated
    * at level 9.
    */
   public final byte[] encode() {
      byte[] result = null;

      try {
         if (this.writer == null) {
            result = null;
         } else {
            this.writer.flush();
            byte[] data = this.writer.toBytes();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int length = data.length;
            if (data.length > 99) {
               Deflater deflater = new Deflater();
               deflater.setLevel(9);
               deflater.setInput(data);
               deflater.finish();
               // Four placeholder bytes that become part of the header below.
               stream.write(data, 0, 4);
               byte[] buffer = new byte[1024];

               while(!deflater.finished()) {
                  int count = deflater.deflate(buffer);
                  stream.write(buffer, 0, count);
               }

               deflater.end();
               // The result holds the four placeholder bytes followed by the deflated bytes, so
               // result.length − 4 is the deflated size.
               result = stream.toByteArray();
               // This check comes first, so any deflated size above 32767 uses the 4-byte length
               // form even if it is not smaller. Two header bytes are prepended, and the four
               // placeholders, now at indices 2 to 5, receive the length.
               if (result.length > 32767) {
                  length = result.length - 4;
                  stream.reset();
                  stream.write(new byte[]{-128, this.type});
                  stream.write(result);
                  result = stream.toByteArray();
                  result[2] = (byte)(length >> 24 & 255);
                  result[3] = (byte)(length >> 16 & 255);
                  result[4] = (byte)(length >> 8 & 255);
                  result[5] = (byte)(length & 255);
               } else if (result.length < data.length) {
                  length = result.length - 4;
                  result[0] = -80;
                  result[1] = this.type;
                  result[2] = (byte)(length >> 8 & 255);
                  result[3] = (byte)(length & 255);
               } else {
                  stream.reset();
                  stream.write(new byte[]{this.type, (byte)(length >> 8), (byte)length});
                  stream.write(data);
                  result = stream.toByteArray();
               }
            } else {
               stream.write(new byte[]{this.type, (byte)(length >> 8), (byte)length});
               stream.write(data);
               result = stream.toByteArray();
            }

            stream.close();
            return result;
         }
      } catch (Exception e) {
         Util.logException(e);
         return null;
      } finally {
         this.releaseStreams();
      }

      // Reached only when there is no writer, in which case it returns null.
      return result;
   }

   /**
    * Reads one packet in any of the three forms that encode() writes and returns it as a received
    * packet (reader set). A first byte -80 or -128 marks the deflated forms, so no plain packet
    * may have one of those types; the wrappers carry such sub-commands instead. A deflated length
    * below 0 or above MAX_LENGTH, or one that inflates past it, is a read error.
    */
   public static Packet decode(ByteReader in) throws IOException {
      byte first = in.readByte();
      if (first == -80 || first == -128) {
         byte type = in.readByte();
         // The short deflated form carries an unsigned 2-byte length and the long form a signed
         // int, so a negative long length is rejected.
         int length = first == -80 ? in.readUnsignedShort() : in.readInt();
         if (length < 0 || length > MAX_LENGTH) {
            throw new IOException("bad packet length " + length);
         }
         byte[] deflated = new byte[length];
         in.readFully(deflated);
         return new Packet(type, inflate(deflated));
      }
      // In the plain form the first byte is the type, followed by an unsigned 2-byte body length.
      byte[] data = new byte[in.readUnsignedShort()];
      in.readFully(data);
      return new Packet(first, data);
   }

   public static byte[] inflate(byte[] deflated) throws IOException {
      Inflater inflater = new Inflater();
      try {
         inflater.setInput(deflated);
         // The initial capacity of three times the input is only a sizing guess, and the stream
         // grows as needed.
         ByteArrayOutputStream out = new ByteArrayOutputStream(deflated.length * 3);
         byte[] buffer = new byte[1024];
         while (!inflater.finished()) {
            int count = inflater.inflate(buffer);
            // Zero output while the inflater wants input or a dictionary means the data ended
            // early. Throwing here prevents an endless loop.
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
               throw new IOException("truncated deflated packet");
            }
            out.write(buffer, 0, count);
            // The size is checked after each 1024-byte chunk, so at most 1023 bytes past the limit
            // are held before it throws.
            if (out.size() > MAX_LENGTH) {
               throw new IOException("inflated packet too large");
            }
         }
         return out.toByteArray();
      } catch (DataFormatException e) {
         throw new IOException(e);
      } finally {
         // end() runs on every path, releasing the inflater's native memory.
         inflater.end();
      }
   }

   public final void sendBlocking() {
      try {
         Notice.prepare();
         Game.getInstance().connect();

         int attempts;
         // Polls readiness 20 times, sleeping 500 ms after each failed check, so it waits about 10
         // s before aborting.
         for(attempts = 20; attempts > 0; Util.sleep(500L)) {
            if (Notice.getInstance().isReady()) {
               break;
            }

            --attempts;
         }

         if (attempts == 0) {
            Notice.getInstance().abort();
            this.releaseStreams();
            return;
         }
      } catch (Exception e) {
         // After an exception here, the packet is still sent below.
         Util.logException(e);
      }

      Notice.getInstance().send(this);
      this.releaseStreams();
   }

   /**
    * If Notice is not ready, the packet is dropped, but its streams are closed either way.
    */
   public final void sendIfReady() {
      if (Notice.getInstance().isReady()) {
         Notice.getInstance().send(this);
      }

      this.releaseStreams();
   }
}
