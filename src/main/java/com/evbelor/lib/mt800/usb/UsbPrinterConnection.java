/*
 * Drives a printer over Android USB host bulk transfers. openDevice2 opens the device, takes the
 * printer-class endpoints of interface 0 and starts a background loop that polls the in endpoint
 * every 50 ms and feeds received bytes into byteQueue. parseBuffer drains that queue frame by
 * frame and dispatches each frame by its header to the registered listeners, while updating
 * waitId, sendId, ackReceived, endFlag, readyFlag and lastStatus. printData and sendFirmware watch
 * those fields from the calling thread. Most listener setters write a request right after storing
 * the listener, so the reply comes back through the same reader loop; cancelPrint and writeSync
 * coordinate through cancelLock.
 */
package com.evbelor.lib.mt800.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ThreadUtils;
import com.evbelor.lib.mt800.PrinterStatus;
import com.evbelor.lib.mt800.UpgradeListener;
import com.evbelor.lib.mt800.protocol.ByteUtils;
import com.evbelor.lib.mt800.protocol.PayloadFrame;
import com.evbelor.lib.mt800.listener.BrandListener;
import com.evbelor.lib.mt800.listener.CounterListener;
import com.evbelor.lib.mt800.listener.DeviceNameListener;
import com.evbelor.lib.mt800.listener.KeyListener;
import com.evbelor.lib.mt800.listener.ModelListener;
import com.evbelor.lib.mt800.listener.SerialListener;
import com.evbelor.lib.mt800.listener.StatusListener;
import com.evbelor.lib.mt800.log.Logger;
import com.evbelor.lib.mt800.util.CryptoHelper;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public class UsbPrinterConnection extends PrinterTransport {
    /**
     * Guards waitId, sendId and ackReceived, which the printing thread (printData, waitForAck) and
     * the reader thread (the ack branch of parseBuffer) both change; being static, the lock is
     * shared by every instance.
     */
    private static final Object stateLock = new Object();
    /**
     * Makes the cancelled check in writeSync and its write one step relative to cancelPrint, so no
     * write starts after cancelPrint has set cancelled inside this lock.
     */
    private static final Object cancelLock = new Object();
    /**
     * Index of the oldest print slice not yet acknowledged; printData's send loop ends when it
     * reaches the slice count.
     */
    volatile int waitId;
    /**
     * Index used by printData for the next send; after a normal ack it sits one ahead of waitId,
     * so two slices are in flight.
     */
    volatile int sendId;
    /**
     * Set on each printData call and read by sendPacket to choose paddedPacket or printPacket
     * framing.
     */
    private boolean paddedMode;
    /**
     * The listeners below are called from parseBuffer on the background reader thread, not posted
     * through mainHandler.
     */
    private ModelListener textCallback;
    private SerialListener snCallback;
    private UsbManager usbManager = null;
    /**
     * Null means closed: isOpen and the reader loop test it, and readData/writeData throw a
     * RuntimeException when it is null.
     */
    private UsbDeviceConnection usbConnection = null;
    private StatusListener statusCallback;
    private DeviceNameListener nameCallback;
    private KeyListener keyCallback;
    private BrandListener brandCallback;
    private CounterListener versionCallback;
    /**
     * Both endpoints are chosen in openDevice2; on a single-endpoint interface they refer to the
     * same endpoint.
     */
    private UsbEndpoint outEndpoint = null;
    private UsbEndpoint inEndpoint = null;
    /**
     * Used only by sendFirmware to deliver progress and finish callbacks on the main looper.
     */
    private Handler mainHandler;

    /**
     * Byte patterns that ByteUtils.indexOf searches for in incoming data; the order of checks in
     * parseBuffer decides which pattern wins when several match.
     */
    private byte[] cancelHeader;
    private byte[] snHeader;
    private byte[] textHeader;
    private byte[] stateHeader;
    private byte[] brandHeader;
    private byte[] versionHeader;
    private byte[] getKeyHeader;
    private byte[] setKeyHeader;
    private byte[] ackHeader;
    private byte[] emptyHeader;

    /**
     * Byte 14 of the last status frame, or -1 before any status frame has arrived; printData
     * chooses its trailing bytes from it and it is passed to setMode.
     */
    private volatile int lastStatus = -1;

    /**
     * Static, so one value is shared by all instances.
     */
    private static boolean connected;
    /**
     * While true, the reader loop does not read, so sendFirmware can read replies straight from
     * the in endpoint.
     */
    private volatile boolean receiving = false;
    /**
     * Timeout in milliseconds for each outgoing bulk transfer.
     */
    private int writeTimeout = 1000;
    /**
     * parseBuffer changes endFlag and readyFlag only while this is true, and while it is true and
     * readyFlag is set it withholds setState.
     */
    private volatile boolean printing = false;
    /**
     * Stays set until resetCancel; while set, printData returns false at once and writeSync
     * throws.
     */
    private volatile boolean cancelled = false;
    /**
     * Set from the status frames (no-paper byte and work-light bit) while printing; printData's
     * final loop waits until both of these flags are true.
     */
    boolean endFlag = false;
    boolean readyFlag = false;
    /**
     * Counts consecutive rounds that resend from waitId; the sixth such round aborts the job.
     */
    private int resendCount = 0;
    /**
     * True lets printData send the next round; it is set by an ack frame in parseBuffer or by the
     * timeout in waitForAck.
     */
    volatile boolean ackReceived = true;
    /**
     * Filled by the reader loop and drained by parseBuffer on the same thread; cleared on open and
     * whenever parsing throws.
     */
    private LinkedBlockingDeque<Byte> byteQueue;
    /**
     * Time of the last successful packet write; waitForAck measures its 2000 ms window from here.
     */
    long lastTime = System.currentTimeMillis();

    /**
     * Builds the header patterns and the queue that the reader loop started by openDevice2 relies
     * on.
     */
    public UsbPrinterConnection() {
        ackHeader = new byte[]{};
        emptyHeader = new byte[]{};
        cancelHeader = "can".getBytes();
        snHeader = "".getBytes();
        textHeader = "".getBytes();
        stateHeader = "".getBytes();
        brandHeader = "".getBytes();
        versionHeader = "".getBytes();
        getKeyHeader = "getkey".getBytes();
        setKeyHeader = "setkey".getBytes();

        mainHandler = new MainThreadHandler();
        byteQueue = new LinkedBlockingDeque<>();
    }

    /**
     * Opens the device and claims interface 0, then starts the reader loop only if the claim
     * succeeded; returns whether the device is connected. On a null connection or any exception it
     * returns false and no loop is started.
     */
    @Override
    public boolean openDevice2(Context context, UsbDevice device) {
        try {
            // Resets state first, so a failed reopen leaves connected false.
            receiving = false;
            usbConnection = null;
            connected = false;
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            usbConnection = usbManager.openDevice(device);
            if (null != usbConnection) {
                // Only the first interface is examined; if several endpoints match a direction,
                // the last one wins.
                UsbInterface usbInterface = device.getInterface(0);
                for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                    UsbEndpoint usbEndpoint = usbInterface.getEndpoint(i);
                    // Endpoints count only when the interface class is printer; with a single
                    // endpoint, that endpoint serves as both in and out.
                    if (UsbConstants.USB_CLASS_PRINTER == usbInterface.getInterfaceClass()
                            && usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        inEndpoint = usbEndpoint;
                        if (usbInterface.getEndpointCount() == 1) {
                            outEndpoint = usbEndpoint;
                        }
                    }

                    if (UsbConstants.USB_CLASS_PRINTER == usbInterface.getInterfaceClass()
                            && usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        outEndpoint = usbEndpoint;
                        if (usbInterface.getEndpointCount() == 1) {
                            inEndpoint = usbEndpoint;
                        }
                    }
                }

                // force=true asks Android to detach any kernel driver bound to the interface
                // before claiming it.
                usbConnection.claimInterface(usbInterface, true);
                connected = true;
            }
        } catch (Exception e) {
            connected = false;
        }

        if (connected) {
            // Drops bytes left over from an earlier session so parseBuffer does not start
            // mid-frame.
            byteQueue.clear();
            // Runs on ThreadUtils' single-thread executor; the loop ends when close() nulls
            // usbConnection and isOpen turns false.
            ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Object>() {
                @Override
                public Object doInBackground() throws InterruptedException {
                    while (isOpen()) {
                        // Skipped while sendFirmware owns the in endpoint.
                        if (!receiving) {
                            byte[] temp = readData(1000L);
                            if (temp != null && temp.length > 0) {
                                // A chunk is queued only if it contains at least one known header;
                                // otherwise the whole chunk is discarded.
                                if (ByteUtils.indexOf(temp, stateHeader) != -1
                                        || ByteUtils.indexOf(temp, cancelHeader) != -1
                                        || ByteUtils.indexOf(temp, textHeader) != -1
                                        || ByteUtils.indexOf(temp, snHeader) != -1
                                        || ByteUtils.indexOf(temp, brandHeader) != -1
                                        || ByteUtils.indexOf(temp, versionHeader) != -1
                                        || ByteUtils.indexOf(temp, getKeyHeader) != -1
                                        || ByteUtils.indexOf(temp, setKeyHeader) != -1
                                        || ByteUtils.indexOf(temp, ackHeader) != -1) {
                                    for (int i = 0; i < temp.length; i++) {
                                        byteQueue.put(temp[i]);
                                    }
                                }
                            }

                            // Parses whenever bytes are queued, even if this read brought nothing,
                            // so bytes left by an earlier pass are not stuck.
                            if (!byteQueue.isEmpty()) {
                                parseBuffer(byteQueue);
                            }
                        }
                        Thread.sleep(50L);
                    }
                    return null;
                }

                @Override
                public void onSuccess(Object result) {
                }
            });
        }

        return connected;
    }

    /**
     * Only stores the listener; status frames reach it through parseBuffer after queryStatus,
     * including the polling at the end of printData.
     */
    @Override
    public void setStatusCallback(StatusListener statusCallback) {
        this.statusCallback = statusCallback;
    }

    /**
     * Stores the listener, then writes queryCommand; parseBuffer routes the getkey reply to
     * keyCallback only when its two command bytes match the key pattern. Write errors are only
     * printed.
     */
    @Override
    public void setKeyCallback(KeyListener keyCallback) {
        this.keyCallback = keyCallback;
        try {
            byte[] data = new byte[]{};
            data = ByteUtils.concat(PrinterTransport.queryCommand, data);
            writeData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same queryCommand as setKeyCallback; which listener fires depends on the command
     * bytes of the reply parsed in the getkey branch.
     */
    @Override
    public void setNameCallback(DeviceNameListener nameCallback) {
        this.nameCallback = nameCallback;
        try {
            byte[] data = new byte[]{};
            data = ByteUtils.concat(PrinterTransport.queryCommand, data);
            writeData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the listener, then writes a request whose reply parseBuffer hands to it; write errors
     * are only printed. The three setters below follow the same pattern.
     */
    @Override
    public void setSnCallback(SerialListener snCallback) {
        this.snCallback = snCallback;
        try {
            writeData(new byte[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTextCallback(ModelListener textCallback) {
        this.textCallback = textCallback;
        try {
            writeData(new byte[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBrandCallback(BrandListener brandCallback) {
        this.brandCallback = brandCallback;
        try {
            writeData(new byte[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVersionCallback(CounterListener versionCallback) {
        this.versionCallback = versionCallback;
        try {
            writeData(new byte[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends firmware packet by packet and reads each reply directly, with the reader loop paused.
     * Progress goes to the listener on the main looper; the first failed write or missing ack
     * posts onFinish and stops the upgrade.
     */
    @Override
    public void sendFirmware(final InputStream fs, final UpgradeListener listener) {
        try {
            // Pauses the reader loop, then waits 500 ms before reading the endpoint directly.
            receiving = true;
            Thread.sleep(500);

            // The whole stream is read into memory before splitting, so memory use grows with
            // firmware size.
            byte[] temp = ByteUtils.readAll(fs);
            List<byte[]> list = ByteUtils.splitFirmware(temp);

            int count = list.size();

            for (int i = 0; i < count; ++i) {
                byte[] data = ByteUtils.firmwarePacket(list, i);
                if (!writeData(data)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish();
                        }
                    });
                    break;
                }

                byte[] bytes;
                boolean timeout = true;
                boolean acked = false;
                while (timeout) {
                    // An empty reply within 500 ms triggers one resend, followed by reads of up to
                    // 3000 ms each until a reply decides the outcome.
                    bytes = readData(500L);
                    if (bytes.length == 0) {
                        if (!writeData(data)) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFinish();
                                }
                            });
                            break;
                        }

                        while (timeout) {
                            byte[] retryBytes = readData(3000L);
                            Logger.INSTANCE.log("bytes2", describe(retryBytes));
                            if (retryBytes.length == 0) {
                                timeout = false;
                                acked = false;
                            }

                            if (describe(retryBytes).contains("")) {
                                timeout = false;
                                acked = true;
                            }
                        }
                    }

                    if (describe(bytes).contains("")) {
                        timeout = false;
                        acked = true;
                    }
                }

                // Without an ack the upgrade stops; the remaining packets are not sent.
                if (!acked) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish();
                        }
                    });
                    break;
                }

                // Integer percent: with count 4, i=1 gives 2*100/4 = 50. It reaches 100 only when
                // i+1 equals count, so close() runs only after the last packet, which also ends
                // the reader loop.
                final int progress = (i + 1) * 100 / count;
                if (progress == 100) {
                    close();
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(progress);
                    }
                });
            }

            // Reached after a normal finish or a break; on an exception receiving stays true and
            // onFinish runs on the calling thread, not through mainHandler.
            receiving = false;
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFinish();
        }
    }

    /**
     * The reply is handled by the stateHeader branch of parseBuffer, which updates the listener
     * and, during printing, endFlag and readyFlag.
     */
    @Override
    public void queryStatus() {
        try {
            writeData(new byte[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean sendCommand(int command) {

        try {
            byte[] data;
            // The cast keeps only the low byte of command; for example 300 (0x12C) is sent as
            // 0x2C.
            byte[] cmd_1 = new byte[]{(byte) 0xcb, 00, 01, (byte) command};
            data = ByteUtils.concat(PrinterTransport.commandPrefix, cmd_1);
            return writeData(data);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean sendParamCommand(int command) {

        try {
            byte[] data, temp;
            byte[] cmd = new byte[]{};
            // Unlike sendCommand, the whole parameter encoding comes from ByteUtils.paramToBytes.
            temp = ByteUtils.paramToBytes(command);
            cmd = ByteUtils.concat(cmd, temp);
            data = ByteUtils.concat(PrinterTransport.commandPrefix, cmd);
            return writeData(data);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Bound to the main looper, so runnables posted by sendFirmware run on the UI thread.
     */
    private static class MainThreadHandler extends Handler {
        MainThreadHandler() {
            super(Looper.getMainLooper());
        }
    }

    /**
     * Prints one job and blocks until it is done: it writes a header, sends slices two at a time
     * paced by acks from parseBuffer, writes a trailer, then polls status until the printer
     * reports ready and end. Returns false on cancel, on more than five resend rounds or on any
     * exception.
     */
    @Override
    public boolean printData(byte[] data, int level, boolean paddedMode) {
        this.paddedMode = paddedMode;
        long beforeTime = System.currentTimeMillis();
        // A cancel from an earlier job blocks every print until resetCancel is called.
        if (cancelled) {
            flushData();
            return false;
        }

        byte[] head;
        if (paddedMode) {
            head = new byte[]{};
        } else {
            head = new byte[]{};
        }

        PayloadFrame frame = ByteUtils.framePayload(data, level);
        int height = frame.height;
        byte[] dataTemp = frame.data;
        // The header carries a fixed 292 and the frame height, each encoded by
        // ByteUtils.intToBytes.
        head = ByteUtils.concatAll(new byte[][]{head, ByteUtils.intToBytes(292), ByteUtils.intToBytes(height)});

        Logger.INSTANCE.log("test", "height == " + height);
        Logger.INSTANCE.log("test", "dataLength == " + dataTemp.length);

        // Each job starts its ack window at slice 0 with no resends counted.
        waitId = 0;
        sendId = 0;
        resendCount = 0;
        ackReceived = true;

        try {
            printing = true;
            endFlag = false;
            readyFlag = false;

            // Sent through writeSync, so a cancel made before this point throws
            // InterruptedException, the catch returns false and finally still flushes.
            writeSync(head);
            List<byte[]> sliceList = ByteUtils.splitPrintData(dataTemp);
            Logger.INSTANCE.log("test", "size-----" + sliceList.size());
            // Ends when every slice is acknowledged or cancelled is set; waitForAck blocks each
            // round until an ack or a 2000 ms timeout.
            while (waitId < sliceList.size()) {
                if (cancelled) {
                    break;
                }

                if (ackReceived) {
                    synchronized (stateLock) {
                        // Equal indices mean a fresh start or a timeout rewind: slices waitId and
                        // waitId+1 are sent. Trace: wait=0, send=0 sends 0, send becomes 1, sends
                        // 1; ack 0 makes wait=1, send=2, so the else branch sends slice 2 and
                        // clears resendCount.
                        if (sendId == waitId) {
                            // The first round also counts, so the sixth consecutive equal-index
                            // round flushes, sets cancelled and returns false.
                            if (++resendCount > 5) {
                                flushData();
                                cancelled = true;
                                return false;
                            }
                            Logger.INSTANCE.log("test", "send_id = " + sendId + " reSendTimes ==" + resendCount);
                            if (sendPacket(sliceList, sendId)) {
                                ++sendId;
                                sendPacket(sliceList, sendId);
                            }
                        } else if (sendId < sliceList.size()) {
                            resendCount = 0;
                            sendPacket(sliceList, sendId);
                        }
                        // Cleared under the lock, so an ack that parseBuffer handles after this
                        // point is not lost.
                        ackReceived = false;
                    }
                    waitForAck();
                }
            }

            long afterTime = System.currentTimeMillis();
            Logger.INSTANCE.log("send", "send finish=====> " + (afterTime - beforeTime) + "");

            // The trailer depends on the mode byte from the last status frame.
            if (!cancelled) {
                if (lastStatus == 0) {
                    writeSync(new byte[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});
                } else {
                    writeSync(new byte[]{12});
                }

                endFlag = false;
                readyFlag = false;

                // Polls status every 500 ms; there is no timeout, so the loop runs until the
                // status frames set both flags or cancelPrint is called.
                while (!(readyFlag && endFlag) && !cancelled) {
                    queryStatus();
                    Thread.sleep(500L);
                }
                return !cancelled;
            } else {
                flushData();
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            // Runs on every return path, including the early ones, so each job ends with printing
            // false and a flush.
            printing = false;
            flushData();
        }
        return !cancelled;
    }

    /**
     * Sends one slice and returns true only if the write succeeded; an index at or beyond the list
     * size returns false. With 3 slices and sendId 2, slice 2 is sent and the follow-up call with
     * 3 sends nothing.
     */
    private boolean sendPacket(List<byte[]> list, int sendId) {
        if (sendId >= list.size()) {
            return false;
        }

        Logger.INSTANCE.log("test", "sendData------wait_id=" + this.waitId + " send_id=" + sendId);
        byte[] data = paddedMode ? ByteUtils.paddedPacket(list, sendId) : ByteUtils.printPacket(list, sendId);

        try {
            long beforeTime = System.currentTimeMillis();
            boolean writeResult = writeSync(data);
            if (writeResult) {
                // Only successful writes restart the ack window; after a failed write, waitForAck
                // measures from the previous success.
                this.lastTime = System.currentTimeMillis();
                Logger.INSTANCE.log("test", "" + sendId + " time= " + (this.lastTime - beforeTime));
                return writeResult;
            }

            Logger.INSTANCE.log("test", "" + sendId);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Spins without sleeping until parseBuffer sets ackReceived or 2000 ms pass since lastTime. On
     * timeout it rewinds sendId to waitId and sets ackReceived, so printData's next round resends
     * from the oldest unacknowledged slice and counts a resend.
     */
    private void waitForAck() {
        if (cancelled) {
            return;
        }

        while (System.currentTimeMillis() - lastTime < 2000L) {
            if (ackReceived) {
                return;
            }
        }

        Logger.INSTANCE.log("test", "----------------------timeout------------");
        synchronized (stateLock) {
            sendId = waitId;
            ackReceived = true;
        }

    }

    /**
     * Holding cancelLock means cancelPrint waits for a write in progress, and any later call
     * throws instead of writing.
     */
    private boolean writeSync(byte[] data) throws InterruptedException {
        synchronized (cancelLock) {
            if (cancelled) {
                throw new InterruptedException("cancel send");
            }

            return writeData(data);
        }
    }

    /**
     * Used after cancellation and at the end of every printData job; exceptions are only printed.
     */
    @Override
    public void flushData() {
        try {
            writeData(new byte[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 解析缓存
    private void parseBuffer(LinkedBlockingDeque<Byte> byteQueue) {
        // Consumes frames from the front of the queue: a 4-byte head identifies cancel, serial and
        // text frames, and the others need 6 bytes. Each frame's bytes must already be queued;
        // polling an empty queue yields null, unboxing it throws, and the catch below clears the
        // queue.
        if (byteQueue == null || byteQueue.isEmpty()) {
            return;
        }

        // Fewer than 4 bytes stay queued until a later pass.
        if (byteQueue.size() < 4) {
            return;
        }

        try {
            byte[] temp;
            byte[] buffer = new byte[4];
            // The 4 head bytes are removed before the frame type is known, so an unmatched head is
            // consumed as part of a 6-byte head.
            for (int i = 0; i < 4; i++) {
                buffer[i] = byteQueue.poll();
            }

            Logger.INSTANCE.log("test", "head --- " + ByteUtils.toHex(buffer));
            // Cancel frames are only logged; nothing past the 4 head bytes is consumed.
            if (ByteUtils.indexOf(buffer, cancelHeader) != -1) {
                Logger.INSTANCE.log("test", "cancel --- " + ByteUtils.toHex(buffer));
            } else if (ByteUtils.indexOf(buffer, snHeader) != -1) {
                // Payload length is head byte 2 minus one: a value of 9 reads 8 more bytes, snData
                // holds 12, and the body is bytes 3 to 10. A negative size from a signed byte or a
                // zero throws, and the queue is cleared.
                int packageLength = buffer[2];
                packageLength -= 1;

                temp = new byte[packageLength];

                for (int i = 0; i < packageLength; i++) {
                    temp[i] = byteQueue.poll();
                }

                if (snCallback != null) {
                    byte[] snData = CryptoHelper.INSTANCE.concat(buffer, temp);
                    Logger.INSTANCE.log("test", "snData---" + snData.length);
                    Logger.INSTANCE.log("test", "snData---" + ByteUtils.toHex(snData));

                    byte[] snBody = new byte[packageLength];
                    System.arraycopy(snData, 3, snBody, 0, packageLength);
                    String snStr = new String(snBody);
                    snStr = snStr.replaceAll("", "");
                    snCallback.onSerial(snStr);
                }
            } else if (ByteUtils.indexOf(buffer, textHeader) != -1) {
                // Text frames give their payload length in head byte 3.
                int packageLength = buffer[3];
                temp = new byte[packageLength];

                for (int i = 0; i < packageLength; i++) {
                    temp[i] = byteQueue.poll();
                }

                Logger.INSTANCE.log("test", "" + ByteUtils.toHex(temp));
                if (textCallback != null) {
                    String model = new String(temp);
                    model = model.replaceAll("", "");
                    textCallback.onText(model);
                }
            } else {
                // Two more bytes complete the 6-byte head shared by the remaining frame types.
                byte[] head = new byte[2];
                for (int i = 0; i < 2; i++) {
                    head[i] = byteQueue.poll();
                }
                byte[] headerParts = CryptoHelper.INSTANCE.concat(buffer, head);
                if (ByteUtils.indexOf(headerParts, stateHeader) != -1) {
                    // Twelve more bytes make an 18-byte status frame, so the length checks against
                    // 14 and 18 hold for every complete frame.
                    byte[] data = new byte[12];
                    for (int i = 0; i < 12; i++) {
                        data[i] = byteQueue.poll();
                    }
                    byte[] stateData = CryptoHelper.INSTANCE.concat(headerParts, data);
                    Logger.INSTANCE.log("test", "state---" + ByteUtils.toHex(stateData));

                    int state, temperature, time;
                    byte power, density;
                    boolean workLight;

                    if (stateData.length > 14) {
                        lastStatus = stateData[14];
                    }

                    byte[] tmp = new byte[2];
                    // Bytes 5 and 6 form the status register: bit 0x0100 clear means workLight is
                    // true, and parseState derives the state code from the same register.
                    System.arraycopy(stateData, 5, tmp, 0, 2);

                    int temp1 = ByteUtils.readInt16(tmp, 0);
                    workLight = (temp1 & 0x0100) != 0x0100;

                    // While printing, byte 7 equal to 1 sets endFlag and workLight sets readyFlag;
                    // printData's final wait needs both.
                    byte noPaper = stateData[7];
                    if (printing) {
                        if (noPaper == 1) {
                            endFlag = true;
                        } else {
                            endFlag = false;
                        }

                        if (workLight) {
                            readyFlag = true;
                        } else {
                            readyFlag = false;
                        }
                    }

                    // Layout: battery at byte 8, a 32-bit time from byte 9, density at byte 13,
                    // mode at byte 14, and a 16-bit temperature from byte 15.
                    if (statusCallback != null && stateData.length >= 18) {
                        state = parseState(tmp);
                        power = stateData[8];
                        time = ByteUtils.readInt32(stateData, 9);
                        temperature = ByteUtils.readInt16(stateData, 15);
                        density = stateData[13];

                        // Under stateLock, the state is withheld while a job is printing and the
                        // printer reports ready; the other setters still fire.
                        synchronized (stateLock) {
                            if (!(printing && readyFlag)) {
                                statusCallback.setState(state);
                            }
                        }

                        statusCallback.setBattery(power);
                        statusCallback.setMode(lastStatus);
                        statusCallback.setTime(time);
                        statusCallback.setDensity(density);
                        statusCallback.setTemperature(temperature);
                        statusCallback.onStatus(new PrinterStatus(state, power, time, density, lastStatus, temperature, workLight, noPaper == 1));
                    }
                } else if (ByteUtils.indexOf(headerParts, brandHeader) != -1) {
                    // The brand payload length comes from byte 5 of the 6-byte head.
                    int packageLength = headerParts[5];
                    temp = new byte[packageLength];

                    for (int i = 0; i < packageLength; i++) {
                        temp[i] = byteQueue.poll();
                    }

                    String brand = new String(temp);
                    Logger.INSTANCE.log("test", "brand --- " + ByteUtils.toHex(CryptoHelper.INSTANCE.concat(headerParts, temp)));
                    if (brandCallback != null) {

                        brand = brand.replaceAll("", "");
                        brandCallback.onBrand(brand);
                    }
                } else if (ByteUtils.indexOf(headerParts, versionHeader) != -1) {
                    // Three more bytes make 9 in total, so readInt32 at offset 5 reads bytes 5 to
                    // 8.
                    byte[] data = new byte[3];
                    for (int i = 0; i < 3; i++) {
                        data[i] = byteQueue.poll();
                    }
                    byte[] versionArr = CryptoHelper.INSTANCE.concat(headerParts, data);
                    int version;
                    Logger.INSTANCE.log("test", "" + ByteUtils.toHex(versionArr));
                    if (versionCallback != null) {
                        version = ByteUtils.readInt32(versionArr, 5);
                        versionCallback.onVersion(version);
                    }
                } else if (ByteUtils.indexOf(headerParts, getKeyHeader) != -1) {
                    // Layout after the head: two command bytes, one length byte, then that many
                    // payload bytes; the command bytes decide which setter or listener receives
                    // the payload.
                    byte[] command_byte = new byte[2];
                    byte[] length = new byte[1];
                    command_byte[0] = byteQueue.poll();
                    command_byte[1] = byteQueue.poll();
                    length[0] = byteQueue.poll();

                    int packageLength = length[0];
                    temp = new byte[packageLength];

                    for (int i = 0; i < packageLength; i++) {
                        temp[i] = byteQueue.poll();
                    }

                    byte[] dense = new byte[]{(byte) 0xCB, (byte) 0x00};
                    byte[] time = new byte[]{(byte) 0x91, (byte) 0x01};
                    byte[] name = new byte[]{(byte) 0x04, (byte) 0x00};
                    byte[] key = new byte[]{(byte) 0xB5, (byte) 0x01};

                    if (ByteUtils.indexOf(command_byte, dense) != -1) {
                        if (statusCallback != null) {
                            statusCallback.setDensity(temp[0]);
                        }
                    } else if (ByteUtils.indexOf(command_byte, time) != -1) {
                        // The time value is applied only when the payload has exactly the 4 bytes
                        // that readInt32 needs.
                        if (statusCallback != null && packageLength == 4) {
                            int printerTime = ByteUtils.readInt32(temp, 0);
                            statusCallback.setTime(printerTime);
                        }
                    } else if (ByteUtils.indexOf(command_byte, name) != -1) {
                        if (nameCallback != null) {
                            String deviceName = new String(temp);
                            deviceName = deviceName.replaceAll("", "");
                            nameCallback.onName(deviceName);
                        }
                    } else if (ByteUtils.indexOf(command_byte, key) != -1) {
                        if (keyCallback != null) {
                            String keyStr = new String(temp);
                            keyStr = keyStr.replaceAll("", "");
                            keyCallback.onKey(keyStr);
                        }
                    }

                    Logger.INSTANCE.log("test", "getKey result --- " +
                            ByteUtils.toHex(CryptoHelper.INSTANCE.concat(headerParts, command_byte, length, temp)));
                } else if (ByteUtils.indexOf(headerParts, setKeyHeader) != -1) {
                    // Only the two command bytes and the length byte are consumed; no payload is
                    // read, and no branch below acts, so the reply is only logged.
                    byte[] command_byte = new byte[2];
                    byte[] length = new byte[1];
                    command_byte[0] = byteQueue.poll();
                    command_byte[1] = byteQueue.poll();
                    length[0] = byteQueue.poll();

                    byte[] dense = new byte[]{(byte) 0xCB, (byte) 0x00};
                    byte[] time = new byte[]{(byte) 0x91, (byte) 0x01};
                    byte[] name = new byte[]{(byte) 0x04, (byte) 0x00};
                    byte[] key = new byte[]{(byte) 0xB5, (byte) 0x01};

                    if (ByteUtils.indexOf(command_byte, dense) != -1) {

                    } else if (ByteUtils.indexOf(command_byte, time) != -1) {

                    } else if (ByteUtils.indexOf(command_byte, name) != -1) {

                    } else if (ByteUtils.indexOf(command_byte, key) != -1) {

                    }

                    Logger.INSTANCE.log("test", "setKey result--- " +
                            ByteUtils.toHex(CryptoHelper.INSTANCE.concat(headerParts, command_byte, length)));
                } else if (ByteUtils.indexOf(headerParts, ackHeader) != -1) {
                    // Four more bytes make a 10-byte ack: a 16-bit slice id from offset 3 and a
                    // result byte at 5.
                    byte[] bytes = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        bytes[i] = byteQueue.poll();
                    }

                    byte[] stateData = ByteUtils.concat(headerParts, bytes);
                    int received_id = ByteUtils.readInt16(stateData, 3);
                    synchronized (stateLock) {
                        // Result 0 for waitId advances both indices: with waitId 4 and ack 4,
                        // waitId becomes 5 and sendId goes up one. Result 0 for another id only
                        // sets ackReceived. A non-zero result rewinds both indices to the reported
                        // id so printData resends from there.
                        if (stateData[5] == 0) {
                            if (received_id == waitId) {
                                ++waitId;
                                ++sendId;
                            }
                        } else {
                            Logger.INSTANCE.log("test", "data error---------------");
                            sendId = waitId = received_id;
                        }
                        ackReceived = true;
                    }
                } else if (ByteUtils.indexOf(headerParts, emptyHeader) != -1) {

                }
            }

            // Leftover bytes are parsed by a recursive call after 10 ms, so one call can consume
            // several queued frames.
            if (!(byteQueue == null || byteQueue.isEmpty())) {
                Logger.INSTANCE.log("test", "" + byteQueue.size());
                Thread.sleep(10);
                parseBuffer(byteQueue);
            }
        } catch (Exception e) {
            // Any failure, including running out of bytes mid-frame, drops everything queued so
            // parsing restarts at the next received chunk.
            e.printStackTrace();
            byteQueue.clear();
        }
    }

    // 解析打印机状态
    private int parseState(byte[] variant) {
        Logger.INSTANCE.log("test", "dispatchState---" + describe(variant));
        int state;

        // Example: register 0x0208 has 0x02 clear and 0x08 set, giving 2; 0x0240 gives 9 because
        // 0x200 is tested before 0x40; no tested bit gives 8. Bit 0x0100 is not tested here and
        // feeds workLight instead.
        int paperRegister = ByteUtils.readInt16(variant, 0);
        // Bit 0x02 takes precedence; the other bits are checked in this fixed order
        if ((paperRegister & 0x02) == 0x02) {
            state = 1;
        } else {
            if ((paperRegister & 0x08) == 0x08) {
                state = 2;
            } else if ((paperRegister & 0x10) == 0x10) {
                state = 3;
            } else if ((paperRegister & 0x20) == 0x20) {
                state = 4;
            } else if ((paperRegister & 0x200) == 0x200) {
                state = 9;
            } else if ((paperRegister & 0x40) == 0x40) {
                state = 7;
            } else if ((paperRegister & 0x01) == 0x01) {
                state = 6;
            } else if ((paperRegister & 0x80) == 0x80) {
                state = 5;
            } else {
                state = 8;
            }
        }
        return state;
    }

    /**
     * Makes up to 10 attempts, each sleeping time/10 and then reading with a time/10 timeout, and
     * returns a copy of the first non-empty read, or an empty array. With time 1000 that is up to
     * about 2 seconds, and at most 1024 bytes per call.
     */
    public byte[] readData(long time) {
        int MAXBYTES = 1024;
        byte[] readBuffer = new byte[MAXBYTES];
        byte[] readAllBytes = new byte[0];

        if (usbConnection == null) {
            throw new RuntimeException("u must do OpenPort first!");
        }

        int i = 0;
        while (i < 10) {
            try {
                Thread.sleep(time / 10);
                int bytesRead = usbConnection.bulkTransfer(inEndpoint, readBuffer, MAXBYTES, (int) (time / 10));
                i++;

                if (bytesRead > 0) {
                    readAllBytes = new byte[bytesRead];
                    // Reuses the attempt counter as the copy index; the break right after ends the
                    // attempts.
                    for (i = 0; i < bytesRead; i++) {
                        readAllBytes[i] = readBuffer[i];
                    }

                    break;
                }
            } catch (Exception e) {
                // Any exception, including an interrupt during the sleep, ends the attempts and
                // returns what was read so far.
                break;
            }
        }

        if (readAllBytes.length > 0) {
            Logger.INSTANCE.log("readData", describe(readAllBytes));
        }

        return readAllBytes;
    }

    /**
     * Sends data in 10000-byte bulk transfers plus a final partial one; 25000 bytes go out as
     * 10000, 10000 and 5000, while exactly 20000 needs no partial. Only the last transfer's result
     * decides the returned value, and a negative result means failure.
     */
    public boolean writeData(byte[] data) {
        if (usbConnection == null) {
            throw new RuntimeException("u must connect printer first!");
        }

        boolean bRet;
        try {
            int result = 0;
            bRet = false;

            byte[] dataSplit;
            int SPLIT_MAXLENGTH = 10000;
            // Only short writes are logged, which keeps print slices out of the log.
            if (data.length < 100) {
                Logger.INSTANCE.log("writeData", describe(data));
            }

            dataSplit = new byte[SPLIT_MAXLENGTH];
            int writeTime = data.length / SPLIT_MAXLENGTH;

            for (int i = 0; i < writeTime; i++) {
                for (int j = SPLIT_MAXLENGTH * i; j < SPLIT_MAXLENGTH * (i + 1); j++) {
                    dataSplit[j % SPLIT_MAXLENGTH] = data[j];
                }
                result = usbConnection.bulkTransfer(outEndpoint, dataSplit, SPLIT_MAXLENGTH, writeTimeout);
            }

            if ((data.length % SPLIT_MAXLENGTH) != 0) {
                dataSplit = new byte[data.length - SPLIT_MAXLENGTH * writeTime];

                for (int i = SPLIT_MAXLENGTH * writeTime; i < data.length; i++) {
                    dataSplit[i - SPLIT_MAXLENGTH * writeTime] = data[i];
                }

                result = usbConnection.bulkTransfer(outEndpoint, dataSplit, dataSplit.length, writeTimeout);
            }

            if (result >= 0) {
                bRet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
        }

        return bRet;
    }

    @Override
    public void resetCancel() {
        // Must be called after cancelPrint before printData can print again.
        cancelled = false;
    }

    @Override
    public void cancelPrint() {
        // Flushes and sets cancelled under cancelLock, so a writeSync in progress finishes first
        // and later ones throw; printData's loops also check cancelled and stop.
        synchronized (cancelLock) {
            Logger.INSTANCE.log("", "--------------------start-----------------------");
            flushData();
            cancelled = true;
            Logger.INSTANCE.log("", "---------------------end------------------------");
        }
    }

    @Override
    public void clearStatusCallback() {
        statusCallback = null;
    }

    /**
     * Nulling the connection stops the reader loop and makes later readData or writeData calls
     * throw; sendFirmware calls this after its last packet.
     */
    @Override
    public void close() {
        if (usbConnection != null) {
            usbConnection.close();
            usbConnection = null;
        }
    }

    public boolean isOpen() {
        return usbConnection != null;
    }
}
