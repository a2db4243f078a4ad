/*
 * Stand-in for a handheld reader (a device, not rebuilt here), for tests and the example only.
 * It reads each command line that the library writes to it and answers as a reader would: the
 * echo "CS: <the line>", then the data lines of the command, computed from the state that its
 * caller sets and from the command's own options, then "OK:", or "ER: 001" for a command it does
 * not know. It is reached over Robolectric's Bluetooth socket (plugInBluetooth) or through the
 * USB-serial chip stand-in (write / read / available).
 */
package com.uk.tsl.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInReader
{
    // The state that the caller sets and the commands read and change
    public volatile String serialNumber = "000000";
    public volatile String bluetoothAddress = "00:00:00:00:00:00";
    public volatile String region = "EU";
    public volatile int maximumOutputPower = 29;
    public volatile int minimumOutputPower = 10;
    // Settings of .ec .fd .mt .sh .sl .bt .bl, each held as its option's argument
    public volatile String echo = "yes";
    public volatile String popLoqMode = "co";
    public volatile boolean storageMounted = false;
    public volatile String serialHidBluetooth = "no", serialHidUsb = "no";
    public volatile String autoReconnect = "no", connectionMode = "off", reconnectAddress = "00:00:00:00:00:00";
    public volatile String bluetoothEnabled = "yes", bluetoothMode = "spp", bluetoothName = "Reader";
    public volatile String batteryReporting = "no", chargeState = "CHARGING";
    public volatile int batteryLevel = 50;
    /** The BH: and BS: texts */
    public volatile String batteryHealth = "LiIon vo=3700 cc=12", batteryService = "2024-01 2023-12 B7 S42";
    /** The lines of the autorun file (.ar) */
    public final List<String> autorunFile = new CopyOnWriteArrayList<>();
    /** The UHF tags in the reader's field, in the order that .ft and .bp report them */
    public final List<Tag> tags = new CopyOnWriteArrayList<>();
    /** The reader's clock, as its DT: lines give it */
    public volatile String dateTime = "2025-01-02T03:04:05";
    /** The error that ends a .bp reply in which a tag failed */
    public volatile String tagFailedError = "006";
    /** Barcode engine registers (address -> value) that .xb reads and writes; unknown ones give ER: 004 */
    public final Map<Integer, Integer> barcodeRegisters = new ConcurrentHashMap<>();
    /** The values that .xb wrote to permanent memory (-wp) */
    public final Map<Integer, Integer> permanentBarcodeRegisters = new ConcurrentHashMap<>();
    /** When false the reader has no barcode engine and does not know .xb */
    public volatile boolean hasBarcodeEngine = true;
    /** HF/LF tags in the field: identifier (two-digit type code, then hex identity) to type description */
    public final Map<String, String> hfLfTags = new LinkedHashMap<>();
    /** The blocks of the first HF/LF tag: block number to its data in hex */
    public final Map<Integer, String> hfLfBlocks = new HashMap<>();
    /** The MIFARE key ("a" or "b") the blocks need, or null when they are open */
    public volatile String hfLfKey = null;
    /** When false the reader takes commands but answers nothing */
    public volatile boolean answering = true;

    /** Every command line received, without its line end */
    public final List<String> receivedLines = new CopyOnWriteArrayList<>();

    private final StringBuilder incoming = new StringBuilder();
    private final ByteArrayOutputStream outgoing = new ByteArrayOutputStream();
    private volatile boolean pumping = false;

    /**
     * Takes bytes that the library sends to the reader and answers each complete line
     */
    public synchronized void write(byte[] data, int offset, int length)
    {
        incoming.append(new String(data, offset, length, StandardCharsets.UTF_8));
        int end;
        while ((end = firstLineEnd()) >= 0)
        {
            String line = incoming.substring(0, end);
            incoming.delete(0, end + 1);
            if (line.trim().isEmpty())
            {
                continue;
            }
            receivedLines.add(line);
            if (answering)
            {
                for (String reply : answer(line.trim()))
                {
                    send(reply);
                }
            }
        }
    }

    private int firstLineEnd()
    {
        for (int i = 0; i < incoming.length(); i++)
        {
            if (incoming.charAt(i) == '\n' || incoming.charAt(i) == '\r')
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends a line to the library, as the reader does for its replies and its unsolicited reports
     */
    public synchronized void send(String line)
    {
        byte[] bytes = (line + "\r\n").getBytes(StandardCharsets.UTF_8);
        outgoing.write(bytes, 0, bytes.length);
    }

    /** @return the number of bytes waiting to go to the library */
    public synchronized int available()
    {
        return outgoing.size();
    }

    /**
     * Takes up to length bytes that the reader sends to the library; never blocks
     *
     * @return the number of bytes taken, 0 when there are none
     */
    public synchronized int read(byte[] buffer, int offset, int length)
    {
        byte[] waiting = outgoing.toByteArray();
        int count = Math.min(length, waiting.length);
        System.arraycopy(waiting, 0, buffer, offset, count);
        outgoing.reset();
        outgoing.write(waiting, count, waiting.length - count);
        return count;
    }

    /**
     * Pairs the reader with the library's Bluetooth transport. Robolectric gives every device one
     * shared RFCOMM socket: a thread carries what the library writes to the reader and the
     * reader's answers back, until unplug is called.
     */
    public void plugInBluetooth(BluetoothDevice device) throws IOException
    {
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        InputStream fromLibrary = shadowOf(socket).getOutputStreamSink();
        OutputStream toLibrary = shadowOf(socket).getInputStreamFeeder();
        pumping = true;
        Thread pump = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try
            {
                while (pumping)
                {
                    // Polling available() never blocks on a pipe whose writer thread has ended
                    int count = fromLibrary.available() > 0 ? fromLibrary.read(buffer) : 0;
                    if (count > 0)
                    {
                        write(buffer, 0, count);
                    }
                    while ((count = read(buffer, 0, buffer.length)) > 0)
                    {
                        toLibrary.write(buffer, 0, count);
                        // A pipe wakes its reader at once only on flush; otherwise the reader waits up to 1 s
                        toLibrary.flush();
                    }
                    Thread.sleep(2);
                }
            }
            catch (IOException | InterruptedException e)
            {
                pumping = false;
            }
        }, "StandInReader");
        pump.setDaemon(true);
        pump.start();
    }

    /**
     * Stops the Bluetooth link; the library then finds the connection lost
     */
    public void unplug()
    {
        pumping = false;
    }

    /**
     * Computes the reply to one command line
     */
    protected List<String> answer(String line)
    {
        if (line.startsWith(">"))
        {
            // RF pass-through: only "<" and the first tag's answer in hex; READ (30, block) gives the block
            String bytes = line.substring(1).toUpperCase();
            boolean read = !hfLfTags.isEmpty() && bytes.length() == 4 && bytes.startsWith("30");
            return List.of("<" + (read ? hfLfBlocks.getOrDefault(Integer.parseInt(bytes.substring(2), 16), "") : ""));
        }
        List<String> reply = new ArrayList<>();
        reply.add("CS: " + line);
        String name = commandName(line);
        List<String> options = options(line.substring(name.length()));
        boolean known = true;
        switch (name)
        {
            case ".ab":
                break;
            case ".vr":
                reply.add("SN: " + serialNumber);
                reply.add("BA: " + bluetoothAddress);
                break;
            case ".sr":
                String newRegion = option(options, "s");
                if (newRegion != null)
                {
                    region = newRegion;
                }
                if (options.contains("p"))
                {
                    reply.add(String.format("PR: -ma%d-mi%d", maximumOutputPower, minimumOutputPower));
                }
                reply.add("SR: " + region);
                break;
            case ".ec":
                echo = optionOr(options, "e", echo);
                reportParameters(reply, options, "-e" + echo);
                break;
            case ".fd":
                // Restores the defaults, clearing Pop-LOQ in the mode given
                popLoqMode = optionOr(options, "ep", popLoqMode);
                echo = "yes";
                serialHidBluetooth = serialHidUsb = "no";
                break;
            case ".mt":
                storageMounted = options.contains("m") || (storageMounted && !options.contains("d"));
                reportParameters(reply, options, storageMounted ? "-m" : "-d");
                break;
            case ".sh":
                serialHidBluetooth = optionOr(options, "bt", serialHidBluetooth);
                serialHidUsb = optionOr(options, "us", serialHidUsb);
                reportParameters(reply, options, "-bt" + serialHidBluetooth + "-us" + serialHidUsb);
                break;
            case ".sl":
                autoReconnect = optionOr(options, "ar", autoReconnect);
                connectionMode = optionOr(options, "cm", connectionMode);
                reconnectAddress = optionOr(options, "ma", reconnectAddress);
                reportParameters(reply, options, "-ar" + autoReconnect + "-cm" + connectionMode + "-ma" + reconnectAddress);
                break;
            case ".bt":
                bluetoothEnabled = optionOr(options, "e", bluetoothEnabled);
                bluetoothMode = optionOr(options, "m", bluetoothMode);
                bluetoothName = optionOr(options, "f", bluetoothName).replace("\"", "");
                if (options.contains("p"))
                {
                    reply.add("BA: " + bluetoothAddress);
                    reply.add("BM: " + bluetoothMode.toUpperCase());
                    reply.add("FN: " + bluetoothName);
                }
                break;
            case ".bl":
                batteryReporting = optionOr(options, "a", batteryReporting);
                reportParameters(reply, options, "-a" + batteryReporting);
                reply.add("BP: " + batteryLevel + "%");
                reply.add("CH: " + chargeState);
                if (options.contains("bh"))
                {
                    reply.add("BH: " + batteryHealth);
                    reply.add("BS: " + batteryService);
                }
                break;
            case ".ar":
                if (option(options, "d") != null)
                {
                    autorunFile.clear();
                }
                String written = option(options, "wa");
                if (written != null)
                {
                    autorunFile.add(written.replace("\"", ""));
                }
                if (options.contains("ra"))
                {
                    if (autorunFile.isEmpty())
                    {
                        // No file to read
                        reply.add("ER: 005");
                        return reply;
                    }
                    reply.add("AB:");
                    reply.addAll(autorunFile);
                    reply.add("AE:");
                }
                break;
            case ".ft":
            case ".bp":
                if (tagReply(name, options, reply))
                {
                    reply.add("ER: " + tagFailedError);
                    return reply;
                }
                break;
            case ".xb":
            {
                // -r<addr> reads; -wt<addr><value> / -wp<addr><value> write temporary / permanent memory
                String read = option(options, "r");
                String write = option(options, "w");
                known = hasBarcodeEngine;
                if (!known || (read == null && write == null))
                {
                    break;
                }
                int address = Integer.parseInt(read != null ? read : write.substring(1, write.length() - 2), 16);
                if (!barcodeRegisters.containsKey(address))
                {
                    reply.add("ER: 004");
                    return reply;
                }
                if (read != null)
                {
                    reply.add(String.format("XB: 0x%02X", barcodeRegisters.get(address)));
                    break;
                }
                int value = Integer.parseInt(write.substring(write.length() - 2), 16);
                barcodeRegisters.put(address, value);
                if (write.startsWith("p"))
                {
                    permanentBarcodeRegisters.put(address, value);
                }
                break;
            }
            case ".it":
            case ".rt":
                // Inventory reports every tag; read reports the first one and its blocks
                if (hfLfTags.isEmpty())
                {
                    reply.add("ER: 005");
                    return reply;
                }
                if ("yes".equals(option(options, "dt")))
                {
                    reply.add("DT: " + dateTime);
                }
                for (Map.Entry<String, String> tag : hfLfTags.entrySet())
                {
                    reply.add("ID: " + tag.getKey());
                    if ("yes".equals(option(options, "tt")))
                    {
                        reply.add("TT: " + tag.getValue());
                    }
                    if (name.equals(".rt"))
                    {
                        String read = readHfLfBlocks(options);
                        reply.add(read);
                        if (read.startsWith("ER:"))
                        {
                            return reply;
                        }
                        break;
                    }
                }
                break;
            default:
                known = false;
        }
        reply.add(known ? "OK:" : "ER: 001");
        return reply;
    }

    /** @return the value of the option with the prefix, or the current value when it is not given */
    static String optionOr(List<String> options, String prefix, String current)
    {
        String value = option(options, prefix);
        return value != null ? value : current;
    }

    /** Adds the reader's parameters on a "PR:" line when the command asks for them (-p) */
    static void reportParameters(List<String> reply, List<String> options, String parameters)
    {
        if (options.contains("p"))
        {
            reply.add("PR: " + parameters);
        }
    }

    /** A UHF tag; its error codes (null for none) are what .bp reports for it */
    public static class Tag
    {
        public final String epc;
        public final int rssi, pc, checksum;
        public String accessError, backscatterError;
        /** Its block permalock bits: mask word number to the word's bits */
        public final Map<Integer, Integer> permalockWords = new ConcurrentHashMap<>();

        public Tag(String epc, int rssi, int pc, int checksum)
        {
            this.epc = epc;
            this.rssi = rssi;
            this.pc = pc;
            this.checksum = checksum;
        }
    }

    /**
     * Adds, after one DT: line for -dtyes, the lines of each tag whose EPC starts with the select
     * data (-sd): EP: unless -ieno; PC:, IX: (its place in the reply), CR: and RI: when -pcyes,
     * -ixyes, -icyes and -ryes ask for them; and, for .bp, its error codes or its permalock bits
     *
     * @return true when a .bp tag failed
     */
    private boolean tagReply(String name, List<String> options, List<String> reply)
    {
        if (options.contains("dtyes"))
        {
            reply.add("DT: " + dateTime);
        }
        String mask = option(options, "sd");
        boolean failed = false;
        int index = 0;
        for (Tag tag : tags)
        {
            if (mask != null && !tag.epc.startsWith(mask))
            {
                continue;
            }
            index++;
            if (!options.contains("ieno")) reply.add("EP: " + tag.epc);
            if (options.contains("pcyes")) reply.add(String.format("PC: %04X", tag.pc));
            if (options.contains("ixyes")) reply.add(String.format("IX: %04X", index));
            if (options.contains("icyes")) reply.add(String.format("CR: %04X", tag.checksum));
            if (options.contains("ryes")) reply.add("RI: " + tag.rssi);
            if (name.equals(".bp") && tag.accessError != null) reply.add("EA: " + tag.accessError);
            if (name.equals(".bp") && tag.backscatterError != null) reply.add("EB: " + tag.backscatterError);
            boolean tagFailed = name.equals(".bp") && (tag.accessError != null || tag.backscatterError != null);
            if (name.equals(".bp") && !tagFailed) permalock(tag, options, reply);
            failed |= tagFailed;
        }
        return failed;
    }

    /**
     * .bp on a tag: -mwr sets the bits of the mask (-dm) in the mask words from -do for -dl words, as far as the mask reaches;
     * -mrd reports those words' bits on an RD: line
     */
    private static void permalock(Tag tag, List<String> options, List<String> reply)
    {
        String offset = option(options, "do");
        String length = option(options, "dl");
        String mask = option(options, "dm");
        int first = offset == null ? 0 : Integer.parseInt(offset, 16);
        int count = length == null ? 1 : Integer.parseInt(length, 16);
        StringBuilder bits = new StringBuilder();
        for (int word = 0; word < count; word++)
        {
            if (options.contains("mwr") && mask != null && 4 * word + 4 <= mask.length())
            {
                tag.permalockWords.merge(first + word, Integer.parseInt(mask.substring(4 * word, 4 * word + 4), 16), (a, b) -> a | b);
            }
            bits.append(String.format("%04X", tag.permalockWords.getOrDefault(first + word, 0)));
        }
        if (options.contains("mrd"))
        {
            reply.add("RD: " + bits);
        }
    }

    /** @return the RM: line of the blocks from -do for -dl blocks, or ER: 006 (a refused key) */
    private String readHfLfBlocks(List<String> options)
    {
        if (hfLfKey != null && !hfLfKey.equals(option(options, "ak")))
        {
            return "ER: 006";
        }
        String offset = option(options, "do");
        String length = option(options, "dl");
        int first = offset == null ? 0 : Integer.parseInt(offset, 16);
        int end = first + (length == null ? 1 : Integer.parseInt(length, 16));
        StringBuilder data = new StringBuilder();
        for (int block = first; block < end; block++)
        {
            String hex = hfLfBlocks.getOrDefault(block, "");
            for (int i = 0; i + 1 < hex.length(); i += 2)
            {
                boolean ascii = "asc".equals(option(options, "td"));
                data.append(ascii ? String.valueOf((char) Integer.parseInt(hex.substring(i, i + 2), 16)) : hex.substring(i, i + 2));
            }
        }
        return "RM: " + data;
    }

    /** @return the command name: the text up to the first option or space */
    static String commandName(String line)
    {
        int end = 0;
        while (end < line.length() && line.charAt(end) != '-' && line.charAt(end) != ' ')
        {
            end++;
        }
        return line.substring(0, end);
    }

    /** @return the options of a command line without their '-'; quoted text stays in one option */
    static List<String> options(String text)
    {
        List<String> options = new ArrayList<>();
        boolean quoted = false;
        for (char c : text.toCharArray())
        {
            if (c == '"')
            {
                quoted = !quoted;
            }
            if (c == '-' && !quoted)
            {
                options.add("");
            }
            else if (!options.isEmpty())
            {
                options.set(options.size() - 1, options.get(options.size() - 1) + c);
            }
        }
        options.replaceAll(String::trim);
        return options;
    }

    /** @return the value of the first option that starts with the prefix, or null when there is none */
    static String option(List<String> options, String prefix)
    {
        for (String option : options)
        {
            if (option.startsWith(prefix))
            {
                return option.substring(prefix.length());
            }
        }
        return null;
    }
}
