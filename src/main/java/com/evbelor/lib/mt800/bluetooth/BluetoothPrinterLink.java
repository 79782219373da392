/*
 * Drives a printer over a Bluetooth RFCOMM socket: connect opens the socket and starts a
 * background reader that turns incoming bytes into frames and hands decoded values to registered
 * listeners. Print jobs go out through printData as a header frame plus numbered chunks, with at
 * most two chunks unacknowledged, and ACK frames parsed by the reader move the shared waitId and
 * sendId counters under stateLock. Firmware upgrades go through sendFile, which pauses the reader
 * via the receiving flag and reads replies itself. connect must succeed before any write or read,
 * because writeBytes and readWithTimeout throw while their stream is null.
 */
package com.evbelor.lib.mt800.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.evbelor.lib.mt800.PrinterStatus;
import com.evbelor.lib.mt800.UpgradeListener;
import com.evbelor.lib.mt800.listener.AuthListener;
import com.evbelor.lib.mt800.listener.BrandListener;
import com.evbelor.lib.mt800.listener.CounterListener;
import com.evbelor.lib.mt800.listener.DeviceNameListener;
import com.evbelor.lib.mt800.listener.KeyListener;
import com.evbelor.lib.mt800.listener.ModelListener;
import com.evbelor.lib.mt800.listener.SerialListener;
import com.evbelor.lib.mt800.listener.StatusListener;
import com.evbelor.lib.mt800.log.Logger;
import com.evbelor.lib.mt800.protocol.ByteUtils;
import com.evbelor.lib.mt800.protocol.PayloadFrame;
import com.evbelor.lib.mt800.util.CryptoHelper;
import com.evbelor.lib.mt800.util.ResourceCloser;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;

public class BluetoothPrinterLink extends PrinterLink {
    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread rather than on
     * the reader or caller thread.
     */
    private static class MainThreadHandler extends Handler {
        MainThreadHandler() {
            super(Looper.getMainLooper());
        }
    }

    /**
     * Service record UUID passed to both the secure and the insecure socket factory in connect.
     */
    private static final UUID SPP_UUID = UUID.fromString("");
    private String macAddress;
    private BluetoothAdapter bluetoothAdapter;
    private OutputStream outputStream;
    private InputStream inputStream;
    private StatusListener statusListener;


    /**
     * Each of these is stored by its setter and called from the reader thread started in connect,
     * not from the main thread.
     */
    private BrandListener brandListener;
    private CounterListener counterListener;
    private ModelListener modelListener;
    private AuthListener authListener;
    private KeyListener keyListener;
    private SerialListener serialListener;
    private DeviceNameListener nameListener;

    // Posts upgrade callbacks to the main thread.
    private MainThreadHandler mainHandler = new MainThreadHandler();
    /**
     * Selects the key that sendKeyFrame appends after the four mixed bytes.
     */
    private int cipherIndex = 0;
    /**
     * True only while printData runs; while set, state frames update paperReady and headReady, and
     * state posts to statusListener are filtered.
     */
    private volatile boolean sending = false;
    /**
     * Set by cancelSend or by printData after too many resends; sendFrame refuses every frame
     * while it is set, and only resetCancel clears it.
     */
    private volatile boolean cancelled = false;
    /**
     * Both locks are static, so they are shared by every instance. stateLock guards the ACK
     * counters and state posts, and cancelLock keeps cancellation and frame writes from
     * interleaving.
     */
    private static final Object stateLock = new Object();
    private static final Object cancelLock = new Object();
    /**
     * While true, the reader loop only sleeps, so sendFile can read the upgrade replies straight
     * from the socket.
     */
    private volatile boolean receiving = false;
    /**
     * Stays -1 until a state or legacy status reply supplies it. printData reads it to choose the
     * feed bytes, and listeners receive it as the temperature value.
     */
    private volatile int lastStatus = -1;
    private String deviceName = "";
    private String keyValue = "";
    private String modelName = "";
    /**
     * Stored on each printData call; sendChunk reads it to choose between packChunkRaw and
     * packChunk.
     */
    private boolean legacyFraming = false;
    /**
     * Hands bytes from the reader loop to drainRxQueue, which takes one byte at a time with poll.
     */
    private LinkedBlockingDeque<Byte> rxQueue = new LinkedBlockingDeque<>();
    private BluetoothSocket socket;

    public BluetoothPrinterLink() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isConnected() {
        if (socket != null && socket.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean connect(String address, String pin) {
        boolean result = false;
        // Clears a pause left over from an earlier upgrade; otherwise the new reader loop would
        // idle forever.
        receiving = false;

        // An open socket is closed first, so the old reader loop ends once isConnected turns
        // false.
        if (isConnected()) {
            closeStreams();
        }
        bluetoothAdapter.cancelDiscovery();
        // Only the 17-character colon-separated form of a hardware address is accepted; any other
        // input skips the socket and returns false.
        if (address != null && address.length() == 17 && address.contains(":")) {
            try {
                macAddress = address;
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                // Below API level 15 the authenticated RFCOMM socket is used; from 15 on, the
                // insecure variant, which needs no authenticated link key.
                if (android.os.Build.VERSION.SDK_INT < 15) {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                } else {
                    socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                }
                // Retries cancelling a running discovery up to five times, 500 ms apart, so the
                // connect below waits at most about 2.5 s for discovery to stop.
                int count = 0;
                while (bluetoothAdapter.isDiscovering()) {
                    if (bluetoothAdapter.cancelDiscovery() || count >= 5) {
                        break;
                    } else {
                        count++;
                        Thread.sleep(500);
                        continue;
                    }
                }
                socket.connect();
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    socket.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        if (result) {
            // Drops bytes left from a previous connection so that framing starts at a fresh
            // header.
            rxQueue.clear();

            // The loop runs on ThreadUtils' single-thread executor, and it keeps that executor
            // thread busy until the socket disconnects.
            ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Object>() {
                @Override
                public Object doInBackground() throws InterruptedException {
                    while (isConnected()) {
                        if(receiving){
                            Thread.sleep(50);
                            continue;
                        }
                        // Blocks up to 1 s, and it holds this object's monitor for that time, so
                        // writeBytes on other threads waits meanwhile.
                        byte[] dataResult = readWithTimeout(1000);
                        if (dataResult != null && dataResult.length > 0) {
                            // A read containing any known header is queued byte by byte for framed
                            // parsing. Other reads are treated as an unframed model string when
                            // they start with 0x56, and as a legacy status block otherwise.
                            if (ByteUtils.indexOf(dataResult, stateHeader) != -1
                                    || ByteUtils.indexOf(dataResult, statusHeader) != -1
                                    || ByteUtils.indexOf(dataResult, cancelHeader) != -1
                                    || ByteUtils.indexOf(dataResult, nameHeader) != -1
                                    || ByteUtils.indexOf(dataResult, authHeader) != -1
                                    || ByteUtils.indexOf(dataResult, snHeader) != -1
                                    || ByteUtils.indexOf(dataResult, brandHeader) != -1
                                    || ByteUtils.indexOf(dataResult, counterHeader) != -1
                                    || ByteUtils.indexOf(dataResult, getKeyHeader) != -1
                                    || ByteUtils.indexOf(dataResult, setKeyHeader) != -1
                                    || ByteUtils.indexOf(dataResult, dataHeader) != -1) {
                                for (int i = 0; i < dataResult.length; i++) {
                                    rxQueue.put(dataResult[i]);
                                }

                            } else {
                                int length = dataResult.length;
                                if (dataResult[0] == 0x56) {
                                    if (modelListener != null) {
                                        String model = new String(dataResult).replaceAll("", "");
                                        modelListener.onModel(model);
                                        modelName = model;
                                    }
                                } else {
                                    handleLegacyStatus(dataResult);
                                }
                            }

                        }

                        // After each read, queued frames are decoded on this same thread, so
                        // listener calls happen before the next read.
                        if (!rxQueue.isEmpty()) {
                            drainRxQueue(rxQueue);
                        }

                        // The 50 ms pause between reads lets a frame that was split across reads
                        // arrive in full.
                        Thread.sleep(50);
                    }
                    return null;
                }

                @Override
                public void onSuccess(Object result) {
                }
            });

        }

        return result;
    }

    /**
     * Byte patterns that drainRxQueue matches against the first 4 or 6 bytes of a frame, and that
     * the reader loop matches against whole reads.
     */
    private byte[] dataHeader = new byte[]{};
    private byte[] keyHeader = new byte[]{};
    private byte[] unknownHeader = new byte[]{};
    private byte[] authHeader = "auth".getBytes();
    private byte[] cancelHeader = "can".getBytes();
    private byte[] snHeader = "".getBytes();
    private byte[] statusHeader = "status".getBytes();
    private byte[] nameHeader = "".getBytes();
    private byte[] stateHeader = "".getBytes();
    private byte[] brandHeader = "".getBytes();
    private byte[] counterHeader = "".getBytes();
    private byte[] getKeyHeader = "getkey".getBytes();
    private byte[] setKeyHeader = "setkey".getBytes();

    /**
     * Reused for every key challenge: bytes 3 to 5 of the 6-byte prefix plus the following command
     * byte.
     */
    private byte[] keyBuffer = new byte[4];

    /**
     * Decodes one frame from the head of the queue and then recurses while bytes remain. The
     * 4-byte header is tested in order for cancel, serial, name and auth. Otherwise 2 more bytes
     * form a 6-byte prefix, which is tested for status, state, brand, counter, getkey, setkey, key
     * and data. If the queue runs short, poll returns null and unboxing it throws, so the catch
     * clears the whole queue.
     */
    private void drainRxQueue(LinkedBlockingDeque<Byte> rxQueue) {

        if (rxQueue == null || rxQueue.isEmpty() || rxQueue.size() < 4) {
            return;
        }

        try {
            byte[] header = new byte[4];

            for (int i = 0; i < header.length; i++) {
                header[i] = rxQueue.poll();
            }

            Logger.instance.log("test", "head --- " + ByteUtils.toHex(header));

            if (ByteUtils.indexOf(header, cancelHeader) != -1) {
                Logger.instance.log("test", "cancel --- " + ByteUtils.toHex(header));
            } else if (ByteUtils.indexOf(header, snHeader) != -1) {
                // The body length is header[2] minus one. For header[2] = 9 the body is 8 bytes,
                // and the serial is taken from bytes 3 to 10 of the joined 12-byte frame:
                // header[3] plus the first 7 body bytes. A header[2] of 0 gives a negative size,
                // which is caught and clears the queue.
                int bodySize = header[2] - 1;

                byte[] body = new byte[bodySize];

                for (int i = 0; i < body.length; i++) {
                    body[i] = rxQueue.poll();
                }

                if (serialListener != null) {
                    byte[] snData = CryptoHelper.instance.concat(header, body);
                    Logger.instance.log("test", "snData---" + snData.length);
                    Logger.instance.log("test", "snData---" + ByteUtils.toHex(snData));
                    byte[] bcdData = new byte[bodySize];
                    System.arraycopy(snData, 3, bcdData, 0, bodySize);
                    String modelName = new String(bcdData).replaceAll("", "");
                    serialListener.onSerial(modelName);
                }
            } else if (ByteUtils.indexOf(header, nameHeader) != -1) {

                // The body length is header[3]. The decoded text goes to modelListener and
                // modelName, the same targets as the unframed 0x56 reads.
                int bodySize = header[3];

                byte[] body = new byte[bodySize];

                for (int j = 0; j < body.length; j++) {
                    body[j] = rxQueue.poll();
                }

                Logger.instance.log("test", "" + ByteUtils.toHex(body));

                if (modelListener != null) {
                    String model = new String(body).replaceAll("", "");
                    modelListener.onModel(model);
                    modelName = model;
                }


            } else if (ByteUtils.indexOf(header, authHeader) != -1) {

                // An auth frame carries a single command byte after the header, and it is passed
                // unchanged to authListener.
                byte command = rxQueue.poll();

                Logger.instance.log("test", "auth --- " + ByteUtils.toHex(CryptoHelper.instance.concat(header, new byte[]{command})));

                if (authListener != null) {
                    authListener.onAuth(command);
                }

            } else {

                // None of the 4-byte headers matched, so the next two bytes are taken to build the
                // 6-byte prefix that the remaining frame kinds are tested against.
                byte left = rxQueue.poll();

                byte right = rxQueue.poll();

                byte[] part = {left, right};

                part = CryptoHelper.instance.concat(header, part);

                if (ByteUtils.indexOf(part, statusHeader) != -1) {

                    // A status frame adds 3 bytes, and its state bits are body[1] and body[2].
                    // While printing, a state is posted only when bit 0x100 of those bits is set;
                    // outside printing every status frame is posted.
                    byte[] body = new byte[3];

                    for (int i = 0; i < body.length; i++) {
                        body[i] = rxQueue.poll();
                    }

                    Logger.instance.log("test",
                            "auto---" + ByteUtils.toHex(CryptoHelper.instance.concat(part, body)));
                    byte[] hEnum = {body[1], body[2]};

                    boolean isAbnormal = (ByteUtils.readUint16(hEnum, 0) & 0x100) == 0x100;
                    if (this.statusListener != null) {
                        synchronized (stateLock) {
                            if(sending){
                                if (isAbnormal) {
                                    statusListener.onStateChanged(decodeState(hEnum));
                                    Logger.instance.log("test", "auto post state-----------"+"bufferIsNull=="+isAbnormal);
                                }
                            }else{
                                statusListener.onStateChanged(decodeState(hEnum));
                                Logger.instance.log("test", "auto post state-----------");
                            }
                        }
                    }

                } else {

                    if (ByteUtils.indexOf(part, stateHeader) != -1) {

                        // A state frame adds 12 bytes, for 18 in all. Offsets 5 and 6 hold the
                        // state bits, 7 the cover flag, 8 the battery, 9 to 12 the density, 13 the
                        // mode, 14 lastStatus and 15 to 16 the count.
                        byte[] body = new byte[12];

                        for (int i = 0; i < body.length; i++) {
                            body[i] = rxQueue.poll();
                        }

                        body = CryptoHelper.instance.concat(part, body);

                        Logger.instance.log("test", "state---" + ByteUtils.toHex(body));
                        if (body.length > 14) {
                            lastStatus = body[14];
                        }

                        byte[] hEnum = {body[5], body[6]};
                        byte cover = body[7];
                        // Unlike the status frame above, this flag is true when bit 0x100 is
                        // clear, and it feeds headReady.
                        boolean isAbnormal = (ByteUtils.readUint16(hEnum, 0) & 0x100) != 0x100;

                        // Only during printing do these replies move paperReady (cover byte equals
                        // 1) and headReady; printData's final loop waits for both to be true.
                        if(sending){
                            if(cover==1){
                                paperReady = true;
                            }else{
                                paperReady = false;
                            }

                            if(isAbnormal){
                                headReady = true;
                            }else{
                                headReady = false;
                            }
                        }

                        if (statusListener != null && body.length >= 18) {

                            int dataEnum = decodeState(hEnum);
                            byte battery = body[8];
                            int density = ByteUtils.readInt32(body, 9);
                            int count = ByteUtils.readUint16(body, 15);
                            byte mode = body[13];

                            synchronized (stateLock){
                                // The state change is skipped while printing with headReady set.
                                // The other values and the full PrinterStatus are still reported.
                                if(!(sending && headReady)){
                                    statusListener.onStateChanged(dataEnum);
                                }
                            }
                            statusListener.onBatteryChanged(battery);
                            statusListener.onTemperatureChanged(lastStatus);
                            statusListener.onDensityChanged(density);
                            statusListener.onModeChanged(mode);
                            statusListener.onTimeChanged(count);
                            statusListener.onStatus(new PrinterStatus(dataEnum, battery, density, mode, lastStatus, count, isAbnormal,cover==1));
                        }
                    } else if (ByteUtils.indexOf(part, brandHeader) != -1) {

                        // The brand body length comes from prefix byte 5, and the body follows the
                        // prefix directly.
                        byte bodySize = part[5];

                        byte[] body = new byte[bodySize];

                        for (int i = 0; i < body.length; i++) {
                            body[i] = rxQueue.poll();
                        }

                        Logger.instance.log("test", "brand --- " + ByteUtils.toHex(CryptoHelper.instance.concat(part, body)));

                        if (brandListener != null) {
                            String model = new String(body).replaceAll("", "");
                            brandListener.onBrand(model);
                        }

                    } else if (ByteUtils.indexOf(part, counterHeader) != -1) {

                        // A counter frame adds 3 bytes for 9 in all, and the counter is the 32-bit
                        // value at bytes 5 to 8.
                        byte[] body = new byte[3];

                        for (int i = 0; i < body.length; i++) {
                            body[i] = rxQueue.poll();
                        }

                        byte[] countBytes = CryptoHelper.instance.concat(part, body);

                        Logger.instance.log("test", "" + ByteUtils.toHex(countBytes));

                        if (counterListener != null) {
                            counterListener.onCounter(ByteUtils.readInt32(countBytes, 5));
                        }

                    } else if (ByteUtils.indexOf(part, getKeyHeader) != -1) {

                        // A getkey reply carries a 2-byte key id, a length byte and that many
                        // bytes. The first id reports body[0] as the mode. The second reports
                        // density, but only for a 4-byte body. The third stores keyValue, and the
                        // fourth stores deviceName, which queryDeviceName polls.
                        byte[] hEnum = {rxQueue.poll(), rxQueue.poll()};
                        byte bodySize = rxQueue.poll();
                        byte[] body = new byte[bodySize];
                        for (int i = 0; i < body.length; i++) {
                            body[i] = rxQueue.poll();
                        }

                        byte[] energyEnum = {-53, 0x00};
                        byte[] densityEnum = {-111, 0x01};
                        byte[] modelEnum = {0x04, 0x00};
                        byte[] nameEnum = {-75, 0x01};
                        if (ByteUtils.indexOf(hEnum, energyEnum) != -1) {
                            if (statusListener != null) {
                                statusListener.onModeChanged(body[0]);
                            }
                        } else if (ByteUtils.indexOf(hEnum, densityEnum) != -1) {
                            if (statusListener != null) {
                                if (bodySize == 4) {
                                    statusListener.onDensityChanged(ByteUtils.readInt32(body, 0));
                                }
                            }
                        } else if (ByteUtils.indexOf(hEnum, modelEnum) != -1) {
                            if (keyListener != null) {
                                String model = new String(body).replaceAll("", "");
                                keyListener.onKey(model);
                                keyValue = model;
                            }
                        } else if (ByteUtils.indexOf(hEnum, nameEnum) != -1) {
                            if (nameListener != null) {
                                String model = new String(body).replaceAll("", "");
                                nameListener.onDeviceName(model);
                                deviceName = model;
                            }
                        }
                        Logger.instance.log("test", "getKey result --- " + ByteUtils.toHex(CryptoHelper.instance.concat(part, hEnum, new byte[]{bodySize}, body)));

                    } else if (ByteUtils.indexOf(part, setKeyHeader) != -1) {

                        // A setkey reply is consumed only up to its length byte; no body bytes are
                        // read, and every id branch is empty, so the reply is only logged.
                        byte[] hEnum = {rxQueue.poll(), rxQueue.poll()};
                        byte bodySize = rxQueue.poll();
                        byte[] energyEnum = {-53, 0x00};
                        byte[] densityEnum = {-111, 0x01};
                        byte[] modelEnum = {0x04, 0x00};
                        byte[] nameEnum = {-75, 0x01};
                        if (ByteUtils.indexOf(hEnum, energyEnum) != -1) {

                        } else if (ByteUtils.indexOf(hEnum, densityEnum) != -1) {
                        } else if (ByteUtils.indexOf(hEnum, modelEnum) != -1) {
                        } else if (ByteUtils.indexOf(hEnum, nameEnum) != -1) {
                        }

                        Logger.instance.log("test", "setKey result--- " + ByteUtils.toHex(CryptoHelper.instance.concat(part, hEnum, new byte[]{bodySize})));

                    } else if (ByteUtils.indexOf(part, keyHeader) != -1) {
                        // A key frame is answered at once: the three prefix bytes and the command
                        // byte fill keyBuffer, and sendKeyFrame writes the reply.
                        byte command = rxQueue.poll();
                        Logger.instance.log("test", "key--- " + ByteUtils.toHex(CryptoHelper.instance.concat(part, new byte[]{command})));
                        keyBuffer[0] = part[3];
                        keyBuffer[1] = part[4];
                        keyBuffer[2] = part[5];
                        keyBuffer[3] = command;
                        sendKeyFrame(keyBuffer);
                    } else if (ByteUtils.indexOf(part, dataHeader) != -1) {
                        // An ACK frame adds 4 bytes for 10 in all, with the chunk id at bytes 3 to
                        // 4 and the result at byte 5. On result 0 with id == waitId, both counters
                        // move up by one (waitId 3 becomes 4). On a nonzero result both counters
                        // are rewound to the reported id, so that chunk is sent again.
                        byte[] body = new byte[4];
                        for (int i = 0; i < body.length; i++) {
                            body[i] = rxQueue.poll();
                        }

                        byte[] responseBytes = ByteUtils.concat(part, body);
                        int waitId = ByteUtils.readUint16(responseBytes, 3);
                        synchronized (stateLock) {
                            if (responseBytes[0x05] == 0x00) {
                                if (waitId == this.waitId) {
                                    this.waitId += 1;
                                    sendId += 1;
                                }
                            } else {
                                Logger.instance.log("test", "data error---------------");
                                this.waitId = waitId;
                                sendId = waitId;
                            }
                            // Set whatever the result, so the printData loop makes its next pass
                            // without waiting for the 2 s timeout.
                            ackReceived = true;
                        }

                    } else if (ByteUtils.indexOf(part, unknownHeader) != -1) {

                    }
                }
            }

            // Another frame may follow in the same read; the 10 ms pause gives its remaining bytes
            // time to be queued before parsing continues.
            if (!rxQueue.isEmpty()) {
                Logger.instance.log("test", "" + rxQueue.size());
                Thread.sleep(10);
                drainRxQueue(rxQueue);
            }
        } catch (Exception e) {
            e.printStackTrace();
            rxQueue.clear();
        }
    }


    /**
     * Builds the reply to a key challenge by XOR-ing the four challenge bytes with four bytes
     * taken from the connected device's address. The reply is written with writeBytes directly, so
     * the cancelled flag does not block it.
     */
    private void sendKeyFrame(byte[] keyBuffer) {
        Logger.instance.log("test", "key-->" + hexString(keyBuffer));
        Logger.instance.log("test", "mac-->" + macAddress);

        String[] macChars = macAddress.replace("", "").split("");

        // Elements 5, 4, 3 and 2 of the split address, in that reverse order, are joined and
        // hex-decoded into macBytes, which the switch below indexes from 0 to 3.
        byte[] macBytes = CryptoHelper.instance.hexToBytes(Arrays.toString(new String[]{macChars[5], macChars[4], macChars[3], macChars[2]}).replaceAll("", ""));

        Logger.instance.log("test", "macKey-->" + hexString(macBytes));

        Logger.instance.log("test", "key0-->" + (keyBuffer[0] & 0xff) % 0x04);

        byte[] mixed = new byte[4];
        // The unsigned first challenge byte mod 4 picks the order of the address bytes. For 0x06,
        // 6 % 4 = 2, so the key bytes are XOR-ed with macBytes 2, 3, 0, 1. For 0xFE, masking gives
        // 254 and 254 % 4 = 2, so the same order applies.
        switch ((keyBuffer[0] & 0xff) % 0x04) {
            case 0:
                mixed[0] = (byte) (keyBuffer[0] ^ macBytes[0]);
                mixed[1] = (byte) (keyBuffer[1] ^ macBytes[1]);
                mixed[2] = (byte) (keyBuffer[2] ^ macBytes[2]);
                mixed[3] = (byte) (keyBuffer[3] ^ macBytes[3]);
                break;
            case 1:
                mixed[0] = (byte) (keyBuffer[0] ^ macBytes[1]);
                mixed[1] = (byte) (keyBuffer[1] ^ macBytes[0]);
                mixed[2] = (byte) (keyBuffer[2] ^ macBytes[3]);
                mixed[3] = (byte) (keyBuffer[3] ^ macBytes[2]);
                break;
            case 2:
                mixed[0] = (byte) (keyBuffer[0] ^ macBytes[2]);
                mixed[1] = (byte) (keyBuffer[1] ^ macBytes[3]);
                mixed[2] = (byte) (keyBuffer[2] ^ macBytes[0]);
                mixed[3] = (byte) (keyBuffer[3] ^ macBytes[1]);
                break;
            case 3:
                mixed[0] = (byte) (keyBuffer[0] ^ macBytes[3]);
                mixed[1] = (byte) (keyBuffer[1] ^ macBytes[2]);
                mixed[2] = (byte) (keyBuffer[2] ^ macBytes[1]);
                mixed[3] = (byte) (keyBuffer[3] ^ macBytes[0]);
                break;
        }
        writeBytes(CryptoHelper.instance.concat(new byte[]{}, mixed, CryptoHelper.instance.keyFromIndex(cipherIndex)));
    }

    // Maps the status bits to a state code; the first matching bit wins.
    private int decodeState(byte[] data) {
        Logger.instance.log("test", "dispatchState---" + hexString(data));
        int mask = ByteUtils.readUint16(data, 0);
        // A state code is returned even when several bits are set. For a mask of 0x0208, bit 0x8
        // is tested before 0x200, so the result is 2. Bit 0x100 is never tested here.
        if ((mask & 0x2) == 0x2) return 1;
        if ((mask & 0x8) == 0x8) return 2;
        if ((mask & 0x10) == 0x10) return 3;
        if ((mask & 0x20) == 0x20) return 4;
        if ((mask & 0x200) == 0x200) return 9;
        if ((mask & 0x40) == 0x40) return 7;
        if ((mask & 0x01) == 0x01) return 6;
        if ((mask & 0x80) == 0x80) return 5;
        return 8;
    }

    /**
     * waitId is the next chunk index awaiting an ACK, and sendId is the next index to send. The
     * reader's ACK handling and printData both change them under stateLock.
     */
    volatile int waitId;
    volatile int sendId;
    /**
     * Time of the last successful chunk write; waitForAck measures its 2 s timeout from here.
     */
    long lastActivity = System.currentTimeMillis();
    /**
     * True when printData may make another send pass. It is cleared after each pass and set by an
     * ACK frame or by the timeout.
     */
    volatile boolean ackReceived = true;

    /**
     * Reset at the start and end of a print. During printing they are set from state replies:
     * paperReady when the cover byte is 1, headReady when bit 0x100 is clear.
     */
    boolean paperReady = false;
    boolean headReady = false;

    /**
     * 旧指令取状态：无数据头，靠固定偏移读状态字节。
     */
    private void handleLegacyStatus(byte[] data) {
        Logger.instance.log("test", "-----------旧指令，无数据头获取状态-------");
        // A read shorter than the status bytes read below holds no status.
        if (data.length < 4) {
            return;
        }
        // The layout here has no header. Bytes 0 to 1 hold the state bits, byte 3 is read both as
        // the cover flag and as the battery, 4 to 7 hold the density, 8 the mode, 9 lastStatus and
        // 10 to 11 the count.
        if (data.length >= 13) {
            lastStatus = data[9];
        }
        byte high = data[0];
        byte low = data[1];
        byte cover = data[0x03];
        byte[] hEnum = {high, low};
        boolean isAbnormal = (ByteUtils.readUint16(hEnum, 0) & 0x100) != 0x100;
        if(sending){
            if(cover==1){
                paperReady = true;
            }else{
                paperReady = false;
            }

            if(isAbnormal){
                headReady = true;
            }else{
                headReady = false;
            }
        }

        // Reads of 4 to 12 bytes update only paperReady and headReady during printing; at least 13
        // bytes are needed before anything is reported.
        if (statusListener != null && data.length >= 13) {
            int dataEnum = decodeState(hEnum);

            byte battery = data[3];
            int density = ByteUtils.readInt32(data, 4);
            int count = ByteUtils.readUint16(data, 10);
            byte mode = data[0x08];

            synchronized (stateLock){
                if(!(sending && headReady)){
                    statusListener.onStateChanged(dataEnum);
                }
            }
            statusListener.onBatteryChanged(battery);
            statusListener.onTemperatureChanged(lastStatus);
            statusListener.onDensityChanged(density);
            statusListener.onModeChanged(mode);
            statusListener.onTimeChanged(count);
            statusListener.onStatus(new PrinterStatus(dataEnum, battery, density, mode, lastStatus, count, isAbnormal,cover==1));
        }
    }

    /**
     * Returns false when sendId is past the last chunk, when the write fails, or when a cancel
     * makes sendFrame throw. A successful write also refreshes lastActivity.
     */
    private boolean sendChunk(List<byte[]> chunks, int sendId) {
        if (sendId >= chunks.size()) {
            return false;
        }
        Logger.instance.log("test", "sendData------wait_id=" + waitId + " send_id=" + sendId);
        byte[] dataByte;
        if (legacyFraming) {
            dataByte = ByteUtils.packChunkRaw(chunks, sendId);
        } else {
            dataByte = ByteUtils.packChunk(chunks, sendId);
        }
        try {
            long start = System.currentTimeMillis();
            boolean result = sendFrame(dataByte);
            long end;
            if (result) {
                end = System.currentTimeMillis();
                lastActivity = end;
                Logger.instance.log("test", ("" + sendId + " time= " + (end - start)));
                return result;
            }
            Logger.instance.log("test", "" + sendId);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Holds cancelLock, so a cancelSend that has already taken the lock finishes before any write.
     * Once cancelled, every call throws instead of writing.
     */
    private boolean sendFrame(byte[] dataByte) throws InterruptedException {
        synchronized (cancelLock) {
            if (cancelled) {
                throw new InterruptedException("cancel send");
            }

            return writeBytes(dataByte);
        }
    }

    /**
     * Busy-waits up to 2 seconds after the last sent chunk for an ACK; on timeout the
     * current chunk is marked for resending.
     */
    private void waitForAck() {
        // A cancelled job returns at once, so the printData loop can see the flag and stop.
        if (cancelled) {
            return;
        }
        // Spins without sleeping, which keeps one CPU core busy until the ACK or the timeout.
        while (System.currentTimeMillis() - lastActivity < 2000) {
            if (ackReceived) {
                return;
            }
        }
        Logger.instance.log("test", "----------------------timeout------------");
        // The rewind makes the next printData pass take the resend branch and count a retry.
        synchronized (stateLock) {
            sendId = waitId;
            ackReceived = true;
        }
    }

    /**
     * Counts consecutive passes that found sendId equal to waitId, meaning no progress; the sixth
     * such pass aborts the job.
     */
    private int resendCount = 0;

    @Override
    public boolean printData(byte[] data, int encoding, boolean legacyFraming) {
        this.legacyFraming = legacyFraming;
        long beginTime = System.currentTimeMillis();
        // After any cancel, resetCancel must be called first; otherwise every later job only
        // flushes and returns false.
        if (cancelled) {
            flushOutput();
            return false;
        } else {
            byte[] responseData = {};
            if (legacyFraming) {
                byte[] prefix = new byte[]{};
                responseData = prefix;
            }

            PayloadFrame frame = ByteUtils.parseFrame(data, encoding);
            int cycleHeight = frame.height;
            data = frame.data;
            responseData = ByteUtils.concat(new byte[][]{responseData, ByteUtils.shortToBytes(292), ByteUtils.shortToBytes(cycleHeight)});
            Logger.instance.log("test", "height == " + cycleHeight);
            Logger.instance.log("test", "dataLength == " + data.length);

            waitId = 0;
            sendId = 0;
            resendCount = 0;
            ackReceived = true;

            try {

                sending = true;
                paperReady = false;
                headReady = false;

                sendFrame(responseData);
                List<byte[]> chunks = ByteUtils.splitChunks(data);
                Logger.instance.log("test", "size-----" + chunks.size());
                // Ends when every chunk has been acknowledged (waitId equals the chunk count) or
                // the job is cancelled.
                while (waitId < chunks.size() && !cancelled) {
                    if (ackReceived) {

                        synchronized (stateLock) {

                            // When no chunk is ahead of the ACK, as at the start or after a
                            // timeout or error, the code sends chunk waitId and then chunk waitId
                            // + 1. Trace: with both counters at 0 it sends chunks 0 and 1 and
                            // sendId becomes 2; an ACK for 0 makes waitId 1 and sendId 3, so two
                            // chunks stay unacknowledged.
                            if (sendId == waitId) {
                                if (++resendCount > 5) {
                                    flushOutput();
                                    cancelled = true;
                                    return false;
                                }
                                Logger.instance.log("test", "send_id = " + sendId + " reSendTimes ==" + resendCount);
                                if (sendChunk(chunks, sendId)) {
                                    sendId += 1;
                                    sendChunk(chunks, sendId);
                                }
                            } else if (sendId < chunks.size()) {
                                resendCount = 0;
                                sendChunk(chunks, sendId);
                            }

                            ackReceived = false;
                        }

                        waitForAck();
                    }

                }

                long endTime = System.currentTimeMillis();
                Logger.instance.log("send", "send finish=====> " + (endTime - beginTime) + "");
                if (!cancelled) {
                    // The feed frame depends on lastStatus: thirteen bytes of 10 when it is 0,
                    // otherwise the single byte 12.
                    if (lastStatus == 0) {
                        sendFrame(new byte[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});
                    } else {
                        sendFrame(new byte[]{(byte) 12});
                    }

                    // Cleared so that only state replies arriving after the feed can end the wait
                    // below.
                    paperReady = false;
                    headReady = false;

                    // The loop has no time limit; it ends only on the two readiness flags or on
                    // cancellation.
                    while (true) {
                        if ((headReady && paperReady) || cancelled) {
                            break;
                        }

                        requestStatus();
                        Thread.sleep(500);
                    }
                } else {
                    flushOutput();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {

                // Runs on every exit path, including the early false return after too many
                // resends, so state posts are no longer filtered by printing.
                sending = false;
                flushOutput();
            }
            return !cancelled;
        }
    }

    /**
     * Polls the input stream until data is available or roughly {@code timeout} ms have passed,
     * and returns whatever bytes were available at that moment (possibly none).
     */
    public synchronized byte[] readWithTimeout(long timeout) {
        // Synchronized on this object like writeBytes, so a read and a write never overlap. The
        // sleep step is timeout / 10 but at least 1 ms: 1000 gives ten steps of 100 ms, and 8
        // gives eight steps of 1 ms. An I/O error ends the wait and returns what was read so far.
        byte[] buffer = new byte[0];
        if (inputStream == null) {
            throw new RuntimeException("u must do OpenPort first!");
        }

        long time = 0;
        while (time < timeout) {
            try {
                int available = inputStream.available();
                if (available > 0) {
                    buffer = new byte[available];
                    inputStream.read(buffer);
                    // Pushing time past timeout ends the loop as soon as one batch of bytes has
                    // been read.
                    time = timeout + 1;
                } else {
                    Thread.sleep(Math.max(1, timeout / 10));
                    time += Math.max(1, timeout / 10);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        if (buffer.length > 0) {
            Logger.instance.log("readData", hexString(buffer));
        }

        return buffer;
    }

    public synchronized boolean writeBytes(byte[] sendData) {
        // Throws when no connection was opened. An I/O error instead returns false, so callers
        // must handle both outcomes.
        if (outputStream == null) {
            throw new RuntimeException("u must connect printer first!");
        }
        if (sendData.length < 100) {
            Logger.instance.log("writeData", hexString(sendData));
        }

        // Write all bytes in chunks of at most 1024 bytes.
        boolean success = false;
        try {
            int chunkSize = 1024;
            byte[] chunk = new byte[chunkSize];
            int remaining = sendData.length;
            // For 2500 bytes the writes are 1024, 1024 and 452, with a flush after each.
            while (remaining > 0) {
                int sendLen = Math.min(remaining, chunkSize);
                System.arraycopy(sendData, sendData.length - remaining, chunk, 0, sendLen);
                outputStream.write(chunk, 0, sendLen);
                outputStream.flush();
                remaining -= sendLen;
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    public void closeStreams() {
        ResourceCloser.closeAll(inputStream, outputStream, socket);
        rxQueue.clear();
    }

    @Override
    public void setBrandListener(BrandListener listener) {
        this.brandListener = listener;
        try {
            writeBytes(new byte[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCounterListener(CounterListener listener) {
        this.counterListener = listener;
        try {
            writeBytes(new byte[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String queryDeviceName(DeviceNameListener listener) {
        this.nameListener = listener;
        try {
            boolean state = writeBytes(ByteUtils.buildFrame(QUERY_TYPE, new byte[]{}));
            long start = System.currentTimeMillis();
            if (state) {
                while (System.currentTimeMillis() - start < 2000) {
                    if(!StringUtils.isTrimEmpty(deviceName)){
                        return deviceName;
                    }
                    Thread.sleep(100);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public void setKeyListener(KeyListener listener) {
        this.keyListener = listener;
        try {
            boolean state = writeBytes(ByteUtils.buildFrame(QUERY_TYPE, new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    @Override
    public void setModelListener(ModelListener listener) {
        this.modelListener = listener;
        try {
            writeBytes(new byte[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendFile(InputStream inputStream, UpgradeListener upgradeListener) {
        try {
            receiving = true;

            Thread.sleep(500);

            byte[] fileData = ByteUtils.readAll(inputStream);

            List<byte[]> chunks = ByteUtils.splitFileChunks(fileData);

            boolean state = true;
            int size = chunks.size();
            for (int index = 0; index < size; index++) {
                byte[] dataByte = ByteUtils.chunkAt(chunks, index);
                state = writeBytes(dataByte);
                int times = 1;
                boolean isSuccess = false;
                if (state) {
                    while (times > 0) {
                        byte[] data = readWithTimeout(500);

                        // With no reply within 500 ms, the chunk is written once more and replies
                        // are polled in 8 ms windows. A failed rewrite posts onFinish and leaves
                        // the loop.
                        if (data.length == 0) {
                            boolean state2 = writeBytes(dataByte);
                            if (!state2) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        upgradeListener.onFinish();
                                    }
                                });
                                break;
                            }
                            while (times > 0) {
                                byte[] retryData = readWithTimeout(8);
                                if (retryData.length == 0) {
                                    times--;
                                    isSuccess = false;
                                }

                                String dataHexString = hexString(retryData);
                                if (dataHexString.contains("")) {
                                    times--;
                                    isSuccess = true;
                                }
                            }
                        }
                        String dataStr = hexString(data);
                        if (dataStr.contains("")) {
                            times--;
                            isSuccess = true;
                        }
                    }

                    // A chunk without a matching reply stops the upgrade, and the state check
                    // after the loop posts onFinish.
                    if (!isSuccess) {
                        state = false;
                        break;
                    } else {
                        final int finalIndex = index;
                        int progress = (finalIndex + 1) * 100 / size;
                        // At 100 percent the connection is closed before the final progress is
                        // posted, so a new connect is needed afterwards.
                        if (progress == 100) closeStreams();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                upgradeListener.onProgress(progress);
                            }
                        });
                    }
                } else {
                    break;
                }
            }

            if (!state) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        upgradeListener.onFinish();
                    }
                });
            }
            receiving = false;
        } catch (Exception e) {
            receiving = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    upgradeListener.onFinish();
                }
            });
        }
    }

    @Override
    public void requestStatus() {
        try {
            boolean state = writeBytes(new byte[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean setParameter(int value) {
        try {
            byte[] dataByte = {(byte) 0xcb, 0x00, 0x01, (byte) value};
            Logger.instance.log("test", "" + hexString(ByteUtils.buildFrame(COMMAND_TYPE, dataByte)));
            boolean state = writeBytes(ByteUtils.buildFrame(COMMAND_TYPE, dataByte));
            return state;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean sendCommandCode(int code) {
        try {
            byte[] dataByte = new byte[]{};
            byte[] dataByte2 = ByteUtils.intToBytes(code);
            dataByte = ByteUtils.concat(dataByte, dataByte2);
            boolean state = writeBytes(ByteUtils.buildFrame(COMMAND_TYPE, dataByte));
            return state;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void clearStatusListener() {
        statusListener = null;
    }

    @Override
    public void resetCancel() {
        this.cancelled = false;
    }

    @Override
    public void cancelSend() {

        synchronized (cancelLock) {
            Logger.instance.log("", "--------------------start-----------------------");
            flushOutput();
            cancelled = true;
            Logger.instance.log("", "---------------------end------------------------");
        }
    }

    @Override
    public void flushOutput() {
        try {

            boolean state = writeBytes(new byte[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
